/*
 * Process-wide holder of booking-flow state: session token, booking, amendment, flight search,
 * chosen airports, current view state, card types and countries loaded lazily from the content
 * provider, and passengers saved in SharedPreferences. getDefault caches one instance and also
 * registers it on the application object, so both places refer to the same User. writeToParcel and
 * the Parcel constructor must write and read the same fields in the same order: the token, four
 * optional airports, booking, amendment and flight search. Card types, countries, view state,
 * saved passengers and the cursor are never parcelled. Saved passengers are Java-serialised,
 * Base64-encoded and stored as a single preference string.
 */
package com.callarix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.callarix.app.domain.Airport;
import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.CardType;
import com.callarix.app.domain.Country;
import com.callarix.app.domain.FlightSearch;
import com.callarix.app.providers.DataProvider;
import com.callarix.app.utils.SavedPassenger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class User implements Parcelable {

    /**
     * Used both as the preferences file name and as the key inside that file.
     */
    private static final String SAVED_PASSENGERS = "saved_passengers_prefs";

    /**
     * The states are contiguous from 0 to 7; setViewState checks this numeric range, so adding a
     * state means widening that bound.
     */
    public static final int VIEW_STATE_SEARCH = 0;
    public static final int VIEW_STATE_OUTGOING = 1;
    public static final int VIEW_STATE_RETURN = 2;
    public static final int VIEW_STATE_EXTRAS = 3;
    public static final int VIEW_STATE_REVIEW = 4;
    public static final int VIEW_STATE_PASSENGERS = 5;
    public static final int VIEW_STATE_PAYMENT = 6;
    public static final int VIEW_STATE_CONFIRM = 7;

    /**
     * Static cache filled by getDefault; instances built from a Parcel do not replace it.
     */
    private static User instance = null;
    private UUID token;
    private Booking booking;
    private Amendment amendment;

    /**
     * A new User starts with an empty search, but the Parcel constructor assigns whatever was
     * parcelled, which may be null.
     */
    private FlightSearch flightSearch = new FlightSearch();

    private CardType[] cardTypes = null;
    private Country[] countries = null;

    private Airport flightStatusAirportDeparture = null;
    private Airport flightStatusAirportArrival = null;

    private Airport timetableAirportDeparture = null;
    private Airport timetableAirportArrival = null;
    
    /**
     * Lives only in memory; writeToParcel clears it, so it does not survive parcelling.
     */
    private Cursor flightStatusSearchResult = null;

    /**
     * Starts at VIEW_STATE_SEARCH, and a User rebuilt from a Parcel also starts there because this
     * field is not written.
     */
    private int viewState = 0;

    private ArrayList<SavedPassenger> savedPassengers = null;


    /**
     * Private, so only getDefault and CREATOR create instances.
     */
    private User() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes. Each airport is preceded by an int
     * flag, and only a positive flag means that a parcelable follows.
     */
    protected User(Parcel in) {
        String tokenString = in.readString();
        // writeToParcel writes an empty string for a null token; TextUtils.isEmpty treats both
        // null and empty as absent, so no UUID is parsed in that case.
        if(!TextUtils.isEmpty(tokenString)) {
            token = UUID.fromString(tokenString);
        }

        if (in.readInt() > 0) {
            flightStatusAirportDeparture = in.readParcelable(Airport.class.getClassLoader());
        }
        else {
            flightStatusAirportDeparture = null;
        }

        if (in.readInt() > 0) {
            flightStatusAirportArrival = in.readParcelable(Airport.class.getClassLoader());
        }
        else {
            flightStatusAirportArrival = null;
        }

        if (in.readInt() > 0) {
            timetableAirportDeparture = in.readParcelable(Airport.class.getClassLoader());
        }
        else {
            timetableAirportDeparture = null;
        }

        if (in.readInt() > 0) {
            timetableAirportArrival = in.readParcelable(Airport.class.getClassLoader());
        }
        else {
            timetableAirportArrival = null;
        }

        // These three are written without a presence flag, because Parcel.writeParcelable records
        // null itself and readParcelable returns null for it.
        booking = in.readParcelable(Booking.class.getClassLoader());
        amendment = in.readParcelable(Amendment.class.getClassLoader());
        flightSearch = in.readParcelable(FlightSearch.class.getClassLoader());
    }

    /**
     * Required for Parcelable unmarshalling; the User it returns is separate from the cached
     * default unless a caller passes it to setUserInstance.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Looks in three places in turn: the static cache, then the application's stored User, and
     * only then a new instance, which it also registers on the application. Before
     * Jet2Application.onCreate has run, getApplication returns null and this call throws
     * NullPointerException.
     */
    public static User getDefault() {
        if (instance == null) {
            instance = Jet2Application.getApplication().getUserInstance();
            if (instance == null){
                instance = new User();
                Jet2Application.getApplication().setUserInstance(instance);
            }
        }
        return instance;
    }

    public UUID getToken() {
        return token;
    }

    public void setToken(UUID token) {
        this.token = token;
    }

    public Booking getBooking() {
        return booking;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public FlightSearch getFlightSearch() {
        return flightSearch;
    }

    public void setFlightSearch(FlightSearch flightSearch) {
        this.flightSearch = flightSearch;
    }

    /**
     * Loads on first use. If the query finds no rows, the field stays null, so every call queries
     * again and returns null.
     */
    public CardType[] getCardTypes() {
        if (cardTypes == null) {
            loadCardTypes();
        }
        return cardTypes;
    }

    public void setCardTypes(CardType[] cardTypes) {
        this.cardTypes = cardTypes;
    }

    /**
     * Same lazy pattern as getCardTypes: an empty countries table leaves null, and every call
     * queries again.
     */
    public Country[] getCountries() {
        if (countries == null) {
            loadCountries();
        }
        return countries;
    }

    public void setCountries(Country[] countries) {
        this.countries = countries;
    }

    public Airport getFlightStatusAirportDeparture() {
        return flightStatusAirportDeparture;
    }

    public void setFlightStatusAirportDeparture(Airport flightStatusAirportDeparture) {
        this.flightStatusAirportDeparture = flightStatusAirportDeparture;
    }

    public Airport getFlightStatusAirportArrival() {
        return flightStatusAirportArrival;
    }

    public void setFlightStatusAirportArrival(Airport flightStatusAirportArrival) {
        this.flightStatusAirportArrival = flightStatusAirportArrival;
    }

    public Airport getTimetableAirportDeparture() {
        return timetableAirportDeparture;
    }

    public void setTimetableAirportDeparture(Airport timetableAirportDeparture) {
        this.timetableAirportDeparture = timetableAirportDeparture;
    }

    public Airport getTimetableAirportArrival() {
        return timetableAirportArrival;
    }

    public void setTimetableAirportArrival(Airport timetableAirportArrival) {
        this.timetableAirportArrival = timetableAirportArrival;
    }

    public Cursor getFlightStatusSearchResult() {
        return flightStatusSearchResult;
    }

    public void setFlightStatusSearchResult(Cursor flightStatusSearchResult) {
        this.flightStatusSearchResult = flightStatusSearchResult;
    }

    public Amendment getAmendment() {
        return amendment;
    }

    public void setAmendment(Amendment amendment) {
        this.amendment = amendment;
    }

    public void setViewState(int viewState) {
        // Any value outside 0–7 fails fast, so getBookingStateForViewState only ever sees a known
        // state.
        if ((viewState < 0) || (viewState > 7)) {
            throw new IllegalStateException("Invalid view state");
        }
        this.viewState = viewState;
    }

    public int getViewState() {
        return viewState;
    }

    // Maps the current view state to the corresponding booking state code
    public int getBookingStateForViewState() {
        // SEARCH, OUTGOING and RETURN keep the default 0. For example, PASSENGERS (5) maps to 2,
        // the same as REVIEW, and CONFIRM (7) maps to 6; in this mapping no view state gives 4 or
        // 5.
        int bookingState = 0;

        switch (viewState) {
            case VIEW_STATE_EXTRAS:
                bookingState = 1;
                break;
            case VIEW_STATE_REVIEW:
            case VIEW_STATE_PASSENGERS:
                bookingState = 2;
                break;
            case VIEW_STATE_PAYMENT:
                bookingState = 3;
                break;
            case VIEW_STATE_CONFIRM:
                bookingState = 6;
                break;
        }

        return bookingState;
    }

    /**
     * Reads from storage only while the in-memory list is null; afterwards callers get, and can
     * change, the same list, which persistSavedPassengers writes.
     */
    public ArrayList<SavedPassenger> getSavedPassengers(Context context) {

        if (savedPassengers == null) {

            SharedPreferences sharedPrefs = context.getSharedPreferences(SAVED_PASSENGERS,
                    Context.MODE_PRIVATE);
            String data = sharedPrefs.getString(SAVED_PASSENGERS, "");

            // Any failure, such as no stored value, corrupt data or an incompatible class, is
            // caught and replaced by a new empty list, so a normal read never returns null.
            try {
                byte[] b = Base64.decode(data.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream bi = new ByteArrayInputStream(b);
                ObjectInputStream si = new ObjectInputStream(bi);
                // The cast checks only that the object is an ArrayList; the element type is not
                // checked at runtime.
                savedPassengers = (ArrayList<SavedPassenger>)si.readObject();

            } catch (Exception e) {
                e.printStackTrace();
                savedPassengers = new ArrayList<SavedPassenger>();
            }

        }

        return savedPassengers;
    }

    /**
     * Writes whatever list is currently in memory, so call getSavedPassengers first to load it.
     * Exceptions are printed and swallowed, which leaves the previously stored value in place.
     */
    public void persistSavedPassengers(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SAVED_PASSENGERS,
                Context.MODE_PRIVATE);

        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(savedPassengers);
            so.flush();

            // Base64.DEFAULT may insert line breaks; decoding with DEFAULT in getSavedPassengers
            // accepts them.
            String encoded = new String(Base64.encode(bo.toByteArray(), Base64.DEFAULT));

            // commit writes to disk synchronously on the calling thread, unlike apply.
            sharedPrefs.edit().putString(SAVED_PASSENGERS, encoded).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null token is written as an empty string, which the Parcel constructor turns back into
        // null.
        String tokenString = "";
        if (token != null) {
            tokenString = token.toString();
        }
        dest.writeString(tokenString);

        // A flag of 1 or 0 goes before each optional airport, so the reader knows whether a
        // parcelable follows.
        if (flightStatusAirportDeparture != null) {
            dest.writeInt(1);
            dest.writeParcelable(flightStatusAirportDeparture, flags);
        } else {
            dest.writeInt(0);
        }

        if (flightStatusAirportArrival != null) {
            dest.writeInt(1);
            dest.writeParcelable(flightStatusAirportArrival, flags);
        } else {
            dest.writeInt(0);
        }

        if (timetableAirportDeparture != null) {
            dest.writeInt(1);
            dest.writeParcelable(timetableAirportDeparture, flags);
        } else {
            dest.writeInt(0);
        }

        if (timetableAirportArrival != null) {
            dest.writeInt(1);
            dest.writeParcelable(timetableAirportArrival, flags);
        } else {
            dest.writeInt(0);
        }

        dest.writeParcelable(booking, flags);
        dest.writeParcelable(amendment, flags);
        dest.writeParcelable(flightSearch, flags);

        // The search result cursor is not parcelled
        flightStatusSearchResult = null;
    }

    /**
     * Queries the card-types table through the application context, sorted by name. It sets the
     * field only when at least one row exists, and the finally block closes the cursor even when
     * reading fails. Exceptions from the query reach the caller of getCardTypes.
     */
    private void loadCardTypes() {
        String[] projection = new String[] {
                "card_types_server_id",
                "card_types_name",
                "card_types_percent"
        };
        String sortOrder = "card_types_name";
        Context context = Jet2Application.getApplication().getApplicationContext();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DataProvider.uriCardTypes(context),
                    projection, null, null, sortOrder);

            // moveToFirst returns false for an empty result, which leaves cardTypes null.
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once, before the row loop, using the same names as
                // the projection.
                int iServerId = cursor.getColumnIndex("card_types_server_id");
                int iName = cursor.getColumnIndex("card_types_name");
                int iPercent = cursor.getColumnIndex("card_types_percent");

                List<CardType> cardTypes = new ArrayList<>();
                do {
                    CardType cardType = new CardType(
                            cursor.getString(iServerId),
                            cursor.getString(iName),
                            cursor.getDouble(iPercent)
                    );
                    cardTypes.add(cardType);
                } while (cursor.moveToNext());

                setCardTypes(cardTypes.toArray(new CardType[cardTypes.size()]));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same query-and-build pattern as loadCardTypes, for the countries table sorted by name; no
     * rows leaves countries null.
     */
    private void loadCountries() {
        String[] projection = new String[] {
                "countries_server_id",
                "countries_name"
        };
        String sortOrder = "countries_name";
        Context context = Jet2Application.getApplication().getApplicationContext();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DataProvider.uriCountries(context),
                    projection, null, null, sortOrder);

            if (cursor != null && cursor.moveToFirst()) {
                int iServerId = cursor.getColumnIndex("countries_server_id");
                int iName = cursor.getColumnIndex("countries_name");

                List<Country> countries = new ArrayList<>();
                do {

                    Country country = new Country(
                            cursor.getString(iServerId),
                            cursor.getString(iName)
                    );
                    countries.add(country);
                } while (cursor.moveToNext());

                // The result is set on this object.
                setCountries(countries.toArray(new Country[countries.size()]));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
