/*
 * Sends a meal amendment as a MakeAmendments call. AbstractAmendmentsMealsRequest builds the body,
 * and this class adds only the TotalAmount element through getTotalAmount.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;

import java.util.UUID;

public class MakeAmendmentsMealsRequest extends AbstractAmendmentsMealsRequest {
	private static final String ACTION = "MakeAmendments";

	public MakeAmendmentsMealsRequest(String namespace, UUID token, Booking booking, Amendment amendment) {
		super(namespace, ACTION, token, booking, amendment);
	}

	@Override
	protected String getTotalAmount() {
		// toPlainString writes the amount without exponent notation, for example 0.5 rather than
		// 5E-1.
		return "<TotalAmount>" + amendment.getTotalAmount().toPlainString() + "</TotalAmount>";
	}
}
