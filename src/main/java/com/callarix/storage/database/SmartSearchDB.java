/*
 * Keeps each key's latest value in one SQLite table and exposes reads and writes through its inner
 * SmartSearchDao. The helper opens the database on first use and creates the table at that point.
 * Because the DAO is an inner class, it goes through this helper's readable and writable
 * connections.
 */
package com.callarix.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The smart-search key/value store: one table of JSON values by key (airports, schedules, recent searches).
 */
public class SmartSearchDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "smart_search.db";
    /**
     * Raising this makes onUpgrade drop the table, so every stored row is lost on the next open.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "api_response";

    private final SmartSearchDao dao = new SmartSearchDao();

    public SmartSearchDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (apiKey TEXT PRIMARY KEY NOT NULL, apiValue TEXT, updatedAt INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public SmartSearchDao smartSearchDao() {
        return dao;
    }

    public class SmartSearchDao {

        /** The row kept under the key, or null when there is none. */
        public ApiResponseDTO getValueByKey(String key) {
            // The column order here fixes the indexes 0, 1 and 2 read below.
            try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"apiKey", "apiValue", "updatedAt"},
                    "apiKey = ?", new String[]{key}, null, null, null)) {
                // apiKey is the primary key, so the first row is the only one; no row means a
                // miss.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                return new ApiResponseDTO(cursor.getString(0), cursor.getString(1), cursor.getLong(2));
            }
        }

        /** Stores the row, replacing any earlier one under the same key. */
        public void upsert(ApiResponseDTO dto) {
            ContentValues values = new ContentValues();
            values.put("apiKey", dto.getApiKey());
            values.put("apiValue", dto.getApiValue());
            values.put("updatedAt", dto.getUpdatedAt());
            // CONFLICT_REPLACE removes the row holding the same apiKey and inserts the new one, so
            // updatedAt reflects the last write.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
