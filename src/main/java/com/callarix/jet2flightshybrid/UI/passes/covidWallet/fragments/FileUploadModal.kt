/*
 * A modal that lets the user name a picked document and then either copies it into the app's
 * private "Covid_Docs" directory or, in edit mode, renames the existing file in its own folder.
 * newInstance puts the path, title and edit flag into the arguments, and onCreate reads them back.
 * onViewCreated wires the upload button, which checks the typed name and picks a branch. When the
 * target file already exists, each branch asks for confirmation before saving. After a save,
 * dismissFragment reports result code 3 to the target fragment. The close button and the back key
 * instead ask whether to cancel, and clear the document cache if the user agrees.
 */
package com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.callarix.common_utils.Jet2AlertDialog
import com.callarix.jet2flightshybrid.R
import com.callarix.jet2flightshybrid.UI.ModalFragment
import com.callarix.jet2flightshybrid.UI.utils.FilePathUtil
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class FileUploadModal : ModalFragment() {
    private var title: String? = null
    private var path: String? = null
    private var mPosition: Int = 0
    /**
     * Request code passed to the target fragment's onActivityResult so it can tell that this modal
     * closed after a save.
     */
    private val ON_DISMISS_CALLBACK = 3
    private var isForEdit = false
    /**
     * Kept from onAttach because closeModal and copyFilePath need a context.
     */
    private var mContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // path must arrive here before the upload button is used, since both upload branches
        // dereference it with !!.
        if (arguments != null) {
            title = requireArguments().getString(ARG_TITLE)
            path = requireArguments().getString(ARG_FILE_PATH)
            isForEdit = requireArguments().getBoolean(ARG_FOR_EDIT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_modal_file_upload,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back is handled on key-down only, and consuming it shows the cancel confirmation instead
        // of closing the dialog directly.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event!!.action == KeyEvent.ACTION_DOWN) {
                    closeModal()
                    return@OnKeyListener true
                }
            }
            false
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val error = view.findViewById<LinearLayout>(R.id.file_error)
        val titleView = view.findViewById<TextView>(R.id.modal_web_title)
        val txt = view.findViewById<AppCompatEditText>(R.id.txtFileName)
        val btnClose =
            view.findViewById<View>(com.callarix.app.R.id.close_button)
        val btnUpload =
            view.findViewById<AppCompatButton>(R.id.btnUpload)
        titleView.text = title
        btnClose.setOnClickListener {
            closeModal()
        }
        btnUpload.setOnClickListener {
            var fname = txt.text.toString()
            // In edit mode the typed name has no extension; renameFile reattaches the old one.
            if (fname.isNotEmpty() && isForEdit) {
                error.visibility = View.GONE
                renameFile(fname)
            } else if (fname.isNotEmpty()) {
                error.visibility = View.GONE
                // Appends the source extension from the last dot, e.g. name "passport" and path
                // ".../scan.pdf" give "passport.pdf". The path must contain a dot.
                fname += path!!.substring(path!!.lastIndexOf("."))
                copyFilePath(path, fname)
            } else {
                showError(error)
            }
        }
        if (isForEdit) {
            // Prefills the field with the current file name up to its first dot, e.g.
            // ".../visa.scan.pdf" shows "visa".
            val currentName = path!!.split("/").toTypedArray()
            val fName = currentName[currentName.size - 1]
            txt.setText(fName.split("\\.".toRegex()).toTypedArray()[0])
        }
    }

    private fun sendAnalyticsEvent(fileName: String) {
        AnalyticsHelper.sendSendFileEvent(
            "Upload document",
            "Page_redirect", fileName, "Jet2_upload_useful_documents"
        )
    }

    private fun dismissFragment() {
        // targetFragment must be set by whoever shows this modal, because it is dereferenced with
        // !! right after dismissing.
        dismiss()
        val intent = Intent()
        targetFragment!!.onActivityResult(
            ON_DISMISS_CALLBACK,
            Activity.RESULT_OK,
            intent
        )
    }

    private fun renameFile(fileName: String) {
        val oldFile = File(path!!)
        val from = path!!.substring(path!!.lastIndexOf("/") + 1)
        // Keeps everything after the old name's first dot, so "visa.scan.pdf" renamed to "new"
        // becomes "new.scan.pdf". A name with no dot yields "new.visa", because substringAfter
        // returns the whole string when the delimiter is missing.
        val newFile = File(oldFile.parent, "$fileName.${from.substringAfter(".")}")
        if (newFile.exists()) {
            // "Yes" overwrites through the same rename path. "No" closes only the alert and leaves
            // the modal open to try another name.
            Jet2AlertDialog.showDialog(
                requireActivity(),
                R.string.duplicate_file_message_title,
                getString(R.string.duplicate_file_message),
                R.string.yes,
                R.string.no,
                { dialogInterface, which ->
                    renameFile(oldFile, newFile)
                },
                { dialog: DialogInterface, which ->
                    dialog.dismiss()
                }
            )
        } else {
            renameFile(oldFile, newFile)
        }

    }

    private fun renameFile(oldFile: File, newFile: File) {
        // The rename is attempted only when the parent directory and the file both exist.
        // dismissFragment still runs, so the target gets RESULT_OK either way.
        if (oldFile.parentFile!!.exists()) if (oldFile.exists()) oldFile.renameTo(newFile)
        dismissFragment()
    }

    private fun showError(error: View) {
        error.visibility = View.VISIBLE
        // Hides the error banner again after 3000 ms through a Handler bound to the calling
        // thread's looper.
        val handler = Handler()
        handler.postDelayed({ error.visibility = View.GONE }, 3000)
    }

    private fun copyFilePath(inputPath: String?, filename: String) {
        try {
            val cw = ContextWrapper(mContext)
            //copydirectory
            val directory = cw.getDir("Covid_Docs", Context.MODE_PRIVATE)
            createDirectory(directory)
            val myPath = File(directory, filename)
            // On a name clash, "yes" overwrites the existing copy later from the alert callback,
            // which runs outside this try block.
            if (myPath.exists()) {
                Jet2AlertDialog.showDialog(
                    requireActivity(),
                    R.string.duplicate_file_message_title,
                    getString(R.string.duplicate_file_message),
                    R.string.yes,
                    R.string.no,
                    { dialogInterface, which ->
                        writeFile(inputPath!!, myPath, filename)
                    },
                    { dialog: DialogInterface, which ->
                        dialog.dismiss()
                    }
                )
            } else {
                writeFile(inputPath!!, myPath, filename)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun writeFile(inputPath: String, myPath: File, filename: String) {
        try {
            val inStream = FileInputStream(inputPath)
            val outStream = FileOutputStream(myPath)

            // Used to read the contents of the selected file
            var bytesRead: Int
            // Create a byte array to contain the data inside the selected file
            val buffer =
                ByteArray(1024)

            // Run a while loop to read the data of the source file to the bytesRead int variable
            // If bytesRead is equal to or less than 0, then there are no more bytes left
            while (inStream.read(buffer).also { bytesRead = it } > 0) {
                // Write the data of the source file being read into the destination file
                outStream.write(buffer, 0, bytesRead)
            }

            inStream.close()
            outStream.flush()
            outStream.close()

        } catch (e: Exception) {
            e.printStackTrace()
            // Skips the cache cleanup, dismissal and analytics below, so the modal stays open
            // after a failed copy.
            return
        }
        // Runs only once the copy completed, so cached sources are deleted, the modal closes and
        // the upload is logged as sent.
        deleteTempFiles()
        dismissFragment()
        sendAnalyticsEvent(filename)
    }


    private fun createDirectory(path: File?) {
        if (!path!!.exists()) {
            path.mkdir()
        }
    }


    private fun deleteTempFiles() {
        // Deletes every file in the document cache directory, not only the source of this upload.
        val files = FilePathUtil.getDocumentCacheDir(requireContext())!!.listFiles()
        for (file in files) {
            file.delete()
        }
    }

    private fun closeModal() {
        // Choosing "yes" clears the cache and closes both the alert and the modal without
        // notifying the target fragment, unlike a save.
        Jet2AlertDialog.showDialog(
            mContext!!,
            R.string.cancel_upload,
            mContext!!.getString(R.string.cancel_doc_upload),
            R.string.yes,
            R.string.no,
            { dialogInterface: DialogInterface?, which: Int ->
                deleteTempFiles()
                dialogInterface!!.dismiss()
                dismiss()
            },
            { dialog: DialogInterface?, i: Int ->
                dialog!!.dismiss()
            }
        )

    }

    companion object {
        const val ARG_TITLE = "title"
        const val ARG_FILE_PATH = "file_path"
        const val ARG_FOR_EDIT = "for_edit"


        /**
         * The values are stored in the arguments bundle, where onCreate reads them, rather than
         * passed to a constructor.
         */
        fun newInstance(
            filePath: String?,
            title: String?,
            isForEdit: Boolean
        ): FileUploadModal {
            val fragment =
                FileUploadModal()

            val args = Bundle()
            args.putString(ARG_FILE_PATH, filePath)
            args.putString(ARG_TITLE, title)
            args.putBoolean(ARG_FOR_EDIT, isForEdit)
            fragment.arguments = args
            return fragment
        }
    }
}
