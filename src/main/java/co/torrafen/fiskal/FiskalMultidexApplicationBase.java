/*
 * Empty abstract layer between the application classes and MultiDexApplication that adds no
 * behaviour.
 */
package co.torrafen.fiskal;

import androidx.multidex.MultiDexApplication;

public abstract class FiskalMultidexApplicationBase extends MultiDexApplication {
}
