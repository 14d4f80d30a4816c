/*
 * Builds ClientFactory instances through a Builder that holds an Android Context. build() checks
 * that Context and returns a DefaultClient, the concrete type that implements setCallback and
 * openSession.
 */
package app.device.client;

import android.content.Context;
import android.os.RemoteException;

public abstract class ClientFactory
{
    public static Builder newBuilder( Context context )
    {
        return new Builder(context);
    }

    public abstract void setCallback(Callback callback);
    public abstract Session openSession() throws RemoteException;

    public static final class Builder
    {
        private final Context context;

        private Builder( Context context )
        {
            this.context = context;
        }

        public ClientFactory build()
        {
            // A null Context is rejected here, when build() runs, not when newBuilder is called.
            if (context == null) {
                throw new IllegalArgumentException( "Please provide a valid Context." );
            }
            return new DefaultClient(context);
        }
    }
}
