/*
 * Callbacks a hosting fragment implements. Jet2WebViewClient calls the page-chrome and page-load
 * ones, including showPdf. Jet2WebInterface calls onCheckin, showBoardingPasses,
 * navigateToSearchPanel, showModalWebView and the two PLF callbacks.
 */
package com.callarix.jet2flightshybrid.UI.web;

import com.callarix.jet2flightshybrid.Core.Entities.Booking;

public interface Jet2WebViewEventListener {

    void showTabBar(boolean show);

    void showMenuItem(boolean show);

    void showBackButton(boolean show);

    void showHub();

    void hideHub();

    void showMmbMenu(boolean show);

    void showPdf(String url);

    void onCheckin();

    void showBoardingPasses();

    void navigateToSearchPanel();

    void showModalWebView(boolean show);

    void onNewPageLoading();

    void onPageLoaded();

    void showTabById(int id);

    void onBookingConfirmationLoaded(String url);

    void showPLFForm();

    void onPlfSubmission(Booking booking);
}
