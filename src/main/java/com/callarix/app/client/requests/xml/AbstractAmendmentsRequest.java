/*
 * Builds the request body shared by amendment actions: the session token, then an AmendmentList
 * holding the subclass's amendment entries, payment details, the promotion code, the currency and
 * a total, then the lead passenger's email, the booking reference and the surname. Subclasses
 * supply the entries and the total through two abstract hooks, which serializeAction calls in that
 * fixed order. The constructor hands the action to the superclass and also keeps its own copy for
 * getAction.
 */
package com.callarix.app.client.requests.xml;

import com.callarix.app.client.requests.xml.serializers.PaymentDetailsSerializer;
import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.Passenger;

import java.util.UUID;

public abstract class AbstractAmendmentsRequest extends Jet2SOAPRequest {

    /**
     * Kept alongside the superclass's copy so that getAction returns exactly the value passed to
     * the constructor.
     */
    private final String action;
    protected final UUID token;
    protected final Booking booking;
    protected final Amendment amendment;

    public AbstractAmendmentsRequest(String namespace, String action, UUID token, Booking booking, Amendment amendment) {
        super(namespace, action);
        this.action = action;
        this.token = token;
        this.booking = booking;
        this.amendment = amendment;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    protected String serializeAction() {
        StringBuilder sb = new StringBuilder();
        sb.append("<request xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        sb.append("<Language i:nil=\"true\"/>");
        sb.append("<Reserved1>0</Reserved1>");
        sb.append("<Reserved2>0</Reserved2>");
        sb.append("<Reserved3 i:nil=\"true\"/>");
        sb.append("<Reserved4 i:nil=\"true\"/>");
        sb.append("<Token>").append(token.toString()).append("</Token>");

        // build amendment list
        sb.append("<AmendmentList>");
        sb.append("<Amendments>");
        // The subclass hook runs here, inside Amendments, before the payment details are appended
        // after it.
        sb.append(getAmendmentList());
        sb.append("</Amendments>");
        sb.append(PaymentDetailsSerializer.serialize(amendment));
        String promoCode = amendment.getPromotionCode();
        // A null or empty promotion code is sent as a nil element rather than being left out.
        if ((promoCode == null) || promoCode.length() == 0) {
            sb.append("<PromotionCode i:nil=\"true\" />");
        }
        else {
            sb.append("<PromotionCode>").append(tryUTF8Encode(promoCode)).append("</PromotionCode>");
        }
        // The currency is always written as GBP, whatever the amendment holds.
        sb.append("<Currency>GBP</Currency>");
        sb.append(getTotalAmount());
        sb.append("</AmendmentList>");

        // The first amendment passenger supplies both the email address and the surname, so the
        // amendment must hold at least one passenger.
        sb.append("<EmailAddress>").append(escapeXml(amendment.getPassengers().get(0).getEmailAddress())).append("</EmailAddress>");
        sb.append("<PNR>").append(booking.getBookingNumber()).append("</PNR>");
        sb.append("<Surname>").append(tryUTF8Encode(amendment.getPassengers().get(0).getSurname())).append("</Surname>");
        sb.append("</request>");

        return sb.toString();
    }

    /**
     * Replaces the five XML special characters with entities, so "A&B" becomes "A&amp;B". Because
     * of String.valueOf, a null value is written as the text "null".
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    protected abstract String getAmendmentList();

    /**
     * Must return a complete XML fragment, because it is appended directly after Currency inside
     * AmendmentList.
     */
    protected abstract String getTotalAmount();
}
