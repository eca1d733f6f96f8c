/*
 * Base for screens that show a single web page. onCreate loads the layout, attaches a client that
 * hides the progress bar when a page finishes, prepares the view through WebViewUtils and loads
 * the URL the subclass returns. Each start reports the subclass's screen name to analytics, and
 * back closes with a fade and push-out animation.
 */
package com.callarix.app.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.callarix.app.Jet2Application;
import com.callarix.app.R;
import com.callarix.app.utils.GoogleAnalyticsHelper;
import com.callarix.app.utils.WebViewUtils;

public abstract class AbstractPopOver extends AbstractActivity {

    // Attributes

    private static final String TAG = "AbstractPopOver";

    private WebView webView;
    protected GoogleAnalyticsHelper googleAnalyticsHelper;

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the user restore and action bar setup of AbstractActivity
        // are done before the page loads.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_abstract_pop_over);

        webView = (WebView) findViewById(R.id.content_WV);
        // The client is attached before loadUrl so the finish of the first page already hides the
        // bar.
        webView.setWebViewClient(new WebViewClientWithProgressBar((ProgressBar) findViewById(R.id.progress_bar_PB)));
        WebViewUtils.setupBasicWebView(webView);
        webView.loadUrl(getUrl());
        Jet2Application application = (Jet2Application) getApplication();
        googleAnalyticsHelper = application.getGoogleAnalyticsHelper();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sent on every start, including returns from the background, not only on the first
        // display.
        googleAnalyticsHelper.sendScreenName(getGAScreenName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden right after super finishes the activity, which is when
        // Android applies a pending transition.
        doFinishAnimation();
    }

    private void doFinishAnimation() {
        overridePendingTransition(R.anim.fade_in, R.anim.push_top_out);
    }

    // URL

    protected abstract String getUrl();

    protected abstract String getGAScreenName();

    // Nested Types

    private static class WebViewClientWithProgressBar extends WebViewClient {

        // Attributes

        private ProgressBar progressBar;

        // Lifecycle

        public WebViewClientWithProgressBar(ProgressBar progressBar) {
            super();
            this.progressBar = progressBar;
            // The bar is visible from construction until the first onPageFinished call.
            progressBar.setVisibility(View.VISIBLE);
        }

        // WebViewClient

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps every followed link inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

    }

}
