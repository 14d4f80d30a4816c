/*
 * Subclasses supply loadInBackground, and the loader framework drives start, stop and reset. Every
 * result passes through deliverResult, which keeps the newest cursor in a field and closes the one
 * it replaces. Cursors that arrive after reset, cursors from cancelled loads and the held cursor
 * on reset are all closed here.
 */
package co.torrafen.fiskal;

import android.content.Context;
import android.database.Cursor;
import androidx.loader.content.AsyncTaskLoader;

/**
 * Cursor loader that keeps the latest delivered cursor and closes cursors
 * that are replaced or discarded.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

    private Cursor cursor;

    @Override
    public abstract Cursor loadInBackground();

    public SimpleCursorLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            // Result is not wanted any more, release it
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        // The old cursor is closed only after the new one has been handed on, so the consumer
        // never holds a closed cursor. The identity check stops a re-delivery of the same cached
        // cursor from onStartLoading from closing it.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if(cursor != null && !cursor.isClosed()) cursor.close();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Any running load is cancelled before the held cursor is closed and cleared.
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        // A reload runs if content changed while the loader was stopped or if nothing is cached.
        // Otherwise only the cached cursor is redelivered.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
