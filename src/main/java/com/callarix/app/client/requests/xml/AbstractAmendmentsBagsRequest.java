/*
 * Fills in the amendment list for bag amendments in the shared amendment request, writing one
 * AddBagAmendment entry for each flight, passenger and bag type that has a positive count.
 * Concrete subclasses still supply the action and the total amount.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Baggage;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Flight;
import com.callarix.app.domain.Passenger;

import java.util.UUID;

public abstract class AbstractAmendmentsBagsRequest extends AbstractAmendmentsRequest {

    public AbstractAmendmentsBagsRequest(String namespace, String action, UUID token, Booking booking, Amendment amendment) {
        super(namespace, action, token, booking, amendment);
    }

    @Override
    protected String getAmendmentList() {
        StringBuilder sb = new StringBuilder();
        // Flights of the booking form the outer loop and passengers of the amendment the inner
        // one. A booking with two flights and an amendment with two passengers, each adding one
        // bag type, gives four entries.
        for (Flight flight : booking.getFlights()) {
            for (Passenger passenger : amendment.getPassengers()) {
                for (Baggage baggage : passenger.getBaggage()) {
                    // Bag types with a zero or negative count are skipped. An amendment with no
                    // positive counts therefore returns an empty string and leaves the Amendments
                    // element empty.
                    if (baggage.getCount() > 0) {
                        sb.append("<AmendentBase i:type=\"AddBagAmendment\">");
                        sb.append("<Charges i:nil=\"true\"/>");
                        sb.append("<BagType>");
                        sb.append("<Key>").append(baggage.getKey()).append("</Key>");
                        sb.append("<Value>").append(baggage.getValue()).append("</Value>");
                        sb.append("</BagType>");
                        sb.append("<FlightId>").append(flight.getFlightId()).append("</FlightId>");
                        sb.append("<NoBagsToAdd>").append(baggage.getCount()).append("</NoBagsToAdd>");
                        sb.append("<PassengerRPH>").append(passenger.getIdentifier()).append("</PassengerRPH>");
                        sb.append("</AmendentBase>");
                    }
                }
            }
        }
        return sb.toString();
    }
}
