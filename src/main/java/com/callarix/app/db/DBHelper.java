package com.callarix.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.callarix.app.db.Tables.Airports;
import com.callarix.app.db.Tables.AirportsFavourites;
import com.callarix.app.db.Tables.AirportsRecent;
import com.callarix.app.db.Tables.BaggageTypes;
import com.callarix.app.db.Tables.CardTypes;
import com.callarix.app.db.Tables.Countries;
import com.callarix.app.db.Tables.FlightSectorDays;
import com.callarix.app.db.Tables.FlightSectors;
import com.callarix.app.db.Tables.MealTypes;

/**
 * Process-wide SQLite helper for the jet2.db database; get it through getDefault.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String NAME = "jet2.db";
    // Edit the Tables and create the scripts n create table (check foreign keys)!
    // check the upgrade flow!
    // always have 2 methods upgradeVN and upgrade command and make sure to fill all the db upgrade increments
    private static final int VERSION = 4;

    private static DBHelper instance = null;

    /**
     * Lazy singleton without synchronization; the first Context passed in is kept for the life of
     * the process.
     */
    public static DBHelper getDefault(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // called because no database exists
        try {
            // Each script runs in turn; a SQLiteException is printed and rethrown so the whole
            // creation is rolled back.
            db.execSQL(Airports.CREATE_SCRIPT);
            db.execSQL(FlightSectors.CREATE_SCRIPT);
            db.execSQL(FlightSectorDays.CREATE_SCRIPT);
            db.execSQL(AirportsFavourites.CREATE_SCRIPT);
            db.execSQL(AirportsRecent.CREATE_SCRIPT);
            db.execSQL(BaggageTypes.CREATE_SCRIPT);
            db.execSQL(CardTypes.CREATE_SCRIPT);
            db.execSQL(MealTypes.CREATE_SCRIPT);
            db.execSQL(Countries.CREATE_SCRIPT);
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // each case falls through so every later upgrade step is applied in turn
        switch (oldVersion) {
            case 1:
                upgradeV2(db);

            case 2:
                upgradeV3(db);

            case 3:
                upgradeV4(db);
        }
    }

    private void upgradeV2(SQLiteDatabase db) {
        try {
            db.execSQL(Airports.UPGRADE_V2_SCRIPT);
            // FlightSectorDays and MealTypes were introduced in version 2, so they are created
            // here from their current scripts.
            db.execSQL(FlightSectorDays.CREATE_SCRIPT);
            db.execSQL(MealTypes.CREATE_SCRIPT);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private void upgradeV3(SQLiteDatabase db) {
        try {
            db.execSQL(Countries.CREATE_SCRIPT);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    private void upgradeV4(SQLiteDatabase db) {
        try {
            // Adds the percentage column that CardTypes.CREATE_SCRIPT already holds for new
            // installs.
            db.execSQL(CardTypes.UPGRADE_V4_SCRIPT);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
}
