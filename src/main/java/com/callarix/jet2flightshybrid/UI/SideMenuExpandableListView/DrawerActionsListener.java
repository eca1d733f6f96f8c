/*
 * Receives the link, logout, cross-button, call-button and remove-item actions of a side menu.
 */
package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView;

public interface DrawerActionsListener {
    void onLinkClick(String link);

    void onLogoutClick();

    void onCrossButtonClick();

    void onCallButtonClick();

    void onRemoveItem(int position);
}
