/*
 * Receives the new and old horizontal and vertical scroll offsets of a Jet2WebView.
 */
package com.callarix.jet2flightshybrid.UI.web;

public interface Jet2WebScrollListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
