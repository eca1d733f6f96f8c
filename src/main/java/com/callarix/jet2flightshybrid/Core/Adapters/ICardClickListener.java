/*
 * Receives a tapped search card's identifier and action URL from AdapterSearchCards.
 */
package com.callarix.jet2flightshybrid.Core.Adapters;

public interface ICardClickListener {
    void searchCardClicked(String cardID, String actionURL);
}
