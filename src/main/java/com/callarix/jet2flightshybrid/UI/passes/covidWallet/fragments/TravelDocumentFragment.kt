/*
 * Keeps one list, documents, which the adapter shares by reference; loadDocuments refills it in
 * place and notifies the adapter. It runs on view creation, after the upload modal returns and
 * after a delete. The add button opens a bottom sheet whose choices call back into
 * openFileExplorer or captureImage, and each of these starts another app with its own request
 * code. onActivityResult turns the result into a file path and opens the upload modal, whose
 * result in turn triggers the reload. The camera's target path is kept in capturePath and saved
 * with the instance state, since the fragment may be recreated while the camera app is in front.
 */
package com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callarix.common_utils.Jet2AlertDialog
import com.callarix.jet2flightshybrid.Constants
import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils
import com.callarix.jet2flightshybrid.R
import com.callarix.jet2flightshybrid.UI.BaseFragment
import com.callarix.jet2flightshybrid.UI.passes.covidWallet.adapter.TravelDocumentAdapter
import com.callarix.jet2flightshybrid.UI.utils.FilePathUtil
import com.callarix.jet2flightshybrid.UI.web.PdfViewerFragment
import jet2.com.jet2hybrid.UI.bookedState.howItWork.HowItWorkActivity
import java.io.File

/**
 * The document wallet: lists the documents kept in the app's private "Covid_Docs" dir, lets the
 * user preview, rename and delete them, and adds new ones from a file, an image or the camera.
 * A new document is first copied into the document cache dir and then named and stored by
 * FileUploadModal, which reports back with request code 3.
 */
class TravelDocumentFragment : BaseFragment(), TravelDocumentAdapter.ITravelDocument,
    CustomBottomSheetDialogFragment.HandleCallback {

    /**
     * Set in onAttach, so every use must come after the fragment is attached.
     */
    private lateinit var mContext: Context
    private val documents = ArrayList<DocData>()
    private lateinit var adapter: TravelDocumentAdapter
    private var emptyView: TextView? = null
    /** Path of the file the camera was asked to write, kept across recreation. */
    private var capturePath: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera target if the fragment was recreated while the camera was open; it
        // is null on a first start.
        capturePath = savedInstanceState?.getString(KEY_CAPTURE_PATH)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CAPTURE_PATH, capturePath)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_travel_document, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mJet2FragmentNavigation.hideHub(null)
        mJet2FragmentNavigation.hideAirshipButton(true)

        emptyView = view.findViewById(R.id.emptyDocumentText)
        adapter = TravelDocumentAdapter(mContext, documents, this)
        val recycler = view.findViewById<RecyclerView>(R.id.travelDocumentRecycler)!!
        recycler.layoutManager = LinearLayoutManager(mContext)
        recycler.adapter = adapter

        view.findViewById<View>(R.id.btnAddDocument)!!.setOnClickListener {
            // Each tap creates a new sheet, which calls back into this fragment through
            // HandleCallback.
            CustomBottomSheetDialogFragment(this)
                .show(childFragmentManager, CustomBottomSheetDialogFragment.TAG)
        }
        view.findViewById<View>(R.id.howItWorksLink)!!.setOnClickListener {
            startActivity(Intent(mContext, HowItWorkActivity::class.java))
        }
        loadDocuments()
    }

    /**
     * Reads the stored documents again, newest first, and records whether any exist (the splash
     * screen lets the user in offline when there are).
     */
    private fun loadDocuments() {
        // Cleared first so that a reload never lists a file twice; the adapter holds this same
        // list.
        documents.clear()
        // listFiles returns null when the dir cannot be listed, which gives an empty list;
        // subdirectories are left out.
        val files = documentDir().listFiles()?.filter { it.isFile } ?: emptyList()
        for (file in files.sortedByDescending { it.lastModified() }) {
            // The extension is lower-cased, so "Pass.PDF" and "pass.pdf" both give "pdf".
            documents.add(DocData(file.name, file.extension.lowercase(), file.absolutePath))
        }
        adapter.notifyDataSetChanged()
        emptyView?.visibility = if (documents.isEmpty()) View.VISIBLE else View.GONE
        SharedPrefUtils.putPref(Constants.IS_USEFUL_DOC_AVAILABLE, documents.isNotEmpty())
    }

    private fun documentDir(): File {
        // getDir creates the dir when it is missing; private mode keeps it within the app's own
        // storage.
        return ContextWrapper(mContext).getDir("Covid_Docs", Context.MODE_PRIVATE)
    }

    /////////////////////////////////////////////////////////////
    /// Bottom sheet choices
    /////////////////////////////////////////////////////////////
    override fun openFileExplorer(value: Int) {
        // value doubles as the request code, so onActivityResult can tell a browse from an image
        // pick by it.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        if (value == REQUEST_BROWSE) {
            // Browse picks documents (PDF) or images; Upload Image picks images only.
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "image/*"))
        } else {
            intent.type = "image/*"
        }
        try {
            startActivityForResult(intent, value)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(mContext, R.string.no_app_to_pick_document, Toast.LENGTH_LONG).show()
        }
    }

    override fun captureImage() {
        // The file is only named here; the camera app writes it through the content Uri.
        val file = FilePathUtil.createImageFile(mContext)
        // Saved before launching, because when EXTRA_OUTPUT is set the capture result need not
        // carry the path, and onActivityResult has no other way to learn it.
        capturePath = file.absolutePath
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FilePathUtil.getUriForFile(mContext, file))
        // Grants the camera app access to the Uri for this request.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivityForResult(intent, REQUEST_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(mContext, R.string.no_app_to_capture_image, Toast.LENGTH_LONG).show()
        }
    }

    override fun dismissDialog() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, including a cancelled upload modal.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_BROWSE, REQUEST_UPLOAD_IMAGE -> {
                // A result without a Uri is dropped silently.
                val uri = data?.data ?: return
                // Copied so that the upload modal receives a plain file path rather than a content
                // Uri.
                val file = FilePathUtil.copyToDocumentCache(mContext, uri)
                if (file == null) {
                    Toast.makeText(mContext, R.string.document_read_error, Toast.LENGTH_LONG).show()
                } else {
                    showUploadModal(file.absolutePath, getString(R.string.name_your_document), false)
                }
            }
            REQUEST_CAPTURE -> {
                val path = capturePath ?: return
                // A camera that reports OK without writing leaves a zero-length file, which is not
                // offered for upload.
                if (File(path).length() > 0) {
                    showUploadModal(path, getString(R.string.name_your_document), false)
                }
            }
            // The modal has finished storing the file, so the list and the stored preference are
            // rebuilt.
            REQUEST_UPLOAD_MODAL -> loadDocuments()
        }
    }

    private fun showUploadModal(path: String, title: String, isForEdit: Boolean) {
        val modal = FileUploadModal.newInstance(path, title, isForEdit)
        // The modal reports back through the target fragment, which must share its manager.
        modal.setTargetFragment(this, REQUEST_UPLOAD_MODAL)
        // Shown with state loss allowed, since this often runs from onActivityResult, which comes
        // before the host resumes.
        modal.showAllowStateLoss(parentFragmentManager, FileUploadModal::class.java.simpleName)
    }

    /////////////////////////////////////////////////////////////
    /// Document row actions
    /////////////////////////////////////////////////////////////
    override fun onEditDocumentClicked(path: String, position: Int): Boolean {
        // Returning true marks the edit as handled; the same modal, opened for edit, reports back
        // with REQUEST_UPLOAD_MODAL.
        showUploadModal(path, getString(R.string.rename_your_document), true)
        return true
    }

    override fun onPreviewDocumentSelected(path: String): Boolean {
        val file = File(path)
        // Only a "pdf" extension, in any letter case, opens the PDF viewer; every other file is
        // shown as an image.
        if (file.extension.equals("pdf", ignoreCase = true)) {
            PdfViewerFragment.newInstance(null, file.nameWithoutExtension, path, true)
                .showAllowStateLoss(parentFragmentManager, "modal_pdf")
        } else {
            ImageDisplayModal.newInstance(path)
                .showAllowStateLoss(parentFragmentManager, "modal_image")
        }
        return true
    }

    override fun onDeleteDocumentSelected(path: String, position: Int): Boolean {
        Jet2AlertDialog.showDialog(
            requireActivity(),
            R.string.delete_document_title,
            getString(R.string.delete_document_message, File(path).name),
            R.string.yes,
            R.string.no,
            { dialog, _ ->
                File(path).delete()
                dialog.dismiss()
                // Reloading after the delete drops the row, and clears the stored flag when the
                // last document goes.
                loadDocuments()
            },
            { dialog, _ -> dialog.dismiss() }
        )
        return true
    }

    companion object {
        /**
         * Request codes for the three ways of adding a document. They differ from each other and
         * from REQUEST_UPLOAD_MODAL, so onActivityResult can tell every result apart.
         */
        const val REQUEST_BROWSE = 100
        const val REQUEST_UPLOAD_IMAGE = 101
        const val REQUEST_CAPTURE = 102
        /** FileUploadModal's result request code. */
        const val REQUEST_UPLOAD_MODAL = 3
        /**
         * Bundle key under which capturePath survives recreation.
         */
        private const val KEY_CAPTURE_PATH = "capture_path"
    }
}
