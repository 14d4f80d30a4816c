package app.device.client;

/** Told by the client when a session opens or closes. */
public interface Callback
{
    /**
     * Called outside the client's lock, once for each session the client opens.
     */
    void onSessionOpened( Session session );

    /**
     * Called only on a session's first close(); later close() calls do not repeat it.
     */
    void onSessionClosed( Session session );
}
