/*
 * Runs background data requests chosen by a request-type code stored in the intent: doWork sends
 * the code to one rt method, and getWorkEvent maps the same code to the matching event object.
 * Each remote fetch calls the SOAP client with the current user's token and hands the raw response
 * to the inherited parseAndStore. If the parser then flags an invalid session, the fetch gets a
 * new session token and repeats once. The airport requests instead write favourite and recent
 * airport rows through the content resolver, and callers choose a request by preparing an intent
 * with one of the static setIntentExtras helpers.
 */
package com.callarix.app.services.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.callarix.app.Constants;
import com.callarix.app.User;
import com.callarix.app.client.ClientResponse;
import com.callarix.app.client.Jet2SOAPClient;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.MealType;
import com.callarix.app.parsers.xml.AirportsParser;
import com.callarix.app.parsers.xml.BaggageTypesParser;
import com.callarix.app.parsers.xml.CardTypesParser;
import com.callarix.app.parsers.xml.CountriesParser;
import com.callarix.app.parsers.xml.FlightSectorsParser;
import com.callarix.app.parsers.xml.MealTypesParser;
import com.callarix.app.providers.DataProvider;
import com.callarix.app.services.data.events.AddFavouriteAirportEvent;
import com.callarix.app.services.data.events.AddRecentAirportEvent;
import com.callarix.app.services.data.events.GetAirportsEvent;
import com.callarix.app.services.data.events.GetBaggageTypesEvent;
import com.callarix.app.services.data.events.GetCardTypesEvent;
import com.callarix.app.services.data.events.GetDataEvent;
import com.callarix.app.services.data.events.GetFlightSectorsEvent;
import com.callarix.app.services.data.events.GetMealTypesEvent;
import com.callarix.app.services.events.WorkEvent;
import com.callarix.app.services.security.SecurityService;

import java.util.ArrayList;
import java.util.List;

public class DataService extends SecurityService {

    private static final String TAG = DataService.class.getSimpleName();

    /**
     * Request-type codes are read by doWork and getWorkEvent and written by the static setters, so
     * all three must agree, and each code must stay distinct because each switch picks its branch
     * by value.
     */
    private static final int RT_GET_DATA = 1;
    private static final int RT_GET_BAGGAGE_TYPES = 2;
    private static final int RT_GET_CARD_TYPES = 3;
    private static final int RT_ADD_FAVOURITE_AIRPORT = 4;
    private static final int RT_ADD_RECENT_AIRPORT = 5;
    private static final int RT_GET_AIRPORTS = 6;
    private static final int RT_GET_FLIGHT_SECTORS = 7;
    private static final int RT_GET_MEAL_TYPES = 8;


    /**
     * Extra key prefixed with the class's simple name, so it resolves to
     * "DataService.EXTRA_AIRPORT_CODE" and is scoped to this service's name.
     */
    private static final String EXTRA_AIRPORT_CODE = TAG + ".EXTRA_AIRPORT_CODE";

    @Override
    protected void doWork(final Intent intent, final int requestType, final long requestStartTime, final long lastSuccessRequestStartTime) throws Exception {
        switch (requestType) {
            case RT_GET_DATA: {
                rtGetData();
                break;
            }
            case RT_GET_BAGGAGE_TYPES: {
                rtGetBaggageTypes();
                break;
            }
            case RT_GET_CARD_TYPES: {
                rtGetCardTypes();
                break;
            }
            case RT_ADD_FAVOURITE_AIRPORT: {
                rtAddFavouriteAirport(intent);
                break;
            }
            case RT_ADD_RECENT_AIRPORT: {
                rtAddRecentAirport(intent);
                break;
            }
            case RT_GET_AIRPORTS: {
                rtGetAirports();
                break;
            }
            case RT_GET_FLIGHT_SECTORS: {
                rtGetFlightSectors();
                break;
            }
            case RT_GET_MEAL_TYPES: {
                rtGetMealTypes();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected WorkEvent getWorkEvent(final Intent intent, final int requestType) {
        WorkEvent event = null;
        switch (requestType) {
            case RT_GET_DATA: {
                event = new GetDataEvent();
                break;
            }
            case RT_GET_BAGGAGE_TYPES: {
                event = new GetBaggageTypesEvent();
                break;
            }
            case RT_GET_CARD_TYPES: {
                event = new GetCardTypesEvent();
                break;
            }
            case RT_ADD_FAVOURITE_AIRPORT: {
                event = new AddFavouriteAirportEvent();
                break;
            }
            case RT_ADD_RECENT_AIRPORT: {
                event = new AddRecentAirportEvent();
                break;
            }
            case RT_GET_AIRPORTS: {
                event = new GetAirportsEvent();
                break;
            }
            case RT_GET_FLIGHT_SECTORS: {
                event = new GetFlightSectorsEvent();
                break;
            }
            case RT_GET_MEAL_TYPES: {
                event = new GetMealTypesEvent();
                break;
            }
        }
        return event;
    }

    /**
     * Entry point from doWork; passing true allows one retry after renewing the session.
     */
    private void rtGetAirports() throws Exception {
        rtGetAirports(true);
    }

    /**
     * The response is parsed and stored before the session check. If the parser then reports an
     * invalid session, rtGetSessionToken runs and the call repeats with false, so a second invalid
     * result ends without another retry. The token is read from User again on the retry call.
     */
    private void rtGetAirports(final boolean shouldRetryRequestOnSessionError) throws Exception {
        final ClientResponse response = Jet2SOAPClient.getDefault(getApplicationContext()).getAirports(User.getDefault().getToken());

        final AirportsParser parser = new AirportsParser();
        parseAndStore(parser, response.getResponseData());

        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            rtGetAirports(false);
        }
    }

    private void rtGetFlightSectors() throws Exception {
        rtGetFlightSectors(true);
    }

    /**
     * Follows the same fetch, parse, store and single-retry pattern as rtGetAirports, but for
     * flight sectors.
     */
    private void rtGetFlightSectors(final boolean shouldRetryRequestOnSessionError) throws Exception {
        final ClientResponse response = Jet2SOAPClient.getDefault(getApplicationContext()).getFlightSectors(User.getDefault().getToken());

        final FlightSectorsParser parser = new FlightSectorsParser();
        parseAndStore(parser, response.getResponseData());

        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            rtGetFlightSectors(false);
        }
    }

    /**
     * Fetches five reference lists in a fixed order, each with its own single retry; airports are
     * not among them. Each call can throw, so a failure stops the later fetches: a card-type
     * error, for example, leaves meal types, sectors and countries unfetched in that run.
     */
    private void rtGetData() throws Exception {
        rtGetBaggageTypes(true);
        rtGetCardTypes(true);
        rtGetMealTypes(true);
        rtGetFlightSectors(true);
        rtGetCountries(true);
    }

    private void rtGetBaggageTypes() throws Exception {
        rtGetBaggageTypes(true);
    }

    /**
     * A false flag marks the second attempt, and with false an invalid session ends the method
     * without fetching a new token.
     */
    private void rtGetBaggageTypes(final boolean shouldRetryRequestOnSessionError) throws Exception {
        final ClientResponse  response = Jet2SOAPClient.getDefault(getApplicationContext()).getBaggageTypes(User.getDefault().getToken());

        final BaggageTypesParser parser = new BaggageTypesParser();
        parseAndStore(parser, response.getResponseData());

        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            rtGetBaggageTypes(false);
        }
    }

    private void rtGetCardTypes() throws Exception {
        rtGetCardTypes(true);
    }

    private void rtGetCardTypes(final boolean shouldRetryRequestOnSessionError) throws Exception {
        final ClientResponse  response = Jet2SOAPClient.getDefault(getApplicationContext()).getCardTypes(User.getDefault().getToken());

        final CardTypesParser parser = new CardTypesParser();
        parseAndStore(parser, response.getResponseData());

        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            rtGetCardTypes(false);
        }
    }

    /**
     * Adds the code as a favourite only when no row with that server id exists, so repeating the
     * request for the same code still leaves one row.
     */
    private void rtAddFavouriteAirport(final Intent intent) throws Exception {
        final String airportCode = intent.getStringExtra(EXTRA_AIRPORT_CODE);

        final ContentResolver resolver = getApplicationContext().getContentResolver();

        Cursor cursor = resolver.query(DataProvider.uriAirportsFavourites(getApplicationContext()), new String[] { "airports_favourites._id" }, "airports_favourites_server_id=?", new String[] { airportCode }, null);
        // A null cursor and a cursor with no rows both count as not yet a favourite and lead to
        // the insert.
        if (cursor == null || !cursor.moveToFirst() || cursor.getCount() == 0)  {
            final ContentValues values = new ContentValues();
            values.put("airports_favourites_server_id", airportCode);

            resolver.insert(DataProvider.uriAirportsFavourites(getApplicationContext()), values);
        }

        // The lookup cursor is closed after the insert, whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Records the airport as recently used. An existing row only gets a fresh timestamp, while a
     * new code is inserted and the table is then trimmed.
     */
    private void rtAddRecentAirport(final Intent intent) {
        final String airportCode = intent.getStringExtra(EXTRA_AIRPORT_CODE);

        final ContentResolver resolver = getApplicationContext().getContentResolver();

        final ContentValues values = new ContentValues();
        // The timestamp is set before the branch, so both the update and the insert carry the
        // current time in milliseconds.
        values.put("airports_recent_timestamp", System.currentTimeMillis());

        Cursor cursor = resolver.query(DataProvider.uriAirportsRecent(getApplicationContext()), new String[] { "airports_recent._id" }, "airports_recent_server_id=?", new String[] { airportCode }, null);
        // An existing row is updated in place, so the row count does not change and no trimming is
        // needed on this path.
        if (cursor != null && cursor.moveToFirst())  {
            resolver.update(DataProvider.uriAirportsRecent(getApplicationContext()), values, "airports_recent_server_id=?", new String[] { airportCode });
        }
        else {
            // The lookup cursor is closed here because the variable is reassigned to the count
            // query below.
            if (cursor != null) {
                cursor.close();
            }

            values.put("airports_recent_server_id", airportCode);
            resolver.insert(DataProvider.uriAirportsRecent(getApplicationContext()), values);

            // Keep at most 10 recent airports by dropping the oldest entry
            cursor = resolver.query(DataProvider.uriAirportsRecent(getApplicationContext()), new String[] { "airports_recent._id" }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Each call inserts at most one row, so if the table was at the limit beforehand
                // the count is now one over and a single delete restores it. With a limit of 10,
                // for example, the eleventh distinct airport removes the oldest. Rows that share
                // the minimum timestamp are all deleted together.
                if (cursor.getCount() > Constants.NUMBER_OF_RECENT_AIRPORTS) {
                    // The where clause uses a subquery to match rows whose timestamp equals the
                    // smallest timestamp in the table. It names only columns, so the delete passes
                    // no selection args.
                    final StringBuilder where = new StringBuilder();
                    where.append("airports_recent_timestamp");
                    where.append("=(SELECT MIN(");
                    where.append("airports_recent_timestamp");
                    where.append(") FROM ");
                    where.append("airports_recent");
                    where.append(")");

                    resolver.delete(DataProvider.uriAirportsRecent(getApplicationContext()), where.toString(), null);
                }
            }
        }

        // Closes whichever cursor is current: the lookup cursor on the update path or the count
        // cursor on the insert path.
        if (cursor != null) {
            cursor.close();
        }
    }

    private void rtGetMealTypes() throws Exception {
        rtGetMealTypes(true);
    }

    /**
     * After the fetch, the stored meal types are read back sorted by name and published through
     * Booking.setMealTypes. On a first attempt with an invalid session this read is skipped and
     * left to the retry call. If the retry also sees an invalid session, its else branch still
     * runs and publishes whatever rows are stored.
     */
    private void rtGetMealTypes(final boolean shouldRetryRequestOnSessionError) throws Exception {
        final ClientResponse  response = Jet2SOAPClient.getDefault(getApplicationContext()).getMealTypes(User.getDefault().getToken());

        final MealTypesParser parser = new MealTypesParser();
        parseAndStore(parser, response.getResponseData());

        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            rtGetMealTypes(false);
        }
        else {
            final String[] projection = new String[] { "meal_types_server_id", "meal_types_name" };
            final String sortOrder = "meal_types_name";

            Cursor cursor = getApplicationContext().getContentResolver().query(DataProvider.uriMealTypes(getApplicationContext()), projection, null, null, sortOrder);
            // With a null cursor or no stored rows, setMealTypes is not called at all.
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once before the loop because they are the same for
                // every row.
                final int serverIdIndex = cursor.getColumnIndex("meal_types_server_id");
                final int nameIndex = cursor.getColumnIndex("meal_types_name");

                final List<MealType> result = new ArrayList<MealType>();
                // A do-while is used because moveToFirst has already placed the cursor on the
                // first row, which a plain while on moveToNext would skip.
                do {
                    final MealType mealType = new MealType(cursor.getString(serverIdIndex), cursor.getString(nameIndex));
                    result.add(mealType);
                }
                while (cursor.moveToNext());

                // The array is sized to the list, so it holds exactly the rows read, in name
                // order.
                Booking.setMealTypes(result.toArray(new MealType[result.size()]));
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void rtGetCountries() throws Exception {
        rtGetCountries(true);
    }

    /**
     * Fetches the country list with the same single-retry rule; rtGetData reaches it as the last
     * of its fetches.
     */
    private void rtGetCountries(final boolean shouldRetryRequestOnSessionError) throws Exception {
        final ClientResponse  response = Jet2SOAPClient.getDefault(getApplicationContext()).getCountries(User.getDefault().getToken());

        final CountriesParser parser = new CountriesParser();
        parseAndStore(parser, response.getResponseData());

        if (parser.isSessionInvalid() && shouldRetryRequestOnSessionError) {
            rtGetSessionToken();
            rtGetCountries(false);
        }
    }

    /**
     * Each intent helper sets the request-type extra that doWork later reads to pick its branch.
     */
    public static void setIntentExtrasGetData(final Intent intent) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_DATA);
    }

    public static void setIntentExtrasGetBaggageTypes(final Intent intent) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_BAGGAGE_TYPES);
    }

    public static void setIntentExtrasGetCardTypes(final Intent intent) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_CARD_TYPES);
    }

    /**
     * The code is stored as given, with no null or format check; rtAddFavouriteAirport reads it
     * back under EXTRA_AIRPORT_CODE.
     */
    public static void setIntentExtrasAddFavouriteAirport(final Intent intent, final String airportCode) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_ADD_FAVOURITE_AIRPORT);
        intent.putExtra(EXTRA_AIRPORT_CODE, airportCode);
    }

    /**
     * rtAddRecentAirport reads the code back from the same EXTRA_AIRPORT_CODE key.
     */
    public static void setIntentExtrasAddRecentAirport(final Intent intent, final String airportCode) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_ADD_RECENT_AIRPORT);
        intent.putExtra(EXTRA_AIRPORT_CODE, airportCode);
    }

    public static void setIntentExtrasGetAirports(final Intent intent) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_AIRPORTS);
    }

    public static void setIntentExtrasGetFlightSectors(final Intent intent) {
        intent.putExtra(EXTRA_REQUEST_TYPE, RT_GET_FLIGHT_SECTORS);
    }
}
