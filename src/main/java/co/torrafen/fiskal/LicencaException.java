/*
 * Checked exception that carries only a message string.
 */
package co.torrafen.fiskal;

public class LicencaException extends Exception {

    public LicencaException(String msg){
        super(msg);
    }
}
