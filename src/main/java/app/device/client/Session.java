package app.device.client;

/** A session opened by a client; it stays open until close() is called. */
public final class Session
{
    private final DefaultClient client;
    private final int id;
    private boolean open = true;

    Session( DefaultClient client, int id )
    {
        this.client = client;
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public synchronized boolean isOpen()
    {
        return open;
    }

    public void close()
    {
        // The check and the change happen under one lock, so concurrent close() calls notify the
        // client only once.
        synchronized (this) {
            if (!open) {
                return;
            }
            open = false;
        }
        // Called outside the session's lock, so isOpen() on other threads is not held up by the
        // callback.
        client.onSessionClosed(this);
    }
}
