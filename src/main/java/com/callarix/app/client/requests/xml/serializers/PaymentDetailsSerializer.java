/*
 * Builds the PaymentDetails XML fragment of a SOAP request from either a booking or an amendment.
 * Both public overloads read the same fields from their source and hand them to one private
 * builder. The only difference between them is the amendment flag, which picks what is written
 * when no payment is present. Address text passes through SOAPRequest.xmlEscape and card text
 * through SOAPRequest.tryUTF8Encode, while the amount, card type and expiry values are appended as
 * they are.
 */
package com.callarix.app.client.requests.xml.serializers;

import com.callarix.app.client.requests.xml.SOAPRequest;
import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.Booking;
import com.callarix.app.domain.PaymentDetails;

import java.math.BigDecimal;

public class PaymentDetailsSerializer {

    public static String serialize (Booking booking) {
        return serialize(booking.hasPaymentDetails(), booking.getCurrencyCode(), booking.getTotalAmount(), booking.getPaymentDetails(), false);
    }

    public static String serialize (Amendment amendment) {
        return serialize(amendment.hasPaymentDetails(), amendment.getCurrencyCode(), amendment.getTotalAmount(), amendment.getPaymentDetails(), true);
    }

    /**
     * There are three outcomes: a full block when hasPayment is true, a nil element for an
     * amendment without payment, or a minimal block holding only the currency for a booking
     * without payment. payment is read only in the first branch, so it may be null otherwise, and
     * currencyCode is read only in the last branch.
     */
    private static String serialize(boolean hasPayment, String currencyCode, BigDecimal amount, PaymentDetails payment, boolean isAmendment) {
        StringBuilder sb = new StringBuilder();
        if (hasPayment) {
            sb.append("<PaymentDetails>");
            // The BigDecimal is written through its toString, so its scale is kept; for example,
            // 12.50 stays 12.50 rather than becoming 12.5.
            sb.append("<Amount>").append(amount).append("</Amount>");
            sb.append("<BillingAddress>");
            sb.append("<City>").append(SOAPRequest.xmlEscape(payment.getCity())).append("</City>");
            sb.append("<Country>");
            sb.append("<Key>").append(SOAPRequest.tryUTF8Encode(payment.getCountry().getKey())).append("</Key>");
            sb.append("<Value>").append(SOAPRequest.tryUTF8Encode(payment.getCountry().getKey())).append("</Value>");
            sb.append("</Country>");
            sb.append("<HouseNameNumber>").append(SOAPRequest.xmlEscape(payment.getHouseNameNumber())).append("</HouseNameNumber>");
            sb.append("<PostCode>").append(SOAPRequest.xmlEscape(payment.getPostCode())).append("</PostCode>");
            sb.append("<StreetAddress>").append(SOAPRequest.xmlEscape(payment.getStreetAddress())).append("</StreetAddress>");
            sb.append("</BillingAddress>");
            sb.append("<CardDetail>");
            sb.append("<CCV>").append(SOAPRequest.tryUTF8Encode(String.valueOf(payment.getCVV()))).append("</CCV>");
            sb.append("<CardType>");
            sb.append("<Key>").append(payment.getCardKey()).append("</Key>");
            sb.append("<Value>").append(payment.getCardValue()).append("</Value>");
            sb.append("</CardType>");
            sb.append("<HolderName>").append(SOAPRequest.tryUTF8Encode(payment.getHolderName())).append("</HolderName>");
            sb.append("<Number>").append(SOAPRequest.tryUTF8Encode(payment.getCardNumber())).append("</Number>");
            // The valid-from month and year are always sent as 0; only the expiry month and year
            // come from the payment details.
            sb.append("<ValidFromMonth>0</ValidFromMonth>");
            sb.append("<ValidFromYear>0</ValidFromYear>");
            sb.append("<ValidToMonth>").append(payment.getValidToMonth()).append("</ValidToMonth>");
            sb.append("<ValidToYear>").append(payment.getValidToYear()).append("</ValidToYear>");
            sb.append("</CardDetail>");
            // In the full block the currency comes from the payment details, not from the
            // currencyCode argument, which only the booking-without-payment branch uses.
            sb.append("<CurrencyCode>").append(payment.getCurrencyCode()).append("</CurrencyCode>");
            sb.append("<PaymentType>Card</PaymentType>"); // only the Card payment type is supported
            sb.append("</PaymentDetails>");
        }
        else if (isAmendment) {
            // An amendment without payment sends a single empty nil element, with no currency or
            // payment type inside it.
            sb.append("<PaymentDetails i:nil=\"true\"/>");
        }
        else {
            sb.append("<PaymentDetails><BillingAddress i:nil=\"true\"/>");
            sb.append("<CurrencyCode>").append(currencyCode).append("</CurrencyCode>");
            sb.append("<PaymentType>Card</PaymentType></PaymentDetails>");
        }
        return sb.toString();
    }
}
