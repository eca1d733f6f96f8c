/*
 * Exposes airport, baggage type, card type, meal type, country, flight sector and sector-day
 * tables, plus favourite and recent airport lists, as a content provider. onCreate registers each
 * path under this provider's authority with the inherited uriMatcher. Every public operation
 * matches the incoming URI to a code and hands the work to a private per-table helper, which uses
 * the inherited db or the inherited query and bulk helpers. Write operations then notify observers
 * of that URI. The static uri builders produce the same paths the matcher expects, so a path
 * change must be made in both places. Favourites, recents and flight sectors are read joined to
 * their airport rows.
 */
package com.callarix.app.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

/**
 * Each public method handles only the codes in its switch; any other code falls to the default
 * branch and throws IllegalArgumentException, so the switch cases define which table and operation
 * pairs exist.
 */
public class DataProvider extends AbstractProvider
{
    /**
     * Match codes returned by uriMatcher; the switches choose behaviour by these values alone, so
     * each must be distinct. For airports, baggage types and card types the odd value is the
     * collection and the next even value the numeric id form.
     */
    private static final int URI_AIRPORTS = 1;
    private static final int URI_AIRPORTS_ID = 2;
    private static final int URI_BAGGAGE_TYPES = 3;
    private static final int URI_BAGGAGE_TYPES_ID = 4;
    private static final int URI_CARD_TYPES = 5;
    private static final int URI_CARD_TYPES_ID = 6;

    /**
     * The CODE forms take any one path segment after the collection name, not only digits.
     */
    private static final int URI_AIRPORTS_FAVOURITES = 7;
    private static final int URI_AIRPORTS_FAVOURITES_CODE = 8;
    private static final int URI_AIRPORTS_RECENT = 9;
    private static final int URI_AIRPORTS_RECENT_CODE = 10;

    /**
     * Sector codes pair a collection with its single-segment form; sector days and the two lists
     * below have only a collection form.
     */
    private static final int URI_FLIGHT_SECTORS = 11;
    private static final int URI_FLIGHT_SECTOR_CODE = 12;
    private static final int URI_FLIGHT_SECTOR_DAYS = 13;
    
    private static final int URI_MEAL_TYPES = 14;
    private static final int URI_COUNTRIES = 15;

    /**
     * Plural names are the registered paths; the singular names appear only in the MIME types
     * returned by getType.
     */
    private static final String TYPE_AIRPORT = "airport";
    private static final String TYPE_AIRPORTS = "airports";
    private static final String TYPE_BAGGAGE_TYPE = "baggage_type";
    private static final String TYPE_BAGGAGE_TYPES = "baggage_types";
    private static final String TYPE_CARD_TYPE = "card_type";
    private static final String TYPE_CARD_TYPES = "card_types";
    
    private static final String TYPE_AIRPORT_FAVOURITES = "airport_favourites";
    private static final String TYPE_AIRPORTS_FAVOURITES = "airports_favourites";
    private static final String TYPE_AIRPORT_RECENT = "airport_recent";
    private static final String TYPE_AIRPORTS_RECENT = "airports_recent";
    private static final String TYPE_FLIGHT_SECTOR = "flight_sector";
    private static final String TYPE_FLIGHT_SECTORS = "flight_sectors";
    /**
     * Used only in the MIME type; the matched path and uriFlightSectorDays both spell
     * flight_sector_days as a literal, so those two literals must stay identical.
     */
    private static final String TYPE_FLIGHT_SECTOR_DAYS = "flight_sectors_days";
    private static final String TYPE_MEAL_TYPES = "meal_types";
    private static final String TYPE_MEAL_COUNTRIES = "countries";

    @Override
    public boolean onCreate()
    {
        // super.onCreate() runs before any pattern is added, and its result is returned unchanged,
        // so registering patterns cannot make creation fail.
        boolean result = super.onCreate();

        // Looked up for this class the same way getContentUri does, so the URIs the builders make
        // and the URIs the matcher accepts share one authority.
        String authority = getAuthority(getContext(), DataProvider.class);
        uriMatcher.addURI(authority, TYPE_AIRPORTS, URI_AIRPORTS);
        // The '#' wildcard accepts only a numeric segment: airports/42 gives URI_AIRPORTS_ID,
        // while airports/abc matches nothing and leads to IllegalArgumentException.
        uriMatcher.addURI(authority, TYPE_AIRPORTS + "/#", URI_AIRPORTS_ID);
        uriMatcher.addURI(authority, TYPE_BAGGAGE_TYPES, URI_BAGGAGE_TYPES);
        uriMatcher.addURI(authority, TYPE_BAGGAGE_TYPES + "/#", URI_BAGGAGE_TYPES_ID);
        uriMatcher.addURI(authority, TYPE_CARD_TYPES, URI_CARD_TYPES);
        uriMatcher.addURI(authority, TYPE_CARD_TYPES + "/#", URI_CARD_TYPES_ID);
        uriMatcher.addURI(authority, TYPE_AIRPORTS_FAVOURITES, URI_AIRPORTS_FAVOURITES);
        // The '*' wildcard accepts any single segment, so airports_favourites/ABC matches here; a
        // value containing '/' spans two segments and matches nothing.
        uriMatcher.addURI(authority, TYPE_AIRPORTS_FAVOURITES + "/*", URI_AIRPORTS_FAVOURITES_CODE);
        uriMatcher.addURI(authority, TYPE_AIRPORTS_RECENT, URI_AIRPORTS_RECENT);
        uriMatcher.addURI(authority, TYPE_AIRPORTS_RECENT + "/*", URI_AIRPORTS_RECENT_CODE);
        uriMatcher.addURI(authority, TYPE_FLIGHT_SECTORS, URI_FLIGHT_SECTORS);
        uriMatcher.addURI(authority, TYPE_FLIGHT_SECTORS + "/*", URI_FLIGHT_SECTOR_CODE);
        // Registered with a literal rather than a constant; uriFlightSectorDays must build the
        // same string.
        uriMatcher.addURI(authority, "flight_sector_days", URI_FLIGHT_SECTOR_DAYS);
        uriMatcher.addURI(authority, TYPE_MEAL_TYPES, URI_MEAL_TYPES);
        uriMatcher.addURI(authority, TYPE_MEAL_COUNTRIES, URI_COUNTRIES);

        return result;
    }

    @Override
    public String getType(Uri uri)
    {
        String type;
        // Every branch uses the cursor.dir prefix; the single-item codes differ from their
        // collections only by the singular suffix.
        switch(uriMatcher.match(uri))
        {
            case URI_AIRPORTS:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_AIRPORTS;
                break;
            case URI_AIRPORTS_ID:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_AIRPORT;
                break;
            case URI_BAGGAGE_TYPES:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_BAGGAGE_TYPES;
                break;
            case URI_BAGGAGE_TYPES_ID:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_BAGGAGE_TYPE;
                break;
            case URI_CARD_TYPES:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_CARD_TYPES;
                break;
            case URI_CARD_TYPES_ID:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_CARD_TYPE;
                break;
            case URI_AIRPORTS_FAVOURITES:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_AIRPORTS_FAVOURITES;
                break;
            case URI_AIRPORTS_FAVOURITES_CODE:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_AIRPORT_FAVOURITES;
                break;
            case URI_AIRPORTS_RECENT:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_AIRPORTS_RECENT;
                break;
            case URI_AIRPORTS_RECENT_CODE:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_AIRPORT_RECENT;
                break;
            case URI_FLIGHT_SECTORS:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_FLIGHT_SECTORS;
                break;
            case URI_FLIGHT_SECTOR_CODE:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_FLIGHT_SECTOR;
                break;
            case URI_FLIGHT_SECTOR_DAYS:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_FLIGHT_SECTOR_DAYS;
                break;
            case URI_MEAL_TYPES:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_MEAL_TYPES;
                break;
            case URI_COUNTRIES:
                type = "vnd.android.cursor.dir/vnd.jet2." + TYPE_MEAL_COUNTRIES;
                break;
            default:
                // Reached when the URI matched none of the registered patterns.
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

    public static Uri uriAirports(Context context)
    {
        return Uri.withAppendedPath(getContentUri(context), TYPE_AIRPORTS);
    }

    public static Uri uriAirport(Context context, long airportId)
    {
        // Appends the id as a decimal segment, so 42 gives .../airports/42, which the '#' pattern
        // maps to URI_AIRPORTS_ID.
        return ContentUris.withAppendedId(uriAirports(context), airportId);
    }

    public static Uri uriBaggageTypes(Context context)
    {
        return Uri.withAppendedPath(getContentUri(context), TYPE_BAGGAGE_TYPES);
    }

    public static Uri uriBaggageType(Context context, long baggageTypeId)
    {
        return ContentUris.withAppendedId(uriBaggageTypes(context), baggageTypeId);
    }

    public static Uri uriCardTypes(Context context)
    {
        return Uri.withAppendedPath(getContentUri(context), TYPE_CARD_TYPES);
    }
    
    public static Uri uriCountries(Context context)
    {
    	return Uri.withAppendedPath(getContentUri(context), TYPE_MEAL_COUNTRIES);
    }

    public static Uri uriCardType(Context context, long cardTypeId)
    {
        return ContentUris.withAppendedId(uriCardTypes(context), cardTypeId);
    }

    public static Uri uriAirportsFavourites(Context context)
    {
        return Uri.withAppendedPath(getContentUri(context), TYPE_AIRPORTS_FAVOURITES);
    }

    public static Uri uriAirportFavourite(Context context, String code)
    {
        return Uri.withAppendedPath(uriAirportsFavourites(context), code);
    }

    public static Uri uriAirportsRecent(Context context)
    {
        return Uri.withAppendedPath(getContentUri(context), TYPE_AIRPORTS_RECENT);
    }

    public static Uri uriAirportRecent(Context context, String code)
    {
        return Uri.withAppendedPath(uriAirportsRecent(context), code);
    }

    public static Uri uriFlightSectors(Context context)
    {
        return Uri.withAppendedPath(getContentUri(context), TYPE_FLIGHT_SECTORS);
    }

    public static Uri uriFlightSector(Context context, String code)
    {
        return Uri.withAppendedPath(uriFlightSectors(context), code);
    }

    public static Uri uriFlightSectorDays(Context context)
    {
        // Must stay equal to the literal registered in onCreate, since it does not come from
        // TYPE_FLIGHT_SECTOR_DAYS.
        return Uri.withAppendedPath(getContentUri(context), "flight_sector_days");
    }

    public static Uri uriMealTypes(Context context)
    {
        return Uri.withAppendedPath(getContentUri(context), TYPE_MEAL_TYPES);
    }

    protected static Uri getContentUri(Context context)
    {
        // The root that every builder above extends; it uses the same authority lookup as
        // onCreate.
        return Uri.parse("content://" + getAuthority(context, DataProvider.class));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        int count;
        int uriId = uriMatcher.match(uri);
        // Only collection URIs are accepted; favourites, recents and every single-item URI throw.
        switch (uriId)
        {
            case URI_AIRPORTS:
                count = bulkAirports(values);
                break;
            case URI_BAGGAGE_TYPES:
                count = bulkBaggageTypes(values);
                break;
            case URI_CARD_TYPES:
                count = bulkCardTypes(values);
                break;
            case URI_FLIGHT_SECTORS:
                count = bulkFlightSectors(values);
                break;
            case URI_FLIGHT_SECTOR_DAYS:
                count = bulkFlightSectorDays(values);
                break;
            case URI_MEAL_TYPES:
                count = bulkMealTypes(values);
                break;
            case URI_COUNTRIES:
                count = bulkCountries(values);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Sent once for the whole batch, after every row has been passed to doBulkInsert, to the
        // same URI that query attaches to cursors.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int count;
        int uriId = uriMatcher.match(uri);
        // The id forms of airports, baggage types and card types are not handled here and throw;
        // only the favourite and recent code forms remove a single row.
        switch (uriId)
        {
            case URI_AIRPORTS:
                count = deleteAirports(selection, selectionArgs);
                break;
            case URI_BAGGAGE_TYPES:
                count = deleteBaggageTypes(selection, selectionArgs);
                break;
            case URI_CARD_TYPES:
                count = deleteCardTypes(selection, selectionArgs);
                break;
            case URI_AIRPORTS_FAVOURITES:
                count = deleteAirportsFavourites(selection, selectionArgs);
                break;
            case URI_AIRPORTS_FAVOURITES_CODE:
                count = deleteAirportFavourite(uri, selection, selectionArgs);
                break;
            case URI_AIRPORTS_RECENT:
                count = deleteAirportsRecent(selection, selectionArgs);
                break;
            case URI_AIRPORTS_RECENT_CODE:
                count = deleteAirportRecent(uri, selection, selectionArgs);
                break;
            case URI_FLIGHT_SECTORS:
                count = deleteFlightSectors(selection, selectionArgs);
                break;
            case URI_FLIGHT_SECTOR_DAYS:
                count = deleteFlightSectorDays(selection, selectionArgs);
                break;
            case URI_MEAL_TYPES:
                count = deleteMealTypes(selection, selectionArgs);
                break;
            case URI_COUNTRIES:
            	count = deleteCountries(selection, selectionArgs);
            	break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Runs after the delete even when count is zero, so observers are told of every delete
        // call.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        int uriId = uriMatcher.match(uri);
        long id;
        // Only the favourite and recent collections accept single-row inserts; every other table
        // is filled through bulkInsert.
        switch (uriId)
        {
            case URI_AIRPORTS_FAVOURITES:
                id = insertAirportsFavourites(values);
                break;
            case URI_AIRPORTS_RECENT:
                id = insertAirportsRecent(values);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // A row id of zero or less is reported as SQLException instead of being placed in a
        // returned URI.
        if (id <= 0)
            throw new SQLException("Failed to insert row into " + uri);

        // Inserting into .../airports_recent and getting row id 7 returns .../airports_recent/7,
        // which matches URI_AIRPORTS_RECENT_CODE and can be passed straight to delete.
        Uri newUri = ContentUris.withAppendedId(uri, id);
        // Observers of the collection are notified, not observers of the new row's URI.
        getContext().getContentResolver().notifyChange(uri, null);

        return newUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor cursor;
        int uriId = uriMatcher.match(uri);
        // The single-segment favourite, recent and flight sector URIs are not queryable here and
        // throw.
        switch (uriId)
        {
            case URI_AIRPORTS:
                cursor = queryAirports(projection, selection, selectionArgs, sortOrder);
                break;
            case URI_AIRPORTS_ID:
                cursor = queryAirportsById(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case URI_BAGGAGE_TYPES:
                cursor = queryBaggageTypes(projection, selection, selectionArgs, sortOrder);
                break;
            case URI_BAGGAGE_TYPES_ID:
                cursor = queryBaggageTypesById(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case URI_CARD_TYPES:
                cursor = queryCardTypes(projection, selection, selectionArgs, sortOrder);
                break;
            case URI_CARD_TYPES_ID:
                cursor = queryCardTypesById(uri, projection, selection, selectionArgs, sortOrder);
                break;
            case URI_AIRPORTS_FAVOURITES:
                cursor = queryAirportsFavourites(projection, selection, selectionArgs, sortOrder);
                break;
            case URI_AIRPORTS_RECENT:
                cursor = queryAirportsRecent(projection, selection, selectionArgs, sortOrder);
                break;
            case URI_FLIGHT_SECTORS:
                cursor = queryFlightSectors(projection, selection, selectionArgs, sortOrder);
                break;
            case URI_FLIGHT_SECTOR_DAYS:
                cursor = queryFlightSectorDays(projection, selection, selectionArgs, sortOrder);
                break;
            case URI_MEAL_TYPES:
                cursor = queryMealTypes(projection, selection, selectionArgs, sortOrder);
                break;
            case URI_COUNTRIES:
            	cursor = queryCountries(projection, selection, selectionArgs, sortOrder);
            	break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Ties the cursor to the request URI, so the notifyChange calls that bulkInsert, delete,
        // insert and update make on that same URI reach it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        int count;
        int uriId = uriMatcher.match(uri);
        // Only recents and sector days can be changed in place; every other table is rewritten
        // through delete and bulkInsert.
        switch (uriId)
        {
            case URI_AIRPORTS_RECENT:
                count = updateAirportsRecent(values, selection, selectionArgs);
                break;
            case URI_FLIGHT_SECTOR_DAYS:
                count = updateFlightSectorDays(values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    private int bulkAirports(ContentValues[] values)
    {
        // The table name equals the path name here, but the two are spelled separately, so
        // renaming one does not rename the other.
        return doBulkInsert("airports", values);
    }

    private int bulkBaggageTypes(ContentValues[] values)
    {
        return doBulkInsert("baggage_types", values);
    }

    private int bulkCardTypes(ContentValues[] values)
    {
        return doBulkInsert("card_types", values);
    }

    private int bulkFlightSectors(ContentValues[] values)
    {
        return doBulkInsert("flight_sectors", values);
    }

    private int bulkFlightSectorDays(ContentValues[] values)
    {
        return doBulkInsert("flight_sector_days", values);
    }

    private int bulkMealTypes(ContentValues[] values)
    {
        return doBulkInsert("meal_types", values);
    }

    private int bulkCountries(ContentValues[] values)
    {
        return doBulkInsert("countries", values);
    }
    
    private int deleteAirportsFavourites(String selection, String[] selectionArgs)
    {
        // Removes all rows that the caller's selection matches; the selection and its arguments
        // are passed through unchanged.
        return db.delete("airports_favourites", selection, selectionArgs);
    }

    private int deleteAirportFavourite(Uri uri, String selection, String[] selectionArgs)
    {
        // The URI's code segment is compared with the _id column, so the caller must put the row
        // id there, as the URI returned by insert does.
        return deleteRow(uri, selection, selectionArgs, "airports_favourites", "airports_favourites._id");
    }

    private int deleteAirportsRecent(String selection, String[] selectionArgs)
    {
        return db.delete("airports_recent", selection, selectionArgs);
    }

    private int deleteAirportRecent(Uri uri, String selection, String[] selectionArgs)
    {
        return deleteRow(uri, selection, selectionArgs, "airports_recent", "airports_recent._id");
    }

    private int deleteAirports(String selection, String[] selectionArgs)
    {
        return db.delete("airports", selection, selectionArgs);
    }

    private int deleteBaggageTypes(String selection, String[] selectionArgs)
    {
        return db.delete("baggage_types", selection, selectionArgs);
    }

    private int deleteCardTypes(String selection, String[] selectionArgs)
    {
        return db.delete("card_types", selection, selectionArgs);
    }

    private int deleteFlightSectors(String selection, String[] selectionArgs)
    {
        return db.delete("flight_sectors", selection, selectionArgs);
    }

    private int deleteFlightSectorDays(String selection, String[] selectionArgs)
    {
        return db.delete("flight_sector_days", selection, selectionArgs);
    }

    private int deleteMealTypes(String selection, String[] selectionArgs) 
    {
    	return db.delete("meal_types", selection, selectionArgs);
	}

    private int deleteCountries(String selection, String[] selectionArgs) 
    {
    	return db.delete("countries", selection, selectionArgs);
	}

    // Deletes the row whose id is the second path segment of the uri, combined with any given selection.
    private int deleteRow(Uri uri, String selection, String[] selectionArgs, String tableName, String tableIdColumn)
    {
        String where;
        String[] whereArgs;
        // An empty selection is treated like a null one, so only the id condition applies.
        if ((selection == null) || (selection.length() == 0))
        {
            where = tableIdColumn + "=?";
            // Segment 0 is the collection name and segment 1 the id; for .../airports_recent/7
            // this gives "7".
            whereArgs = new String[]{ uri.getPathSegments().get(1) };
        }
        else
        {
            where = "(" + selection + ") and " + tableIdColumn + "=?";
            // Null arguments are treated as none, so the copy below cannot fail on a null array.
            String[] oldSelectionArgs = selectionArgs != null ? selectionArgs : new String[0];
            whereArgs = new String[oldSelectionArgs.length + 1];
            for (int i = 0; i < oldSelectionArgs.length; i++)
                whereArgs[i] = oldSelectionArgs[i];
            // The id placeholder comes last in where, so its value goes last: selection "x=?" with
            // ["a"] on id 7 yields ["a", "7"].
            whereArgs[oldSelectionArgs.length] = uri.getPathSegments().get(1);
        }

        return db.delete(tableName, where, whereArgs);
    }

    private long insertAirportsFavourites(ContentValues values)
    {
        // Passes values as given; a null return is impossible here, and the id result is checked
        // by insert.
        return db.insertOrThrow("airports_favourites", null, values);
    }

    private long insertAirportsRecent(ContentValues values)
    {
        return db.insertOrThrow("airports_recent", null, values);
    }

    private Cursor queryAirports(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return queryTable("airports", projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryAirportsById(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // The id column is qualified with the table name, in the same form used for the favourite
        // and recent deletes.
        return queryTableById("airports", "airports._id", uri, projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryBaggageTypes(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return queryTable("baggage_types", projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryBaggageTypesById(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return queryTableById("baggage_types", "baggage_types._id", uri, projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryCardTypes(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return queryTable("card_types", projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryCardTypesById(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return queryTableById("card_types", "card_types._id", uri, projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryAirportsFavourites(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Reads favourites through the airports join, so only favourites whose server id matches
        // an airport row are returned.
        return queryTable(getAirportTables("airports_favourites", "airports_favourites_server_id"), projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryAirportsRecent(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Recents are read the same way as favourites, through the airports join, so unmatched
        // rows are left out as well.
        return queryTable(getAirportTables("airports_recent", "airports_recent_server_id"), projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryFlightSectors(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Sectors are joined on their destination airport, so each row carries that airport's
        // columns and sectors without one are dropped.
        return queryTable(getAirportTables("flight_sectors", "flight_sectors_destination_server_id"), projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryFlightSectorDays(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        // Sector days are read from their own table with no join.
        return queryTable("flight_sector_days", projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryMealTypes(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return queryTable("meal_types", projection, selection, selectionArgs, sortOrder);
    }

    private Cursor queryCountries(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return queryTable("countries", projection, selection, selectionArgs, sortOrder);
    }
    
    private int updateAirportsRecent(ContentValues values, String selection, String[] selectionArgs)
    {
        // The caller's selection limits which recent rows change; no id is taken from the URI.
        return db.update("airports_recent", values, selection, selectionArgs);
    }

    private int updateFlightSectorDays(ContentValues values, String selection, String[] selectionArgs)
    {
        return db.update("flight_sector_days", values, selection, selectionArgs);
    }

    /**
     * Builds a join expression used as the table argument; the column names are unqualified, so
     * each must exist in only one of the joined tables.
     */
    private String getAirportTables(String tableName, String tableServerIdColumn)
    {
        // For ("airports_recent", "airports_recent_server_id") this yields "airports_recent inner
        // join airports on airports_server_id = airports_recent_server_id".
        return tableName + " inner join airports on " + "airports_server_id" + " = " + tableServerIdColumn;
    }
}
