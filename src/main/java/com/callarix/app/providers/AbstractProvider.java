/*
 * Base for the app's SQLite content providers. onCreate starts an empty URI matcher and opens the
 * writable database. Subclasses add their URI patterns to the matcher and send their work through
 * the insert and query helpers. The helpers use db, so they only work after onCreate has run.
 */
package com.callarix.app.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.callarix.app.db.DBHelper;

/**
 * Base of the SQLite content providers: opens the app database, owns the URI matcher and offers
 * bulk-insert and query helpers.
 */
public abstract class AbstractProvider extends ContentProvider {

    /**
     * Starts with no patterns, and an unmatched URI gives NO_MATCH; subclasses add their patterns
     * after calling super.onCreate.
     */
    protected UriMatcher uriMatcher;
    protected SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        db = DBHelper.getDefault(getContext()).getWritableDatabase();
        // Returning false tells the system the provider failed to start; true means the writable
        // database was obtained.
        return db != null;
    }

    /**
     * The authority of a provider of this app: the package name, ".providers." and the class's
     * simple name (e.g. com.callarix.app.providers.DataProvider); the manifest declares it so.
     */
    protected static String getAuthority(Context context, Class<?> providerClass) {
        return context.getPackageName() + ".providers." + providerClass.getSimpleName();
    }

    /**
     * Inserts all rows in one transaction; returns how many were inserted.
     */
    protected int doBulkInsert(String table, ContentValues[] values) {
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                // insert returns -1 for a row it could not write; that row is skipped and not
                // counted, and the other rows still commit. For example, three rows with one
                // rejected returns 2.
                if (db.insert(table, null, value) != -1) {
                    count++;
                }
            }
            // Without this call endTransaction rolls everything back; if an exception escapes the
            // loop, the batch is rolled back and no count is returned.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Queries a table or a join clause ("a inner join b on ...").
     */
    protected Cursor queryTable(String tables, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(tables);
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Queries the row whose id column equals the URI's last path segment, within the selection.
     */
    protected Cursor queryTableById(String table, String idColumn, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        builder.appendWhere(idColumn + "=" + ContentUris.parseId(uri));
        // An empty selection is passed as null, so only the id condition applies.
        return builder.query(db, projection, TextUtils.isEmpty(selection) ? null : selection, selectionArgs, null, null, sortOrder);
    }
}
