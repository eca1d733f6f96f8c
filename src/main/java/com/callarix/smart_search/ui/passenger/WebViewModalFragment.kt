/*
 * Full-screen dialog that shows a title and a web page in a WebView, with a close button that
 * dismisses it. The url and title travel through the fragment arguments. newInstance stores them,
 * onCreate reads them into fields, and onViewCreated sets the title and calls setupWebview, which
 * loads the url. showAllowStateLoss adds the dialog through a state-loss-tolerant commit.
 */
package com.callarix.smart_search.ui.passenger

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.callarix.smart_search.R

class WebViewModalFragment : DialogFragment() {

    private var webview: WebView? = null
    private var parentView: View? = null
    private var openingUrl: String? = null
    private val ARG_URL = "url"
    private val ARG_TITLE = "title"
    private var title:String? = null

    /**
     * Called on an existing instance, this returns a different fragment whose arguments bundle
     * holds the url and title, nulls included.
     */
    fun newInstance(url: String?, title: String?): WebViewModalFragment {
        val fragment = WebViewModalFragment()
        val bundle = Bundle()
        bundle.putString(ARG_URL, url)
        bundle.putString(ARG_TITLE,title)
        fragment.arguments = bundle

        return fragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs once the dialog exists; getDialog can return null, and the safe calls then skip the
        // animation.
        this.getDialog()?.window?.attributes?.windowAnimations =
            R.style.DialogAnimation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);

        // Without arguments, both fields stay null, so no title text is shown and no page is
        // loaded.
        if (arguments != null) {
            openingUrl = arguments?.getString(ARG_URL)
            title = arguments?.getString(ARG_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(R.layout.modal_web_view_fragment, container, false)
        return parentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webview = view.findViewById(R.id.webview)
        val titleTextView = view.findViewById<TextView>(R.id.modal_web_view_title)
        titleTextView.text = title
        val closeButton = view.findViewById<View>(R.id.web_view_close_button)
        closeButton.setOnClickListener { view -> dismiss() }

        setupWebview()
    }

    private fun setupWebview() {
        // The non-null assertion relies on onViewCreated having looked up the webview first.
        webview!!.settings.javaScriptEnabled = true
        webview?.settings?.setSupportZoom(true);
        webview?.settings?.builtInZoomControls = false;
        webview?.settings?.useWideViewPort = true;
        webview?.settings?.loadsImagesAutomatically = true
        webview?.settings?.loadWithOverviewMode = true

        // A null url leaves the WebView blank.
        openingUrl?.let {
            webview?.loadUrl(it)
        }
    }

    /**
     * Unlike show, the commit does not throw after state is saved, but the added dialog can be
     * lost if the activity is restored.
     */
    fun showAllowStateLoss(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

}
