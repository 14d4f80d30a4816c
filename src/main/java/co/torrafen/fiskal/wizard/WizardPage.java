/*
 * Declares an empty interface with no methods or constants.
 */
package co.torrafen.fiskal.wizard;

public interface WizardPage {
}
