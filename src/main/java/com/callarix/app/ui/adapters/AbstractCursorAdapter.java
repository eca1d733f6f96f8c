/*
 * Gives a subclass a hook to look up column indexes before any cursor is used, both when the
 * adapter is built and each time a new cursor is swapped in.
 */
package com.callarix.app.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.CursorAdapter;

/**
 * A CursorAdapter that lets its subclass look up column indexes once for every new cursor.
 */
public abstract class AbstractCursorAdapter extends CursorAdapter {

    public AbstractCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 turns off auto-requery and content-observer registration, so new data arrives
        // only through swapCursor.
        super(context, cursor, 0);
        if (cursor != null) {
            findIndexes(cursor);
        }
    }

    protected abstract void findIndexes(Cursor cursor);

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor != null) {
            // findIndexes runs before super.swapCursor, which notifies observers, so rows rebound
            // for the new cursor already read the new indexes.
            findIndexes(newCursor);
        }
        return super.swapCursor(newCursor);
    }
}
