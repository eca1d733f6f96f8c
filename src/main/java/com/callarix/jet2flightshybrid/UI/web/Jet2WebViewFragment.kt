/*
 * Shows a web page inside a modal panel, with a title header that collapses as the page scrolls
 * down and comes back near the top. newInstance stores the url and title in the arguments bundle,
 * and onCreate reads them back. onViewCreated then binds the views, configures the WebView through
 * setupWebview, loads the url and installs the scroll listener. The scroll listener drives
 * showTitleBar, which animates the header's layout height and records the result in headerHidden
 * and headerHeight. Any activity result closes the panel.
 */
package com.callarix.jet2flightshybrid.UI.web

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callarix.jet2flightshybrid.R
import com.callarix.jet2flightshybrid.UI.ModalFragment

/**
 * This fragment is used to display a WebView from inside a Modal layout
 */
class Jet2WebViewFragment : ModalFragment() {

    var openingUrl: String? = null
    var title: String? = null
    var webview: Jet2WebView? = null
    var webChromeClient: Jet2WebChromeClient? = null
    var header: View? = null
    /**
     * True once a collapse has started; showTitleBar compares against it, so repeated scroll
     * events in the same direction start no new animation.
     */
    var headerHidden = false
    /**
     * -1 means not yet measured; the first showTitleBar call stores the header's full height here,
     * so later expansions return to that size.
     */
    var headerHeight = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getString gives null when a key is absent, so both fields stay null if the fragment
            // was built without newInstance.
            this.openingUrl = arguments?.getString(ARG_URL)
            this.title = arguments?.getString(ARG_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_modal_web_content_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The WebView and close button ids come from the com.callarix.app R class, while the header
        // and title ids come from this module's R class.
        this.webview = view.findViewById(com.callarix.app.R.id.main_webview)
        this.header = view.findViewById(R.id.modal_title_header)

        view.findViewById<TextView>(R.id.modal_web_title).text = this.title

        view.findViewById<View>(com.callarix.app.R.id.close_button).setOnClickListener {
            this.dismiss()
        }

        // The WebView is configured before loadUrl below, so the JavaScript and viewport settings
        // apply to the first page.
        this.setupWebview()

        requireView().findViewById<Jet2WebView>(R.id.main_webview).loadUrl(this.openingUrl.toString())

        requireView().findViewById<Jet2WebView>(R.id.main_webview).setOnScrollChangeListener(
            object :
                Jet2WebScrollListener {
                override fun onScrollChanged(
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Offsets between SCROLL_MIN and SCROLL_MAX change nothing, so the header
                    // keeps its state; for example, scrollY 100 after hiding stays hidden, which
                    // stops the header toggling around a single threshold.
                    if (scrollY > SCROLL_MAX) {
                        showTitleBar(true)
                    } else if (scrollY < SCROLL_MIN) {
                        showTitleBar(false)
                    }
                }
            })
    }

    /**
     * A scrolling header animation
     */
    fun showTitleBar(aHide: Boolean) {
        // Posting to the header's queue runs the check on the UI thread after the scroll callback
        // returns.
        header!!.post {
            if (headerHidden != aHide) {
                if (headerHeight == -1) headerHeight = this@Jet2WebViewFragment.header!!.measuredHeight
                // Example: with a measured height of 120 and the header shown, aHide true animates
                // the height from 120 down to 0; once hidden, aHide false animates from 0 back up
                // to 120.
                val va = ValueAnimator.ofInt(if (headerHidden) 0 else headerHeight, if (headerHidden) headerHeight else 0)
                va.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    val layoutParams = header!!.layoutParams
                    layoutParams.height = value
                    header!!.layoutParams = layoutParams
                }
                va.duration = TOOLBAR_ANIM_DURATION
                va.start()
                // Set when the animation starts rather than when it ends, so further scroll events
                // in the same direction during the run do not restart it.
                headerHidden = aHide
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning result closes the modal, whatever the request or result code.
        this.dismiss()
    }

    /**
     * Applies the display settings to the webview.
     */
    fun setupWebview() {
        this.webChromeClient = Jet2WebChromeClient()
        webview!!.webChromeClient = this.webChromeClient
        val webSettings = webview!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        // Don't display zoom controls
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadsImagesAutomatically = true
        webSettings.loadWithOverviewMode = true
    }

    companion object {
        /**
         * Header animation length in milliseconds.
         */
        const val TOOLBAR_ANIM_DURATION = 250.toLong()
        const val ARG_URL = "url"
        const val ARG_TITLE = "title"
        /**
         * Scroll offsets above SCROLL_MAX hide the header, and offsets below SCROLL_MIN show it.
         */
        const val SCROLL_MAX = 150
        const val SCROLL_MIN = 50

        fun newInstance(url: String?, title: String?): Jet2WebViewFragment {
            val fragment = Jet2WebViewFragment()
            val args = Bundle()
            // Stored in the arguments bundle so the values survive fragment recreation and are
            // read back in onCreate.
            args.putString(ARG_URL, url)
            args.putString(ARG_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }
}
