/*
 * Sends a bag amendment as a QuoteAmendments call. It shares its body builder with
 * MakeAmendmentsBagsRequest through AbstractAmendmentsBagsRequest.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;

import java.util.UUID;

public class QuoteAmendmentsBagsRequest extends AbstractAmendmentsBagsRequest {
	private static final String ACTION = "QuoteAmendments";

	public QuoteAmendmentsBagsRequest(String namespace, UUID token, Booking booking, Amendment amendment) {
		super(namespace, ACTION, token, booking, amendment);
	}

	@Override
	protected String getTotalAmount() {
		// The empty string adds nothing to the body, so no TotalAmount element is sent.
		return "";
	}
}
