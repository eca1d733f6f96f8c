/*
 * Lists the charge types, each with a name code and a display description.
 */
package com.callarix.app.domain;

public enum TariffTypes {

    BASE_FARE("BaseFare", "Base Fare"),
    FUEL_CHARGE("FuelCharge", "Fuel surcharge"),
    TAXES("Taxes", "Taxes"),
    BAGGAGE_CHARGE("BaggageCharge", "Extra Baggage"),
    CHECKIN_FEE("BaggageCharge", "Third Party Online Checkin Fee"),
    SPORTS_EQUIPMENT_CHARGE_SKIS("SPEQCharge", "SPEQ Skis"),
    SPORTS_EQUIPMENT_CHARGE_GOLF_BAGS("SPEQCharge", "SPEQ Golf Clubs");

    /**
     * This field is separate from Enum.name(): BASE_FARE.name is "BaseFare", while
     * BASE_FARE.name() is "BASE_FARE". BAGGAGE_CHARGE and CHECKIN_FEE share a code, and so do both
     * SPEQ entries, so only description tells them apart.
     */
    public final String name;
    public final String description;

    TariffTypes(final String aName, final String aDescription) {
        name = aName;
        description = aDescription;
    }

}
