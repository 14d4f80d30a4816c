package co.torrafen.fiskal;

import android.content.Context;
import android.database.Cursor;

/**
 * Cursor loader that keeps the latest delivered cursor and closes cursors
 * that are replaced or discarded.
 */
public abstract class SimpleCursorLoader extends c.k.b.a<Cursor> {

    private Cursor cursor;

    @Override
    public abstract Cursor E();

    public SimpleCursorLoader(Context context) {
        super(context);
    }

    @Override
    public void f(Cursor cursor) {
        if (k()) {
            // Result is not wanted any more, release it
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        if (l()) {
            super.f(cursor);
        }
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    public void F(Cursor cursor) {
        if(cursor != null && !cursor.isClosed()) cursor.close();
    }

    @Override
    protected void q() {
        super.q();
        s();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    @Override
    protected void r() {
        if (cursor != null) {
            f(cursor);
        }
        if (y() || cursor == null) {
            h();
        }
    }

    @Override
    protected void s() {
        b();
    }
}
