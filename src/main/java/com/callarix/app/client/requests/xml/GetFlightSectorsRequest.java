/*
 * Builds a flight-sector listing request. It carries only the session token plus fixed filler
 * fields, and the base class wraps it in a GetFlightSectors element.
 */
package com.callarix.app.client.requests.xml;

import java.util.UUID;

public class GetFlightSectorsRequest extends Jet2SOAPRequest {
	public static final String ACTION = "GetFlightSectors";

	private final UUID token;

	public GetFlightSectorsRequest(String namespace, UUID token) {
		super(namespace, ACTION);
		this.token = token;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	protected String serializeAction() {
		// Reserved1 and Reserved2 are always 0, and Language, Reserved3 and Reserved4 are sent as
		// nil. The token is the only value that comes from the caller.
		return "<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><Language i:nil=\"true\" /><Reserved1>0</Reserved1><Reserved2>0</Reserved2><Reserved3 i:nil=\"true\" /><Reserved4 i:nil=\"true\" /><Token>" + token.toString() + "</Token></request>";
	}

}
