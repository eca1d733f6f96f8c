/*
 * Builds a flight search over a date range. The constructor captures FlightSearchParameters plus a
 * start date and an end date, and serializeAction turns them into a request element. serializeBody
 * is overridden so that the wrapper declares two namespaces. Elements with the v4 prefix then fall
 * in the main namespace, and elements with no prefix fall in the extra namespace.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.domain.FlightSearch;
import com.callarix.app.domain.FlightSearchParameters;
import com.callarix.app.utils.DateUtils;

import java.util.Date;
import java.util.UUID;

public class GetRangeFlightSearchRequest extends Jet2SOAPRequest {
	public static final String ACTION = "GetRangeFlightSearch";

	/**
	 * This is held here as well as in the base class, because the base field is private and
	 * serializeBody needs it for the v4 prefix.
	 */
	private final String mainNamespace;
	private final String extraNamespace;
	private final UUID token;
	
	FlightSearchParameters parameters;
	
	private final Date searchStartDate;
	private final Date searchEndDate;

	
	public GetRangeFlightSearchRequest(String namespace, String extraNamespace, UUID token,
			FlightSearchParameters parameters, Date searchStartDate, Date searchEndDate) {
		super(namespace, ACTION);
		
		this.mainNamespace = namespace;
		this.extraNamespace = extraNamespace;
		this.token = token;
		this.parameters = parameters;
		this.searchStartDate = searchStartDate;
		this.searchEndDate = searchEndDate;
		
	}

	
	@Override
	public String getAction() {
		return ACTION;
	}
	

	/**
	 * Overridden to declare the extra namespace as default and the main one as the v4 prefix.
	 */
	@Override
	protected String serializeBody() {
		// The default namespace is extraNamespace, so children without a prefix, such as
		// ArrivalAirportCode, belong to it. v4 maps to the namespace that was passed to the base
		// constructor.
		final String body = "<" + ACTION + " xmlns=\"" + extraNamespace + "\" xmlns:v4=\"" + mainNamespace + "\">" +
				serializeAction() + "</" + ACTION + ">";

		return body;
	}
	
	

	@Override
	protected String serializeAction()
	{
		// A round trip sends 0, and any other search sends 1.
		String Reserved1 = parameters.isRoundTrip ? "0" : "1";

		StringBuilder out = new StringBuilder();
		out.append("<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
		out.append("<v4:Reserved1>");                      out.append(Reserved1);                                out.append("</v4:Reserved1>");
		// A null token yields an empty Token element instead of an exception.
		out.append("<v4:Token>");                          out.append((token == null) ? "" : token.toString());  out.append("</v4:Token>");
		out.append("<ArrivalAirportCode>");                out.append(escapeXml(parameters.arrivalAirportCode));   out.append("</ArrivalAirportCode>");
		out.append("<DepartureAirportCode>");              out.append(escapeXml(parameters.departureAirportCode)); out.append("</DepartureAirportCode>");
		// The fixed suffix T00:00:00.000Z is appended to whatever DateUtils.format returns.
		out.append("<EndDate>");                           out.append(DateUtils.format(searchEndDate)          + "T00:00:00.000Z");    out.append("</EndDate>");
		// Gives true only for OUTBOUND; any other type, including null, gives false.
		out.append("<IsOutboundSearch>");                  out.append((parameters.type == FlightSearch.FlightSearchType.OUTBOUND) ? "true" : "false");   out.append("</IsOutboundSearch>");
		out.append("<NumberOfAdults>");                    out.append(parameters.numberOfAdults);                out.append("</NumberOfAdults>");
		out.append("<NumberOfChildren>");                  out.append(parameters.numberOfChildren);              out.append("</NumberOfChildren>");
		out.append("<NumberOfInfants>");                   out.append(parameters.numberOfInfants);               out.append("</NumberOfInfants>");
		out.append("<StartDate>");                         out.append(DateUtils.format(searchStartDate)        + "T00:00:00.000Z");    out.append("</StartDate>");
		out.append("</request>");

		return out.toString();
	}

	/**
	 * Takes Object so that it accepts any field value. null becomes the text null, and & is
	 * replaced first so that entities are not escaped twice.
	 */
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

}
