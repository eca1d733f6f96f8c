/*
 * Copies one CarouselItem's image URLs, title, action type, action URL and identifier into a
 * holder read through getters.
 */
package com.callarix.jet2flightshybrid.Core.Entities;

import java.util.Objects;

public class SearchCard {

    /**
     * Every value is read at construction, so later changes to the CarouselItem are not seen; the
     * image fields receive the item's URL values despite their Id names.
     */
    public SearchCard(CarouselItem carouselItem)
    {
        this.backgroundImageId = carouselItem.getBackgroundImageUrl();
        this.iconImageId = carouselItem.getIconImageUrl();
        this.cardTitle = carouselItem.getCarouselTitle();
        this.actionType = carouselItem.getActionType();
        this.actionURL = carouselItem.getActionRedirectURL();
        this.identifier = carouselItem.getIdentifier();
    }

    private final String backgroundImageId;
    private final String iconImageId;
    private final String cardTitle;
    private String actionType;
    private String actionURL;
    private String identifier;


    public String getBackgroundImageId() {
        return backgroundImageId;
    }

    public String getIconImageId() {
        return iconImageId;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionURL() {
        return actionURL;
    }


    public String getIdentifier() {
        return identifier;
    }


    /**
     * Only cardTitle counts: two cards with the same title but different URLs or identifiers are
     * equal, and two null titles also match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchCard searchCard = (SearchCard) o;
        return Objects.equals(cardTitle, searchCard.cardTitle);
    }
}
