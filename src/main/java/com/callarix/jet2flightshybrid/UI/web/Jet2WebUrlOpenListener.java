/*
 * Jet2WebViewClient passes the URL here each time a page starts loading.
 */
package com.callarix.jet2flightshybrid.UI.web;

public interface Jet2WebUrlOpenListener{
    void onWebPageLoaded(String url);
}
