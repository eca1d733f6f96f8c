/*
 * Loads a fixed web page into a WebView and shows a progress bar while each page loads. It also
 * supplies the drawer title and the analytics screen name. Both views are looked up in
 * onViewCreated, once the layout inflated in onCreateView exists.
 */
package com.callarix.app.ui.holidays;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.callarix.app.Constants;
import com.callarix.app.R;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.utils.WebViewUtils;

/**
 * Shown from the drawer when the holidays app is not installed: the web page that offers it.
 */
public class HolidaysFragment extends AbstractFragment {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_holidays, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.holidays_WV);
        progressBar = (ProgressBar) view.findViewById(R.id.holidays_progress_PB);
        WebViewUtils.setupBasicWebView(webView);
        // This must come after setupBasicWebView, which installs its own client that this call
        // replaces. Links still open inside the view, because this client overrides only the page
        // callbacks.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown at every page start, including links followed inside the view, and hidden
                // again when that page finishes.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(Constants.URL_XSELL_WEB_CONTENT);
    }

    @Override
    protected String getGAScreenName() {
        return "Holidays Cross Sell";
    }

    @Override
    public String getTitle() {
        return getString(R.string.drawer_menu_holidays);
    }
}
