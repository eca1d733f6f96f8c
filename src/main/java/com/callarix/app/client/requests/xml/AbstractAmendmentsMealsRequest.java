/*
 * Fills in the amendment list for meal amendments in the shared amendment request, writing one
 * AddMealAmendment entry per booking flight for every amendment passenger who has a meal type.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.Passenger;

import java.util.UUID;

public abstract class AbstractAmendmentsMealsRequest extends AbstractAmendmentsRequest {

    public AbstractAmendmentsMealsRequest(String namespace, String action, UUID token, Booking booking, Amendment amendment) {
        super(namespace, action, token, booking, amendment);
    }

    @Override
    protected String getAmendmentList() {
        StringBuilder sb = new StringBuilder();
        // The same meal is requested on every flight, so two flights and three passengers with
        // meals give six entries.
        for (Flight flight : booking.getFlights()) {
            for (Passenger passenger : amendment.getPassengers()) {
                // Passengers without a meal type are left out, and the result is an empty string
                // when none of them has one.
                if (passenger.getMealType() != null) {
                    sb.append("<AmendentBase i:type=\"AddMealAmendment\">");
                    sb.append("<Charges i:nil=\"true\"/>");
                    sb.append("<FlightId>").append(flight.getFlightId()).append("</FlightId>");
                    sb.append("<MealType>");
                    sb.append("<Key>").append(passenger.getMealType().getKey()).append("</Key>");
                    sb.append("<Value>").append(passenger.getMealType().getName()).append("</Value>");
                    sb.append("</MealType>");
                    sb.append("<PassengerRPH>").append(passenger.getIdentifier()).append("</PassengerRPH>");
                    sb.append("</AmendentBase>");
                }
            }
        }
        return sb.toString();
    }
}
