/*
 * Template for a call returning T: subclasses implement run, and callers use execute, which runs
 * it once more after a 401 or 403.
 */
package co.torrafen.fiskal.print.google_cloud.api;

import com.google.api.client.http.HttpResponseException;

import java.io.IOException;

public abstract class Request<T> {

    public abstract T run() throws IOException;

    private final T internalExecute(boolean allowRefreshTokenRecursiveRetry) throws Exception {
        try {
            return run();
        } catch (HttpResponseException e) {
            // Retry once on a 401 or 403 error response.
            if (allowRefreshTokenRecursiveRetry && (e.getStatusCode() == 403 || e.getStatusCode() == 401)) {
                return internalExecute(false);
            } else {
                // A second 401 or 403 also ends here, e.g. as 401 Unauthorized; other IOExceptions
                // pass through unwrapped.
                throw new Exception(e.getStatusCode() + " " + e.getStatusMessage());
            }
        }
    }

    public final T execute() throws Exception {
        return internalExecute(true);
    }
}
