/*
 * Shows a bottom sheet of document-source choices (cancel, browse files, upload an image, capture
 * an image) and passes the chosen one to a HandleCallback. Each option dismisses the sheet first
 * and then calls the callback. The browse and upload options are told apart by request codes from
 * TravelDocumentFragment.
 */
package com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.callarix.jet2flightshybrid.R

/**
 * The callback comes in through the constructor, and every option reports back through it. When
 * the framework recreates the sheet with no arguments, the fragment that shows it is the callback.
 */
class CustomBottomSheetDialogFragment() : BottomSheetDialogFragment() {
    lateinit var mListener: HandleCallback

    constructor(mListener: HandleCallback) : this() {
        this.mListener = mListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when no callback came in through the constructor. The sheet must then be shown
        // as a child of a fragment that implements HandleCallback, or the cast throws.
        if (!::mListener.isInitialized) mListener = parentFragment as HandleCallback
        // The style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_modal_bottom_sheet, container, false)

    }

    /**
     * Listeners are attached here because the inflated view exists by now. requireView throws if
     * it doesn't.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
            mListener.dismissDialog()
        }

        requireView().findViewById<AppCompatTextView>(R.id.lblBrowse).setOnClickListener {
            dismiss()
            mListener.openFileExplorer(TravelDocumentFragment.REQUEST_BROWSE)
        }


        requireView().findViewById<AppCompatTextView>(R.id.lblUploadImage).setOnClickListener {
            dismiss()
            mListener.openFileExplorer(TravelDocumentFragment.REQUEST_UPLOAD_IMAGE)
        }

        requireView().findViewById<AppCompatTextView>(R.id.lblCaptureImage).setOnClickListener {
            dismiss()
            mListener.captureImage()
        }

    }

    companion object {
        const val TAG = "CustomBottomSheetDialogFragment"
    }

    /**
     * captureImage and dismissDialog carry no data. openFileExplorer receives the request code for
     * browsing or for image upload.
     */
    interface HandleCallback {
        fun captureImage()
        fun openFileExplorer(value: Int)
        fun dismissDialog()
    }
}
