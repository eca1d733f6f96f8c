/*
 * Defines the SQLite schema as string constants: one nested class per table holds its table name,
 * its column names and the statements that create or alter it. Apart from the shared _id key,
 * every column name is prefixed with its table name, so Airports.SERVER_ID is "airports_server_id"
 * and columns stay unambiguous when tables are joined. Each CREATE_SCRIPT describes a fresh table,
 * and each UPGRADE script adds a column that CREATE_SCRIPT already contains, so the two must be
 * kept in step.
 */
package com.callarix.app.db;

public class Tables {

    /**
     * These suffixes are appended to a table name to form its server-id and sync-state column
     * names; for example, "card_types" gives "card_types_server_id" and "card_types_sync_state".
     */
    public static final String SERVER_ID_SUFFIX = "_server_id";
    public static final String SYNC_STATE_SUFFIX = "_sync_state";

    /**
     * Integer codes from 0 to 3 for a row's sync state, with NONE as 0.
     */
    public static class SyncState {
        public static final int NONE = 0;
        public static final int IN_PROGRESS = 1;
        public static final int SYNCED = 2;
        public static final int LOCAL_CHANGES = 3;
    }

    public static class Airports {
        public static final String TABLE_NAME = "airports";
        public static final String ID = "_id";
        /**
         * _id on its own is ambiguous in a join because every table has it, so T_ID qualifies it
         * with the table name, giving "airports._id".
         */
        public static final String T_ID = TABLE_NAME + "." + ID;
        public static final String SERVER_ID = TABLE_NAME + SERVER_ID_SUFFIX;
        public static final String NAME = TABLE_NAME + "_name";
        public static final String ORDER = TABLE_NAME + "_order";
        public static final String CURRENCY_CODE = TABLE_NAME + "_currency_code";

        /**
         * This is a plain create table statement with no if not exists, so running it when the
         * table already exists raises an SQLiteException.
         */
        public static final String CREATE_SCRIPT =
                "create table " + TABLE_NAME + " (" +
                        ID + " integer primary key autoincrement, " +
                        SERVER_ID + " text, " +
                        NAME + " text," +
                        ORDER + " integer, " +
                        CURRENCY_CODE +" text);";

        /**
         * Adds the currency column to an airports table created before the column existed. SQLite
         * rejects ADD COLUMN for a column that is already present, so this must not run against a
         * table built with the current CREATE_SCRIPT.
         */
        public static final String UPGRADE_V2_SCRIPT =
                "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CURRENCY_CODE + " text;";
    }

    public static class FlightSectors {
        public static final String TABLE_NAME = "flight_sectors";
        public static final String ID = "_id";
        public static final String T_ID = TABLE_NAME + "." + ID;
        public static final String SERVER_ID = TABLE_NAME + SERVER_ID_SUFFIX;
        public static final String DEPARTURE_SERVER_ID = TABLE_NAME + "_departure" + SERVER_ID_SUFFIX;
        public static final String DESTINATION_SERVER_ID = TABLE_NAME + "_destination" + SERVER_ID_SUFFIX;

        /**
         * A correlated condition for a query over airports. The subquery matches sectors whose
         * destination equals the outer row's airports_server_id and whose departure equals the
         * single ? argument, so only airports reachable from the given departure airport are kept.
         * Airports.SERVER_ID is left unqualified, which works because no sector column has that
         * name, but the surrounding query must have airports in its FROM clause.
         */
        public static final String DEPARTURE_AIRPORT_WHERE_CLAUSE =
                    " exists(select " + SERVER_ID + " from " + TABLE_NAME +
                    " where " + DESTINATION_SERVER_ID + " = " + Airports.SERVER_ID +
                    " and " + DEPARTURE_SERVER_ID  + "= ?) ";

        /**
         * The departure and destination columns hold airport server ids as text, and no foreign
         * key or index is declared on them.
         */
        public static final String CREATE_SCRIPT =
                "create table " + TABLE_NAME + " (" +
                        ID + " integer primary key autoincrement, " +
                        SERVER_ID + " text, " +
                        DEPARTURE_SERVER_ID + " text, " +
                        DESTINATION_SERVER_ID + " text" +
                        ");";

    }

    public static class FlightSectorDays {
        public static final String TABLE_NAME = "flight_sector_days";
        public static final String ID = "_id";
        public static final String T_ID = TABLE_NAME + "." + ID;
        /**
         * This column is named "flight_sector_days_flight_sectors_id" and is stored as an integer
         * with no foreign key constraint.
         */
        public static final String FLIGHT_SECTOR_ID = TABLE_NAME + "_flight_sectors_id";
        public static final String TIMESTAMP = TABLE_NAME + "_timestamp";
        public static final String DATE_FROM = TABLE_NAME + "_date_from";
        public static final String DATE_TO = TABLE_NAME + "_date_to";

        /**
         * There are seven integer day columns, DAY_1 to DAY_7, each kept as a separate column
         * rather than one packed value.
         */
        public static final String DAY_1 = TABLE_NAME + "_day_1";
        public static final String DAY_2 = TABLE_NAME + "_day_2";
        public static final String DAY_3 = TABLE_NAME + "_day_3";
        public static final String DAY_4 = TABLE_NAME + "_day_4";
        public static final String DAY_5 = TABLE_NAME + "_day_5";
        public static final String DAY_6 = TABLE_NAME + "_day_6";
        public static final String DAY_7 = TABLE_NAME + "_day_7";

        public static final String CREATE_SCRIPT =
                "create table " + TABLE_NAME + " (" +
                        ID + " integer primary key autoincrement, " +
                        FLIGHT_SECTOR_ID + " integer, " +
                        TIMESTAMP + " integer, " +
                        DATE_FROM + " integer, " +
                        DATE_TO + " integer, " +
                        DAY_1 + " integer, " +
                        DAY_2 + " integer, " +
                        DAY_3 + " integer, " +
                        DAY_4 + " integer, " +
                        DAY_5 + " integer, " +
                        DAY_6 + " integer, " +
                        DAY_7 + " integer" +
                        ");";

    }

    /**
     * Each row holds only a server id, with no timestamp, unlike AirportsRecent.
     */
    public static class AirportsFavourites {
        public static final String TABLE_NAME = "airports_favourites";
        public static final String ID = "_id";
        public static final String T_ID = TABLE_NAME + "." + ID;
        public static final String SERVER_ID = TABLE_NAME + SERVER_ID_SUFFIX;

        public static final String CREATE_SCRIPT =
                "create table " + TABLE_NAME + " (" +
                        ID + " integer primary key autoincrement, " +
                        SERVER_ID + " text" +
                        ");";

    }

    /**
     * Same shape as AirportsFavourites, plus an integer timestamp on each row.
     */
    public static class AirportsRecent {
        public static final String TABLE_NAME = "airports_recent";
        public static final String ID = "_id";
        public static final String T_ID = TABLE_NAME + "." + ID;
        public static final String SERVER_ID = TABLE_NAME + SERVER_ID_SUFFIX;
        public static final String TIMESTAMP = TABLE_NAME + "_timestamp";

        public static final String CREATE_SCRIPT =
                "create table " + TABLE_NAME + " (" +
                        ID + " integer primary key autoincrement, " +
                        SERVER_ID + " text, " +
                        TIMESTAMP + " integer" +
                        ");";

    }

    public static class BaggageTypes {
        public static final String TABLE_NAME = "baggage_types";
        public static final String ID = "_id";
        public static final String T_ID = TABLE_NAME + "." + ID;
        public static final String SERVER_ID = TABLE_NAME + SERVER_ID_SUFFIX;
        public static final String NAME = TABLE_NAME + "_name";

        public static final String CREATE_SCRIPT =
                "create table " + TABLE_NAME + " (" +
                        ID + " integer primary key autoincrement, " +
                        SERVER_ID + " text, " +
                        NAME + " text" +
                        ");";

    }

    public static class CardTypes {
        public static final String TABLE_NAME = "card_types";
        public static final String ID = "_id";
        public static final String T_ID = TABLE_NAME + "." + ID;
        public static final String SERVER_ID = TABLE_NAME + SERVER_ID_SUFFIX;
        public static final String NAME = TABLE_NAME + "_name";
        public static final String PERCENTAGE = TABLE_NAME + "_percent";
        public static final String SYNC_STATE = TABLE_NAME + SYNC_STATE_SUFFIX;

        public static final String CREATE_SCRIPT =
                "create table " + TABLE_NAME + " (" +
                        ID + " integer primary key autoincrement, " +
                        SERVER_ID + " text, " +
                        NAME + " text, " +
                        PERCENTAGE + " real" +
                        ");";

        /**
         * Adds the real percentage column to a card_types table created before the column existed.
         * CREATE_SCRIPT already includes that column, so a freshly created database does not need
         * this script.
         */
        public static final String UPGRADE_V4_SCRIPT =
                "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PERCENTAGE + " real;";
    }

    /**
     * MealTypes and Countries have the same three-column shape as BaggageTypes: _id, a text server
     * id and a text name.
     */
    public static class MealTypes {
        public static final String TABLE_NAME = "meal_types";
        public static final String ID = "_id";
        public static final String T_ID = TABLE_NAME + "." + ID;
        public static final String SERVER_ID = TABLE_NAME + SERVER_ID_SUFFIX;
        public static final String NAME = TABLE_NAME + "_name";

        public static final String CREATE_SCRIPT =
                "create table " + TABLE_NAME + " (" +
                        ID + " integer primary key autoincrement, " +
                        SERVER_ID + " text, " +
                        NAME + " text" +
                        ");";
    }

    public static class Countries {
        public static final String TABLE_NAME = "countries";
        public static final String ID = "_id";
        public static final String T_ID = TABLE_NAME + "." + ID;
        public static final String SERVER_ID = TABLE_NAME + SERVER_ID_SUFFIX;
        public static final String NAME = TABLE_NAME + "_name";

        public static final String CREATE_SCRIPT =
                "create table " + TABLE_NAME + " (" +
                        ID + " integer primary key autoincrement, " +
                        SERVER_ID + " text, " +
                        NAME + " text" +
                        ");";
    }
}
