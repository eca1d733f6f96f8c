/*
 * Sends a bag amendment as a MakeAmendments call. AbstractAmendmentsBagsRequest builds the body,
 * and this class adds only the TotalAmount element through getTotalAmount.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;

import java.util.UUID;

public class MakeAmendmentsBagsRequest extends AbstractAmendmentsBagsRequest {
	private static final String ACTION = "MakeAmendments";

	public MakeAmendmentsBagsRequest(String namespace, UUID token, Booking booking, Amendment amendment) {
		super(namespace, ACTION, token, booking, amendment);
	}

	@Override
	protected String getTotalAmount() {
		// toPlainString writes the amount without exponent notation, for example 100 rather than
		// 1E+2.
		return "<TotalAmount>" + amendment.getTotalAmount().toPlainString() + "</TotalAmount>";
	}
}
