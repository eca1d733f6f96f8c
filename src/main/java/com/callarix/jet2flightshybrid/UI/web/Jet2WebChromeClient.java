/*
 * Adds nothing to WebChromeClient, so every callback keeps the platform's default behaviour.
 */
package com.callarix.jet2flightshybrid.UI.web;

import android.webkit.WebChromeClient;

public class Jet2WebChromeClient extends WebChromeClient {
}
