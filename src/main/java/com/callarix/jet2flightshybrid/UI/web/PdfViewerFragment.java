/*
 * Shows a PDF on a modal screen, rendered either from a local file or from a stream downloaded
 * through Jet2Api. The factory methods pack the URL, title, file path and local flag into the
 * arguments. onCreate unpacks them, and onCreateView builds the view, shows the busy overlay and
 * starts loading. The fields are therefore set only when arguments were supplied, as newInstance
 * does. A download runs on a new thread and its result is delivered on the main thread, where the
 * view is updated.
 */
package com.callarix.jet2flightshybrid.UI.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.callarix.jet2flightshybrid.Core.Networking.Jet2Api;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.ModalFragment;
import com.callarix.jet2flightshybrid.UI.dialogs.BusyDialog;
import com.callarix.jet2flightshybrid.UI.dialogs.ErrorDialogFragment;
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

public class PdfViewerFragment extends ModalFragment {
    /**
     * Argument keys shared by the factory methods and onCreate.
     */
    public static final String ARG_LAST_URL = "url";
    public static final String ARG_TITLE = "title";
    public static final String ARG_IS_LOCAL = "local";
    public static final String ARG_LOCAL_FILE = "local_file";

    private String mUrl;
    private PDFView mPdfView;
    private BusyDialog mBusyDialog;
    private TextView mTextView;
    private String title, filePath;
    private boolean isLocal;

    /**
     * Leaves the title unset and the local flag false, so the view downloads from the URL.
     */
    public static PdfViewerFragment newInstance(String url) {
        PdfViewerFragment fragment = new PdfViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LAST_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public static PdfViewerFragment newInstance(String url, String title, String filePath, boolean isLocal) {
        PdfViewerFragment fragment = new PdfViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LAST_URL, url);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_IS_LOCAL, isLocal);
        args.putString(ARG_LOCAL_FILE, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, and isLocal stays false.
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_LAST_URL);
            mUrl = getArguments().getString(ARG_LAST_URL);
            title = getArguments().getString(ARG_TITLE);
            isLocal = getArguments().getBoolean(ARG_IS_LOCAL, false);
            // The path is read only for local documents, so a remote one leaves filePath null.
            if (isLocal) {
                filePath = getArguments().getString(ARG_LOCAL_FILE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
        mPdfView = root.findViewById(R.id.pdfView);
        mBusyDialog = new BusyDialog(root);
        mBusyDialog.setBackgroundColor(getContext().getResources().getColor(R.color.web_busy_background));
        mBusyDialog.show();
        mTextView = (TextView) root.findViewById(R.id.modal_web_title);
        mTextView.setText(title);
        root.findViewById(com.callarix.app.R.id.close_button).setOnClickListener((v) -> {
            dismiss();
        });
        if (isLocal) {
            // fitToWidth runs in the first-render callback, once the page sizes are known.
            mPdfView.fromFile(new File(filePath)).onRender(new OnRenderListener() {
                @Override
                public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                    mPdfView.fitToWidth();
                }
            }).load();
            // The overlay is dismissed right after load() is called, not in the render callback.
            mBusyDialog.dismiss();
        } else {
            // When offline, an error dialog is shown and no request is made.
            if (!NetworkUtils.isOnline(getActivity())) {
                String message = getResources().getString(R.string.no_network_error_message);
                ErrorDialogFragment.showDialog(getActivity().getSupportFragmentManager(), 1, message);
            } else {
                // subscribeOn starts the request on a fresh thread. observeOn delivers onNext and
                // onError on the main thread, so the views can be changed there.
                Jet2Api.INSTANCE.getApi().getPDFfile(mUrl)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBody>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(ResponseBody body) {
                                // Once the first render happens, the title from the arguments is
                                // replaced by the document's own metadata title.
                                mPdfView.fromStream(body.byteStream()).onRender((nbPages, pageWidth, pageHeight) -> {
                                    String title = mPdfView.getDocumentMeta().getTitle();
                                    mTextView.setText(title);
                                    mPdfView.fitToWidth();
                                }).load();
                                mBusyDialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The overlay is dismissed before anything else so it never stays
                                // over a failed load.
                                mBusyDialog.dismiss();
                                // getActivity() is null if the fragment is detached before the
                                // request fails, so no dialog is shown then.
                                if (getActivity() != null) {
                                    ErrorDialogFragment.showDialog(getActivity().getSupportFragmentManager(), 0, e.getLocalizedMessage());
                                }
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }
        return root;
    }
}
