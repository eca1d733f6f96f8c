/*
 * Displays one boarding pass image that must already sit in the app's cache directory, under a
 * name built from the booking reference and the image URI; nothing here fetches the image. When
 * the file is missing, an error view appears with two buttons: one asks the parent
 * BoardingPassPagerFragment to reload, and one opens the pass PDF URI in another app. Share and
 * download buttons open dialogs built from the booking reference, surname and flight, unless the
 * fragment was created with sharing off. All inputs arrive through the arguments bundle set by
 * either newInstance overload.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassDownloadManager;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils;
import com.callarix.jet2flightshybrid.firebase.AnalyticsHelper;

import java.io.File;

/**
 * Shows a cached boarding pass image, or an error view when the image is missing.
 */
public class BoardingPassImageFragment extends Fragment {
    private static final String BOARDING_PASS_URI = "boarding_pass_uri";
    private static final String BOARDING_PASS_PDF_URI = "boarding_pass_pdf_uri";
    private static final String BOOKING_REF = "booking_ref";
    private static final String SURNAME = "surname";
    private static final String FLIGHT = "flight";
    private static final String SHOW_SHARE = "show_share";
    private static final String IS_RETRY = "is_retry";

    private SimpleDraweeView mImageView;
    private View mErrorView;
    private TextView mErrorTitle, mErrorMessage;
    private File mFile;
    /**
     * Read from the arguments in onViewCreated and used both by the open-PDF button and as the
     * download source.
     */
    private String mPdfUri;
    /**
     * When true, a still-missing image replaces the error title and message with retry-specific
     * text.
     */
    private boolean mIsRetry;

    private View.OnClickListener mOpenPdfButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Hands the PDF URI to whichever app can view it through ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mPdfUri));
            startActivity(intent);
        }

    };

    private View.OnClickListener mTryAgainButtonListener = view -> {
        // Requires the parent fragment to be a BoardingPassPagerFragment; the cast throws
        // ClassCastException otherwise.
        BoardingPassPagerFragment fragment = (BoardingPassPagerFragment) getParentFragment();
        fragment.retryLoadingBoardingPasses();
    };

    /**
     * Creates a fragment for a boarding pass with sharing enabled.
     *
     * @param imageUri the uri to the image of the boarding pass
     */
    public static BoardingPassImageFragment newInstance(String imageUri, String pdfUri, String bookingRef, String surname,
                                                        String flight, boolean isRetry) {

        BoardingPassImageFragment fragment = new BoardingPassImageFragment();
        Bundle args = new Bundle();
        args.putString(BOARDING_PASS_URI, imageUri);
        args.putString(BOARDING_PASS_PDF_URI, pdfUri);
        args.putString(BOOKING_REF, bookingRef);
        args.putString(SURNAME, surname);
        args.putString(FLIGHT, flight);
        // This overload always enables sharing and also stores the flight used to build the
        // download file name.
        args.putBoolean(SHOW_SHARE, true);
        args.putBoolean(IS_RETRY, isRetry);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like the other factory, but the caller chooses whether sharing is shown, and no flight is
     * stored, so FLIGHT reads back as null.
     */
    public static BoardingPassImageFragment newInstance(String imageUri, String pdfUri, String bookingRef, String surname,
                                                        boolean showShare, boolean isRetry) {
        BoardingPassImageFragment fragment = new BoardingPassImageFragment();
        Bundle args = new Bundle();
        args.putString(BOARDING_PASS_URI, imageUri);
        args.putString(BOARDING_PASS_PDF_URI, pdfUri);
        args.putString(BOOKING_REF, bookingRef);
        args.putString(SURNAME, surname);
        args.putBoolean(SHOW_SHARE, showShare);
        args.putBoolean(IS_RETRY, isRetry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle
            savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.boarding_card_image_holder,
                parent, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedState) {
        super.onViewCreated(rootView, savedState);

        String bookingRef = getArguments().getString(BOOKING_REF);
        String surname = getArguments().getString(SURNAME);
        String flight = getArguments().getString(FLIGHT);
        String imageUri = getArguments().getString(BOARDING_PASS_URI);
        // Defaults to true when the key is absent, matching the first factory.
        boolean showShare = getArguments().getBoolean(SHOW_SHARE, true);
        mIsRetry = getArguments().getBoolean(IS_RETRY, false);
        mPdfUri = getArguments().getString(BOARDING_PASS_PDF_URI);

        mImageView = rootView.findViewById(R.id.boarding_card_image);
        Button mShareButton = rootView.findViewById(R.id.boarding_card_share_button);
        Button mDownloadButton = rootView.findViewById(R.id.boarding_card_download_button);

        // if the device is offline, hide download button otherwise show it
        if (!NetworkUtils.isOnline(getActivity())) {
            mDownloadButton.setVisibility(View.INVISIBLE);
        } else {
            mDownloadButton.setVisibility(View.VISIBLE);
        }

        // Runs after the network check, so turning sharing off hides the download button even when
        // the device is online.
        if(showShare){
            mShareButton.setOnClickListener((View v) -> {
                AnalyticsHelper.INSTANCE.sendClickEvent("Share boarding pass", "airline.example");
                ShareBoardingPassDialog shareDialog = new ShareBoardingPassDialog();
                Bundle args = ShareBoardingPassDialog.getBundle(bookingRef, surname);
                shareDialog.setArguments(args);
                shareDialog.show(getFragmentManager(), "share_boarding_pass_dialog");
            });

            mDownloadButton.setOnClickListener((View v) -> {
                AnalyticsHelper.INSTANCE.sendClickEvent("Download boarding pass", "airline.example");
                DownloadBoardingPassDialog downloadBPDialog = new DownloadBoardingPassDialog();
                // Joins reference, surname and flight with underscores: for example, ABC123, SMITH
                // and LS101 give ABC123_SMITH_LS101.pdf.
                String fileName = bookingRef + "_" + surname + "_" + flight + ".pdf";
                Bundle args = DownloadBoardingPassDialog.getBundle(mPdfUri, fileName);
                downloadBPDialog.setArguments(args);
                downloadBPDialog.show(getFragmentManager(), "download_boarding_pass_dialog");
            });
        }
        else{
            mShareButton.setVisibility(View.INVISIBLE);
            mDownloadButton.setVisibility(View.INVISIBLE);
        }

        // The cached image is found only if this name matches the one the image was written under
        // in the cache directory; otherwise the error view shows.
        final String fileName = BoardingPassDownloadManager.generateFileNameFromUri(bookingRef, imageUri);

        // Setup error views
        mErrorView = rootView.findViewById(R.id.boarding_error);

        Button tryAgainButton = rootView.findViewById(R.id.try_again_button);
        Button openPdfButton = rootView.findViewById(R.id.open_pdf_button);
        // Both error buttons are wired up on every view creation, whether or not the error view
        // ends up visible.
        tryAgainButton.setOnClickListener(mTryAgainButtonListener);
        openPdfButton.setOnClickListener(mOpenPdfButtonListener);

        mErrorTitle = rootView.findViewById(R.id.error_title);
        mErrorMessage = rootView.findViewById(R.id.error_message);

        // Look up the cached boarding pass image
        mFile = new File(getContext().getCacheDir(), fileName);
        displayBoardingPass(mFile);
    }

    /**
     * Shows the image and hides the error view when the file exists. Otherwise it shows the error
     * view, replacing its title and message only on a retry, so a first failure keeps the layout's
     * own text. Any exception is printed and the views stay as they were.
     */
    private void displayBoardingPass(File boardingPass) {
        try {
            if (boardingPass.exists()) {
                mImageView.setImageURI(Uri.fromFile(boardingPass));
                mErrorView.setVisibility(View.GONE);
            } else {
                mErrorView.setVisibility(View.VISIBLE);

                if (mIsRetry) {
                    mErrorTitle.setText("Still unable to download?");
                    mErrorMessage.setText("Please call our pre-travel sales team on 0300 000 0000 or try again below.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
