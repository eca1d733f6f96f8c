/*
 * Bottom sheet that asks the user to confirm downloading a boarding pass PDF. Callers build its
 * arguments with getBundle (PDF URI and file name), and onViewCreated reads them back. The
 * continue button hands the URI to the system DownloadManager, which saves it in the app's
 * external Downloads directory with a completion notification, and the sheet then closes. The
 * cancel and dismiss buttons close the sheet without downloading. The sheet is forced into the
 * fully expanded state once it is shown.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.callarix.jet2flightshybrid.R;

/*
 * Bottom sheet download boarding pass
 */

public class DownloadBoardingPassDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Argument keys shared by getBundle, which writes them, and onViewCreated, which reads them.
     */
    private static final String BOARDING_PASS_NAME = "boarding_pass_name",
            BOARDING_PASS_PDF_URI = "boarding_pass_pdf_uri";

    private String mPdfUri, mName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expands the sheet fully when it appears instead of leaving it at its collapsed peek
        // height. design_bottom_sheet is the Material library's sheet container ID.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
         });
        // Resizes the dialog window when the soft keyboard opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return inflater.inflate(R.layout.fragment_dialog_download_boarding_pass, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.download_boarding_dismiss).setOnClickListener(this);
        view.findViewById(R.id.download_boarding_cancel).setOnClickListener(this);
        view.findViewById(R.id.download_boarding_continue).setOnClickListener(this);

        // getArguments must not be null here, so the dialog has to be given the bundle from
        // getBundle before it is shown.
        mPdfUri = getArguments().getString(BOARDING_PASS_PDF_URI);
        mName = getArguments().getString(BOARDING_PASS_NAME);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_boarding_cancel:
            // Both close controls fall through to the same dismiss.
            case R.id.download_boarding_dismiss:
                dismiss();
                break;

            case R.id.download_boarding_continue:
                downloadBoardingPass();
                break;
        }
    }

    private void downloadBoardingPass() {
        downloadData(Uri.parse(mPdfUri), mName);
        // Dismisses immediately after enqueueing; the transfer itself is handled by the system
        // download service.
        dismiss();
    }

    /**
     * Builds the argument bundle this dialog reads; the caller passes it to setArguments.
     */
    public static Bundle getBundle(String pdfUri, String name) {
        Bundle args = new Bundle();
        args.putString(BOARDING_PASS_PDF_URI, pdfUri);
        args.putString(BOARDING_PASS_NAME, name);

        return args;
    }

    /**
     * Download boarding pass using Android download service
     */
    public long downloadData(Uri url, String fileName) {
        // The ID returned by enqueue identifies this download in DownloadManager.
        // downloadBoardingPass does not use it.
        long id = 0;
        DownloadManager downloadmanager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(url);
        request.setTitle(fileName);
        request.setDescription("myJet2 Boarding Pass download");
        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // fileName is used as both the notification title and the saved file name inside the
        // app-specific external Downloads directory.
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, fileName);
        id = downloadmanager.enqueue(request);
        return id;
    }

}
