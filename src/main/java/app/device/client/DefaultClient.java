package app.device.client;

import android.content.Context;
import android.os.RemoteException;

/** The client that ClientFactory.newBuilder(context).build() gives. */
public class DefaultClient extends ClientFactory
{
    private final Context context;
    private Callback callback;
    private int nextSessionId = 1;

    public DefaultClient( Context context )
    {
        // Keeping the application context means a passed Activity is not held for the client's
        // lifetime. A context without one is kept as given.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public Context getContext()
    {
        return context;
    }

    @Override
    public synchronized void setCallback( Callback callback )
    {
        this.callback = callback;
    }

    @Override
    public Session openSession() throws RemoteException
    {
        Session session;
        Callback cb;
        // The id and callback are taken under the lock. The callback then runs after the lock is
        // released, so a slow callback does not block other threads using the client.
        synchronized (this) {
            // Ids start at 1 and rise by one per session. The int wraps after Integer.MAX_VALUE
            // sessions.
            session = new Session(this, nextSessionId++);
            cb = callback;
        }
        if (cb != null) {
            cb.onSessionOpened(session);
        }
        return session;
    }

    void onSessionClosed( Session session )
    {
        Callback cb;
        synchronized (this) {
            cb = callback;
        }
        if (cb != null) {
            cb.onSessionClosed(session);
        }
    }
}
