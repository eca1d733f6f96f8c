/*
 * Shows one URL in a modal WebView under a title header that shrinks away as the page scrolls down
 * and grows back near the top. newInstance stores the URL and title as arguments, and onCreate
 * reads them. onViewCreated sets the title, wires the close button, configures the WebView with a
 * client that has no URL-open listener, loads the URL and attaches a scroll listener. That
 * listener calls showTitleBar, which animates the header's height.
 */
package com.callarix.jet2flightshybrid.UI.web;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.ModalFragment;

public class WebContentModalFragment extends ModalFragment {
    public static final String ARG_URL = "url";
    public static final String ARG_TITLE = "title";

    private String openingUrl;
    private String title;
    /**
     * Tracks the state the header is heading to, not its current height. It is set as soon as an
     * animation starts.
     */
    private boolean headerHidden = false;
    /**
     * -1 means not measured yet. The first showTitleBar call caches the full height here.
     */
    private int headerHeight = -1;

    private Jet2WebViewClient webViewClient;
    private Jet2WebChromeClient webChromeClient;
    private Jet2WebView webview;
    private View header;

    public static WebContentModalFragment newInstance(String url, String title) {
        WebContentModalFragment fragment = new WebContentModalFragment();

        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, url);
        arguments.putString(ARG_TITLE, title);
        fragment.setArguments(arguments);

        return fragment;
    }

    public WebContentModalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            openingUrl = getArguments().getString(ARG_URL);
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (webViewClient != null) {
            webViewClient.fragmentDetached();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_web_content_panel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initializing the Webview.
        webview = (Jet2WebView)view.findViewById(com.callarix.app.R.id.main_webview);
        header = view.findViewById(R.id.modal_title_header);

        TextView titleView = (TextView) view.findViewById(R.id.modal_web_title);
        titleView.setText(title);

        view.findViewById(com.callarix.app.R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setupWebview();
        webViewClient.setInitialUrl(openingUrl);
        webview.loadUrl(openingUrl);

        webview.setOnScrollChangeListener(new Jet2WebScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // A true argument collapses the header: past SCROLL_MAX it hides, below
                    // SCROLL_MIN it returns, and in between it keeps its current state.
                    if(scrollY > Jet2WebViewFragment.SCROLL_MAX) {
                        showTitleBar(true);
                    } else if(scrollY < Jet2WebViewFragment.SCROLL_MIN) {
                        showTitleBar(false);
                    }
            }
        });
    }

    /**
     * The work is posted to the header so it runs after layout, when getMeasuredHeight is valid.
     * The measurement happens on the first change, while the header is still at full height,
     * because headerHidden starts false.
     */
    private void showTitleBar(final boolean aHide) {
        header.post(new Runnable() {
            @Override
            public void run() {
                // Scroll events arrive in bursts, so this check starts an animation only when the
                // target state actually changes.
                if(headerHidden != aHide) {
                    if(headerHeight == -1) {
                        headerHeight = header.getMeasuredHeight();
                    }
                    // Runs from the current end state to the other one. For example, if
                    // headerHeight is 120 and the header is collapsing, it goes from 120 to 0. A
                    // reverse call during an animation starts from the end value, not the height
                    // at that moment.
                    ValueAnimator slideAnimator = ValueAnimator.ofInt(headerHidden ? 0 : headerHeight, headerHidden ? headerHeight : 0);
                    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            ViewGroup.LayoutParams params = header.getLayoutParams();
                            params.height = value;
                            header.setLayoutParams(params);
                        }

                    });
                    slideAnimator.setDuration(Jet2WebViewFragment.TOOLBAR_ANIM_DURATION);
                    slideAnimator.start();
                    headerHidden = aHide;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The modal closes on any activity result.
        this.dismiss();
    }

    // Setting up the webview and allowing java-script to run.
    private void setupWebview() {
        // A null listener means this modal does not pass URL-open events to an outside handler.
        webViewClient = new Jet2WebViewClient((AppCompatActivity)getActivity(), this, null);
        webview.setWebViewClient(webViewClient);

        webChromeClient = new Jet2WebChromeClient();
        webview.setWebChromeClient(webChromeClient);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);
    }

}
