/*
 * Groups the column-name strings used to build and read cursors for seats, amendments, tariffs,
 * passengers, baggage, bookings, flight status, flights and airports. Each nested class holds
 * plain string constants, so the same text in two groups names the same column; for example,
 * "passenger_rph" appears in both Passenger and Baggage. The three getFields methods return
 * projection arrays, and the order of each array fixes the column index of every name in a cursor
 * built from it.
 */
package com.callarix.app.data;

public class CursorFields {

    /**
     * The seat columns hold two identifiers (flight_seat_id and seat_identifier), separate x and y
     * grid coordinates, and a set of is_* attributes.
     */
    public static class Seat {
        public static final String FLIGHT_SEAT_ID = "flight_seat_id";
        public static final String SEAT_IDENTIFIER = "seat_identifier";
        public static final String GRID_POS_X = "grid_pos_x";
        public static final String GRID_POS_Y = "grid_pos_y";
        public static final String IS_RESERVED = "is_reserved";
        public static final String DISPLAY_SEAT = "display_seat";
        public static final String IS_EXTRA_LEG_ROOM = "is_extra_leg_room";
        public static final String IS_EMERGENCY_EXIT = "is_emergency_exit";
        public static final String IS_AISLE = "is_aisle";
        public static final String IS_INFANT_ALLOWED = "is_infant_allowed";
    }

    /**
     * Amendment and Baggage both use "key", and Amendment, Tariff and Booking-related amounts use
     * plain names like "amount", so a column name alone does not tell which group a column came
     * from.
     */
    public static class Amendment {
        public static final String KEY = "key";
        public static final String AMOUNT = "amount";
    }

    public static class Tariff {
        public static final String NAME = "name";
        public static final String DESCRIPTION = "description";
        public static final String AMOUNT = "amount";
    }

    public static class Passenger {
        public static final String TYPE = "type";
        public static final String PERSON_GUID = "person_guid";
        public static final String CHECK_IN_TYPE = "check_in_type";
        public static final String FIRST_NAME = "first_name";
        public static final String SURNAME = "surname";
        public static final String TITLE = "title";
        public static final String DATE_OF_BIRTH = "date_of_birth";
        public static final String PASSENGER_RPH = "passenger_rph";
        public static final String EMAIL_ADDRESS = "email_address";
        public static final String MEAL_TYPE_KEY = "meal_type_key";
        public static final String MEAL_TYPE_VALUE = "meal_type_value";
    }

    public static class Baggage {
        public static final String KEY = "key";
        public static final String VALUE = "value";
        public static final String COUNT = "count";
        public static final String PASSENGER_RPH = "passenger_rph";
    }

    /**
     * Booking columns carry totals and individual charges; each is a separate column rather than
     * part of one combined value.
     */
    public static class Booking {
        public static final String TOTAL_AMOUNT = "total_amount";
        public static final String TOTAL_FARE_AMOUNT = "total_fare_amount";
        public static final String CARD_FEES = "card_fess";
        public static final String SPORTS_EQUIPMENT_CHARGE_SKIS = "sports_equipment_charge_skis";
        public static final String SPORTS_EQUIPMENT_CHARGE_GOLD_CLUBS = "sports_equipment_charge_golf_clubs";
    }

    public static class FlightStatus {
        public static final String ARRIVAL_AIRPORT_NAME = "arrival_airport_name";
        public static final String DEPARTURE_AIRPORT_NAME = "departure_airport_name";
        public static final String FLIGHT_NUMBER = "flight_number";
        public static final String TIME = "time";
        public static final String STATUS = "status";
        /**
         * ID is "_id", the column name Android's CursorAdapter requires, and getFields puts it
         * first so it sits at index 0.
         */
        public static final String ID = "_id";

        /**
         * Returns a new array on each call, so a caller may change it without affecting later
         * calls. The order is ID, arrival and departure airport names, flight number, status, then
         * time, which differs from the order in which the constants are declared.
         */
        public static String[] getFields() {
            String[] fields = {
                    FlightStatus.ID,
                    FlightStatus.ARRIVAL_AIRPORT_NAME,
                    FlightStatus.DEPARTURE_AIRPORT_NAME,
                    FlightStatus.FLIGHT_NUMBER,
                    FlightStatus.STATUS,
                    FlightStatus.TIME
            };
            return fields;
        }
    }

    public static class Flights {
        public static final String ARRIVAL_TIME = "arrival_time";
        public static final String DEPARTURE_TIME = "departure_time";
        public static final String FLIGHT_ID = "flight_id";
        public static final String XML = "xml";
        /**
         * Flights also declares "_id" and reuses the same airport-name strings as FlightStatus, so
         * rows of both groups use identical column names for those values.
         */
        public static final String ID = "_id";
        public static final String FLIGHT_NUMBER = "flight_number";
        public static final String ADULT_FARE = "adult_fare";
        public static final String YOUTH_FARE = "youth_fare";
        public static final String CHILD_FARE = "child_fare";
        public static final String INFANT_FARE = "infant_fare";
        public static final String MAX_CHILD_AGE = "max_child_age";
        public static final String ADULT_DISCOUNT = "adult_discount";
        public static final String CHILD_DISCOUNT = "child_discount";
        public static final String CURRENCY_CODE = "currency_code";
        public static final String TOTAL_FARE = "total_fare";
        public static final String TOTAL_FUEL_SURCHARGES = "total_fuel_surcharges";
        public static final String TOTAL_BAGGAGE_COST = "total_baggage_cost";
        public static final String TOTAL_CHECK_IN_FEES = "total_checkin_fees";
        public static final String TOTAL_SEAT_FEES = "total_seat_fees";
        public static final String DEPARTURE_AIRPORT_NAME = "departure_airport_name";
        public static final String ARRIVAL_AIRPORT_NAME = "arrival_airport_name";
        public static final String DEPARTURE_AIRPORT_CODE = "departure_airport_code";
        public static final String ARRIVAL_AIRPORT_CODE = "arrival_airport_code";
        public static final String DEPARTURE_AIRPORT_CURRENCY = "departure_airport_currency";
        public static final String ARRIVAL_AIRPORT_CURRENCY = "arrival_airport_currency";
        public static final String FLIGHT_FULL = "full";
        public static final String HAS_SEAT_BOOKING_AVAILABLE = "has_seat_booking_available";
        public static final String TOTAL_MEAL_FEES = "total_meal_fees";
        public static final String IS_MEAL_AVAILABLE = "is_meal_available";

        /**
         * Lists 19 of the 29 declared names. The two discounts, the currency code, the fuel,
         * baggage, check-in, seat and meal totals, and the seat-booking and meal availability
         * flags are declared but left out, so a cursor built from this projection has none of
         * those columns.
         */
        public static String[] getFields() {
            // The order here fixes the column indexes: ID is 0, the two times are 1 and 2, the
            // fares follow, and FLIGHT_FULL is last at index 18.
            String[] fields = {
                    Flights.ID,
                    Flights.ARRIVAL_TIME,
                    Flights.DEPARTURE_TIME,
                    Flights.FLIGHT_ID,
                    Flights.FLIGHT_NUMBER,
                    Flights.ADULT_FARE,
                    Flights.YOUTH_FARE,
                    Flights.CHILD_FARE,
                    Flights.INFANT_FARE,
                    Flights.MAX_CHILD_AGE,
                    Flights.TOTAL_FARE,
                    Flights.XML,
                    Flights.DEPARTURE_AIRPORT_NAME,
                    Flights.ARRIVAL_AIRPORT_NAME,
                    Flights.DEPARTURE_AIRPORT_CODE,
                    Flights.DEPARTURE_AIRPORT_CURRENCY,
                    Flights.ARRIVAL_AIRPORT_CODE,
                    Flights.ARRIVAL_AIRPORT_CURRENCY,
                    Flights.FLIGHT_FULL
            };
            return fields;
        }
    }

    public static class Airport {
        public static final String CODE = "code";
        public static final String NAME = "name";

        /**
         * Airport has no "_id" entry, so code is at index 0 and name at index 1. The final local
         * only stops reassignment of the variable; a new array is still returned on each call.
         */
        public static String[] getFields() {
            final String[] fields = {
                    Airport.CODE,
                    Airport.NAME
            };
            return fields;
        }
    }
}
