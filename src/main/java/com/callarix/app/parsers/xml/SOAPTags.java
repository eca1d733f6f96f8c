/*
 * Holds the element local names that appear in the service's SOAP replies as string constants. The
 * top level holds a few names outside any operation, and each nested class holds the names for one
 * operation's reply. Java string comparison is exact and case-sensitive, so each value has to
 * match the element name character for character. Several classes repeat the same text, and one
 * element name can sit under different constant names. Read a constant's value rather than
 * trusting its name.
 */
package com.callarix.app.parsers.xml;

public class SOAPTags {
    /**
     * "Value" is also declared as VALUE in GetCardTypes, GetBaggageTypes, GetCountriesTypes,
     * LoadBooking and GetMealTypes; these are separate constants with equal text, so editing one
     * leaves the others unchanged.
     */
    public static final String VALUE = "Value";
    public static final String ERROR = "Error";
    public static final String MESSAGE = "Message";
    /**
     * This top-level "Code" is the same text as CODE in GetAirports, GetFlightSectors,
     * GetDestinationAirports and GetRangeFlightSearch, so a comparison on the local name alone
     * cannot tell these apart; the handler has to know which element encloses the text.
     */
    public static final String CODE = "Code";
    public static final String SUCCESS = "Success";

    public static class GetSessionToken {
        /**
         * Same "Token" text that SessionTokenParser compares against as a literal in its
         * endElement, so changing this value does not change what that parser matches.
         */
        public static final String TOKEN= "Token";
    }

    public static class GetAirports {
        public static final String AIRPORTS = "Airports";
        public static final String AIRPORT = "Airport";
        public static final String CODE = "Code";
        public static final String NAME = "Name";
        public static final String DEFAULT_CURRENCY_CODE = "DefaultCurrencyCode";
    }

    /**
     * Pairs a singular DepartureAirport name with a plural ArrivalAirports name plus Airport,
     * while Code and Name carry no departure or arrival prefix, so both sides share those two
     * names.
     */
    public static class GetFlightSectors {
        public static final String FLIGHT_SECTORS = "FlightSectors";
        public static final String FLIGHT_SECTOR = "FlightSector";

        public static final String DEPARTURE_AIRPORT = "DepartureAirport";
        public static final String CODE = "Code";
        public static final String NAME = "Name";

        public static final String ARRIVAL_AIRPORTS = "ArrivalAirports";
        public static final String AIRPORT = "Airport";
        public static final String DEFAULT_CURRENCY_CODE = "DefaultCurrencyCode";
    }

    /**
     * Holds the same Airports, Airport, Code and Name text as GetAirports, but has no currency
     * name.
     */
    public static class GetDestinationAirports {
        public static final String AIRPORTS = "Airports";
        public static final String AIRPORT = "Airport";

        public static final String CODE = "Code";
        public static final String NAME = "Name";
    }

    public static class GetBasicFlightSearch {
        public static final String FLIGHTS = "Flights";
        public static final String FLIGHT = "Flight";

        public static final String DEPARTURE_AIRPORT = "DepartureAirport";
        public static final String ARRIVAL_AIRPORT = "ArrivalAirport";
        public static final String DEPARTURE_TIME = "DepartureTime";
        public static final String ARRIVAL_TIME = "ArrivalTime";

        public static final String FLIGHT_ID = "FlightId";
        public static final String NAME = "Name";
        public static final String FLIGHT_NUMBER = "FlightNumber";

        public static final String ADULT_FARE = "AdultFare";
        public static final String CHILD_FARE = "ChildFare";
        public static final String TOTAL_FARE = "TotalFare";

        /**
         * Here constant names and text differ: INFANT_FARE holds "InfantBaseFare" and
         * TOTAL_FUEL_SURCHARGE holds "TotalFuelSurcharges", the same strings that QuoteBooking and
         * LoadBooking name INFANT_BASE_FARE and TOTAL_FUEL_SURCHARGES.
         */
        public static final String INFANT_FARE = "InfantBaseFare";
        public static final String TOTAL_FUEL_SURCHARGE = "TotalFuelSurcharges";
        public static final String MAX_CHILD_AGE = "MaxChildAge";
        public static final String SEAT_BOOKING_AVAILABLE = "SeatBookingAvailable";
        public static final String YOUTH_FARE = "YouthFare";
        public static final String MEAL_AVAILABLE = "MealAvailable";
    }

    public static class GetRangeFlightSearch {
        /**
         * CurrencyCode and DefaultCurrencyCode are two separate names here, and RANGE holds
         * "RangeFlight".
         */
        public static final String CURRENCY_CODE = "CurrencyCode";
        public static final String DEFAULT_CURRENCY = "DefaultCurrencyCode";
        public static final String FLIGHTS = "Flights";
        public static final String RANGE = "RangeFlight";

        public static final String DEPARTURE_AIRPORT = "DepartureAirport";
        public static final String ARRIVAL_AIRPORT = "ArrivalAirport";
        public static final String DEPARTURE_TIME = "DepartureTime";
        public static final String ARRIVAL_TIME = "ArrivalTime";
        public static final String CODE = "Code";

        public static final String MAX_CHILD_AGE = "MaxChildAge";
        public static final String FLIGHT_ID = "FlightId";
        public static final String NAME = "Name";
        public static final String FLIGHT_NUMBER = "FlightNumber";

        /**
         * These constant names match GetBasicFlightSearch, but the text does not: ADULT_FARE here
         * is "AdultPrice", not "AdultFare". Code shared by both searches must take the constant
         * from the right class, or the comparison never succeeds.
         */
        public static final String ADULT_FARE = "AdultPrice";
        public static final String CHILD_FARE = "ChildPrice";
        public static final String INFANT_FARE = "InfantPrice";

        public static final String ADULT_DISCOUNT = "AdultAutoDiscountAmount";
        public static final String CHILD_DISCOUNT = "ChildAutoDiscountAmount";

        /**
         * FULL holds "IsFull", the only Is-prefixed name outside GetFlightSeatMap.
         */
        public static final String FULL = "IsFull";
    }

    /**
     * Uses the same Key and Value pair as the baggage, country and meal classes, plus
     * CardFeePercentage, which only this class names.
     */
    public static class GetCardTypes {
        public static final String CARD_TYPES= "CardTypes";
        public static final String CARD_TYPE = "CardType";

        public static final String KEY= "Key";
        public static final String VALUE = "Value";
        public static final String PERCENTAGE = "CardFeePercentage";
    }

    public static class GetBaggageTypes {
        public static final String BAGGAGE_TYPES = "BaggageTypes";
        public static final String BAGGAGE_TYPE = "BaggageType";

        public static final String KEY= "Key";
        public static final String VALUE = "Value";
    }

    public static class GetCountriesTypes {
        public static final String COUNTRIES = "Countries";
        public static final String COUNTRY = "Country";

        public static final String KEY= "Key";
        public static final String VALUE = "Value";
    }

    public static class QuoteBooking {
        public static final String BOOKING = "Booking";
        public static final String FLIGHT = "Flight";
        public static final String DEPARTURE_AIRPORT = "DepartureAirport";
        public static final String ARRIVAL_AIRPORT = "ArrivalAirport";
        public static final String NAME = "Name";
        public static final String MAX_CHILD_AGE = "MaxChildAge";
        public static final String DESCRIPTION = "Description";
        public static final String TARIFF = "Tariff";
        public static final String AMOUNT = "Amount";
        public static final String ADULT_FARE = "AdultFare";
        public static final String CHILD_FARE = "ChildFare";
        public static final String INFANT_BASE_FARE = "InfantBaseFare";
        public static final String TOTAL_FUEL_SURCHARGES = "TotalFuelSurcharges";
        public static final String CARD_FEES = "CardFees";
        public static final String TOTAL_FARE_AMOUNT = "TotalFareAmount";
        public static final String TOTAL_BAGGAGE_COST = "TotalBaggageCost";
        public static final String TOTAL_MEAL_FEES = "TotalMealFees";
        /**
         * Checkin is written with a lower-case i in both TOTAL_CHECK_IN_FEES and CHECK_IN_TYPE,
         * and exact matching requires that spelling; TOTAL_SEAT_FEES holds "TotalSeatResvFees".
         */
        public static final String TOTAL_CHECK_IN_FEES = "TotalCheckinFees";
        public static final String DISCOUNTS = "Discounts";
        public static final String TOTAL_SEAT_FEES = "TotalSeatResvFees";
        public static final String TOTAL_AMOUNT = "TotalAmount";
        public static final String CHECK_IN_TYPE = "CheckinType";
        public static final String YOUTH_FARE = "YouthFare";
        public static final String PASSENGER = "Passenger";
        public static final String PERSON_GUID = "PersonGuid";
        public static final String PASSENGER_RPH = "PassengerRPH";
        /**
         * TOTAL_FLIGHT_FARE holds "TotalFare" and TOTAL_FARE_AMOUNT holds "TotalFareAmount"; these
         * are distinct names, and matching one never matches the other.
         */
        public static final String TOTAL_FLIGHT_FARE = "TotalFare";
        public static final String SEAT_BOOKING_AVAILABLE = "SeatBookingAvailable";
    }

    public static class BookFlights {
        /**
         * Same "PNR" text as LoadBooking.PNR.
         */
        public static final String PNR= "PNR";
    }

    public static class LoadBooking {
        public static final String BOOKING = "Booking";
        public static final String FLIGHT = "Flight";
        /**
         * FLIGHT_DEPARTURE_TIME and FLIGHT_ARRIVAL_TIME hold plain "DepartureTime" and
         * "ArrivalTime"; the FLIGHT_ prefix exists only in the constant names.
         */
        public static final String FLIGHT_DEPARTURE_TIME = "DepartureTime";
        public static final String FLIGHT_ID = "FlightId";
        public static final String PASSENGER = "Passenger";
        public static final String PASSENGER_RPH = "PassengerRPH";

        public static final String TYPE = "Type";
        public static final String TITLE= "Title";
        public static final String FIRST_NAME= "FirstName";
        public static final String NAME= "Name";
        public static final String SURNAME= "Surname";
        public static final String EMAIL_ADDRESS= "EmailAddress";
        public static final String ADULT_FARE= "AdultFare";
        public static final String CHILD_FARE= "ChildFare";

        public static final String TARIFF= "Tariff";
        public static final String DEPARTURE_AIRPORT= "DepartureAirport";
        public static final String DESCRIPTION= "Description";
        /**
         * AIRPORT_NAME and NAME both hold "Name", so they are interchangeable in a comparison, and
         * which one applies depends on the element being read.
         */
        public static final String AIRPORT_NAME= "Name";
        public static final String DATE_OF_BIRTH= "DateOfBirth";
        public static final String BOOKING_DATE= "BookingDate";
        public static final String QUANTITY= "Quantity";
        public static final String KEY= "Key";
        public static final String VALUE= "Value";
        public static final String ARRIVAL_AIRPORT= "ArrivalAirport";
        public static final String AMOUNT= "Amount";
        public static final String DEFAULT_CURRENCY_CODE= "DefaultCurrencyCode";
        public static final String BAGGAGE= "Baggage";
        public static final String INFLIGHT_MEAL= "InflightMeal";
        public static final String MEAL_AVAILABLE= "MealAvailable";
        public static final String PNR= "PNR";
        public static final String CHECK_IN_TYPE= "CheckinType";
        public static final String FLIGHT_RESERVATION_PASSENGER= "FlightReservationPassenger";
        public static final String FLIGHT_NUMBER= "FlightNumber";
        public static final String FLIGHT_ARRIVAL_TIME= "ArrivalTime";
        public static final String INFANT_BASE_FARE= "InfantBaseFare";
        public static final String TOTAL_AMOUNT= "TotalAmount";
        public static final String TOTAL_FUEL_SURCHARGES= "TotalFuelSurcharges";
        public static final String TOTAL_FARE_AMOUNT= "TotalFareAmount";
        public static final String CARD_FEES= "CardFees";
        public static final String TOTAL_BAGGAGE_COST= "TotalBaggageCost";
        public static final String TOTAL_CHECK_IN_FEES= "TotalCheckinFees";

    }

    /**
     * Reuses Tariff, Amount, TotalAmount, CardFees, TotalMealFees and Discounts text also found in
     * QuoteBooking, and adds BagType and MealType.
     */
    public static class QuoteAmendments {
        public static final String AMENDMENT_BASE = "AmendentBase";
        public static final String PASSENGER_RPH = "PassengerRPH";
        public static final String BAG_TYPE = "BagType";
        public static final String MEAL_TYPE = "MealType";
        public static final String FLIGHT_ID = "FlightId";
        public static final String TARIFF = "Tariff";

        public static final String AMOUNT = "Amount";
        public static final String TOTAL_AMOUNT = "TotalAmount";
        public static final String CARD_FEES = "CardFees";
        public static final String TOTAL_MEAL_FEES = "TotalMealFees";
        public static final String DISCOUNTS = "Discounts";
        public static final String KEY= "Key";
    }

    public static class GetMealTypes {
        public static final String MEAL_TYPES = "MealTypes";
        public static final String MEAL_TYPE = "MealType";

        public static final String KEY= "Key";
        public static final String VALUE = "Value";
    }

    public static class GetFlightSeatMap {
        public static final String FLIGHT_SEAT_ID = "FlightSeatId";
        /**
         * The text puts the axis letter first ("XGridPos", "YGridPos"), while the constant names
         * put it last.
         */
        public static final String GRID_POS_X = "XGridPos";
        public static final String GRID_POS_Y = "YGridPos";
        public static final String SEAT_IDENTIFIER = "SeatIdentifier";

        public static final String IS_RESERVED = "IsReserved";
        public static final String IS_EXTRA_LEG_ROOM = "IsExtraLegRoom";
        public static final String IS_INFANT_ALLOWED = "IsInfantAllowed";
        public static final String IS_EMERGENCY_EXIT = "IsEmergencyExit";
        public static final String IS_AISLE = "IsAisle";
        public static final String DISPLAY_SEAT = "DisplaySeat";

        public static final String FLIGHT_SEATS = "FlightSeats";
        public static final String FLIGHT_SEAT = "FlightSeat";
    }
}
