/*
 * Checked exception that carries only a message.
 */
package co.torrafen.fiskal;

public class FiskalConnectionException extends Exception  {

	private static final long serialVersionUID = -3703763918085412898L;
	
    public FiskalConnectionException(final String message) {
        super(message);
    }
}
