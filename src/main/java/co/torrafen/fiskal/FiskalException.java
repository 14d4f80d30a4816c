/*
 * Checked exception built from a message, a cause, or both, each passed straight to Exception.
 */
package co.torrafen.fiskal;

public class FiskalException extends Exception  {

	private static final long serialVersionUID = -3703763918085412898L;

    public FiskalException(final String message) {
        super(message);
    }

    public FiskalException(final Exception ex) {
        super(ex);
    }

	public FiskalException(final String message, final Exception ex) {
		super(message, ex);
	}
}
