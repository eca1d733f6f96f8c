/*
 * Groups two enums of name titles with their display text, where infants get only Miss and Master,
 * a subset of the general list.
 */
package com.callarix.app.domain;

public class Titles {

    public enum Title {
        MR("Mr"),
        MRS("Mrs"),
        MS("Ms"),
        MISS("Miss"),
        MASTER("Master");

        public final String value;

        Title(final String aValue) {
            this.value = aValue;
        }
    }

    public enum TitleInfants {

        MISS("Miss"),
        MASTER("Master");

        public final String value;

        TitleInfants(final String aValue) {
            this.value = aValue;
        }
    }

}
