/*
 * Prices an amendment from a SOAP quote response and writes the totals into the Amendment passed
 * to the constructor. Each AmendentBase element becomes one row whose amount is the sum of every
 * Amount inside it; flags set by BagType or MealType decide whether that row counts as baggage or
 * a meal. store() then adds the baggage rows up by key into hold baggage, golf clubs and skis,
 * adds up all meal rows, and copies these totals together with card fees, discounts and the
 * overall total onto the amendment.
 */
package com.callarix.app.parsers.xml;

import android.content.ContentValues;
import android.content.Context;

import com.callarix.app.domain.Amendment;
import com.callarix.app.domain.BaggageType;
import com.callarix.app.services.Jet2APIException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class QuoteAmendmentsParser extends Jet2SOAPParser {

    private List<ContentValues> amendmentContentValuesBags;
    private List<ContentValues> amendmentContentValuesMeals;
    private ContentValues contentValues;

    private boolean isProcessingBagType = false;
    private boolean isProcessingMealType = false;

    /**
     * Filled in by store(); the caller keeps the reference and reads the totals from it.
     */
    private final Amendment amendment;

    private BigDecimal amount;
    /**
     * Starts at zero so a response without Discounts still gives a value, whereas cardFees and
     * totalAmount stay null when their elements are missing.
     */
    private BigDecimal discounts = new BigDecimal(0);
    private BigDecimal cardFees;
    private BigDecimal totalAmount;

    public QuoteAmendmentsParser(Amendment amendment) {
        super();

        this.amendment = amendment;

        amendmentContentValuesBags = new ArrayList<>();
        amendmentContentValuesMeals = new ArrayList<>();
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (localName.contentEquals("AmendentBase")) {
            contentValues = new ContentValues();
            // Each amendment starts its running sum from zero.
            amount = new BigDecimal(0);
        } else if (localName.contentEquals("BagType")) {
            isProcessingBagType = true;
        } else if (localName.contentEquals("MealType")) {
            isProcessingMealType = true;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        super.endElement(namespaceURI, localName, qName);

        if (localName.contentEquals("Amount")) {
            // All Amount elements inside one amendment are added together, for example 10.00 and
            // 5.50 give 15.50.
            amount = amount.add(getCharactersAsBigDecimal(0.0));
        } else if (isProcessingBagType && localName.contentEquals("Key")) {
            contentValues.put("key", getCharacters());
        } else if (localName.contentEquals("AmendentBase")) {
            // The sum is kept as plain text so store() can rebuild the exact decimal without going
            // through double.
            contentValues.put("amount", amount.toPlainString());
            // A row that is both bag and meal counts as a bag, and a row that is neither is
            // dropped; both flags reset here so they never carry over to the next amendment.
            if (isProcessingBagType) {
                amendmentContentValuesBags.add(contentValues);
            } else if (isProcessingMealType) {
                amendmentContentValuesMeals.add(contentValues);
            }
            isProcessingBagType = false;
            isProcessingMealType = false;
        } else if (localName.contentEquals("CardFees")) {
            cardFees = getCharactersAsBigDecimal(0.0);
        } else if (localName.contentEquals("TotalAmount")) {
            totalAmount = getCharactersAsBigDecimal(0.0);
        } else if (localName.contentEquals("Discounts")) {
            discounts = getCharactersAsBigDecimal(0.0);
        }
    }

    @Override
    public void store(Context mContext) throws Jet2APIException {
        super.store(mContext);

        if (success) {

            BigDecimal totalBaggage = new BigDecimal(0);
            BigDecimal totalSkis = new BigDecimal(0);
            BigDecimal totalGolfBags = new BigDecimal(0);

            for (ContentValues amendmentContentValuesBag : amendmentContentValuesBags) {
                String key = amendmentContentValuesBag.getAsString("key");
                BigDecimal total = new BigDecimal(amendmentContentValuesBag.getAsString("amount"));
                // Bag rows are grouped by key, and rows whose key matches none of the three
                // baggage types add to no total.
                if (BaggageType.HOLD_BAGGAGE.key.contentEquals(key)) {
                    totalBaggage = totalBaggage.add(total);
                } else if (BaggageType.GOLF_CLUBS.key.contentEquals(key)) {
                    totalGolfBags = totalGolfBags.add(total);
                } else if (BaggageType.SKIS.key.contentEquals(key)) {
                    totalSkis = totalSkis.add(total);
                }
            }

            BigDecimal totalMeals = new BigDecimal(0);
            for (ContentValues amendmentContentValuesMeal : amendmentContentValuesMeals) {
                BigDecimal total = new BigDecimal(amendmentContentValuesMeal.getAsString("amount"));
                totalMeals = totalMeals.add(total);
            }

            amendment.setTotalBaggageCharge(totalBaggage);
            amendment.setSportsEquipmentChargeGolfBags(totalGolfBags);
            amendment.setSportsEquipmentChargeSkis(totalSkis);
            amendment.setTotalMealCharge(totalMeals);
            amendment.setCardFeeAmount(cardFees);
            amendment.setDiscounts(discounts);
            amendment.setTotalAmount(totalAmount);
        }
    }
}
