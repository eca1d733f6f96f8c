/*
 * Payment card type holding a key, a display name and a fee.
 */
package com.callarix.app.domain;

import java.math.BigDecimal;

public class CardType {
    private final String key;
    private final String name;
    private final BigDecimal fee;

    public CardType(String key, String name, Double fee) {
        this.key = key;
        this.name = name;

        // BigDecimal.valueOf goes through the double's string form, so 2.5 stays 2.5; a null fee
        // becomes zero.
        if (fee != null) this.fee = BigDecimal.valueOf(fee);
        else this.fee = new BigDecimal(0);
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public BigDecimal getFeePercentage() {
        return fee;
    }
}
