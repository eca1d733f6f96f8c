/*
 * Shows a web page inside a modal panel, with a busy indicator until the page finishes loading and
 * a title header that collapses on scroll. newInstance stores the url and title as arguments, and
 * onCreate reads them. onViewCreated binds the views, calls setupWebview, creates and shows the
 * BusyDialog, then loads the url. setupWebview installs a Jet2WebViewClient whose onPageFinished
 * dismisses that dialog, so the dialog must exist before loading starts. The scroll listener calls
 * showTitleBar, which animates the header's height using the shared headerHidden and headerHeight
 * state, and any activity result dismisses the panel.
 */
package com.callarix.jet2flightshybrid.UI.web

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.callarix.jet2flightshybrid.R
import com.callarix.jet2flightshybrid.UI.ModalFragment
import com.callarix.jet2flightshybrid.UI.dialogs.BusyDialog

/**
 * This fragment is used to display a WebView from inside a Modal layout
 */
class Jet2WebViewFragmentV2 : ModalFragment() {

    var openingUrl: String? = null
    var title: String? = null
    var webview: Jet2WebView? = null
    var webChromeClient: Jet2WebChromeClient? = null
    var header: View? = null
    /**
     * True once a collapse has started; showTitleBar compares against it to skip repeated requests
     * in the same direction.
     */
    var headerHidden = false
    /**
     * -1 means the header height has not been measured yet.
     */
    var headerHeight = -1
    /**
     * Assigned in onViewCreated after setupWebview and read by the client's onPageFinished, so it
     * must be assigned before loadUrl starts a load.
     */
    lateinit var jet2BusyDialog: BusyDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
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
        this.webview = view.findViewById(com.callarix.app.R.id.main_webview)
        this.header = view.findViewById(R.id.modal_title_header)
        val titleView=view.findViewById<TextView>(R.id.modal_web_title)
        // This layout is handed to BusyDialog below.
        val layout=view.findViewById<RelativeLayout>(R.id.busy_indicator)
        titleView.text = this.title

        view.findViewById<View>(com.callarix.app.R.id.close_button).setOnClickListener {
            this.dismiss()
        }

        this.setupWebview()
         // Created after setupWebview but before loadUrl, so onPageFinished never runs while this
         // lateinit is unassigned.
         jet2BusyDialog=BusyDialog(layout)
        jet2BusyDialog.show()

        requireView().findViewById<Jet2WebView>(R.id.main_webview).loadUrl(this.openingUrl ?: "")

        requireView().findViewById<Jet2WebView>(R.id.main_webview).setOnScrollChangeListener(
            object :
                Jet2WebScrollListener {
                override fun onScrollChanged(
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {
                    // Offsets between SCROLL_MIN and SCROLL_MAX leave the header as it is; for
                    // example, scrollY 100 keeps whichever state the last crossing set.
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
                // Measured only on the first call, while the header is still at full size, so
                // later expansions restore that height.
                if (headerHeight == -1) headerHeight =
                    this@Jet2WebViewFragmentV2.header!!.measuredHeight
                // Example: with a measured height of 120 and the header shown, hiding animates
                // from 120 to 0, and showing later animates from 0 to 120.
                val va = ValueAnimator.ofInt(
                    if (headerHidden) 0 else headerHeight, if (headerHidden) headerHeight else 0
                )
                va.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    val layoutParams = header!!.layoutParams
                    layoutParams.height = value
                    header!!.layoutParams = layoutParams
                }
                va.duration = TOOLBAR_ANIM_DURATION
                va.start()
                // Updated when the animation starts, so same-direction scroll events during the
                // 250 ms run start nothing new.
                headerHidden = aHide
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any returning result closes the modal, whatever the codes.
        this.dismiss()
    }

    /**
     * Applies the display settings to the webview.
     */
    fun setupWebview() {
        this.webview!!.webViewClient =
            object : Jet2WebViewClient(activity as AppCompatActivity,this) {
                // Replaces the client's page-finished handling with only dismissing the busy
                // indicator, without calling the superclass method.
                override fun onPageFinished(view: WebView?, url: String?) {
                    jet2BusyDialog.dismiss()
                }
            }
        val webSettings = webview!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        // Don't display zoom controls
        webSettings.builtInZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadsImagesAutomatically = true
        webSettings.loadWithOverviewMode = true
        // mixedContentMode exists only from API 21, so older devices keep their default;
        // MIXED_CONTENT_NEVER_ALLOW blocks http resources on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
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

        fun newInstance(url: String?, title: String?): Jet2WebViewFragmentV2 {
            val fragment = Jet2WebViewFragmentV2()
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
