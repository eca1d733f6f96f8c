/*
 * Drives the document wallet of the main screen through its real fragments. openAddDocument goes
 * from the boarding-passes tab to the saved-documents list, opens the wallet from its second row
 * and shows the add-document sheet; addDocument then taps one of that sheet's choices. Each test
 * answers the picker request the sheet starts with a file written under the app's external files
 * folder. It names the file in the upload modal and follows the kept copy through the wallet's
 * list. The start, fetch, await and laidOut helpers come from BoardingPassesTest, and Host.settle
 * runs the app between taps.
 */
package com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments;

import static com.callarix.jet2flightshybrid.UI.passes.BoardingPassesTest.await;
import static com.callarix.jet2flightshybrid.UI.passes.BoardingPassesTest.fetch;
import static com.callarix.jet2flightshybrid.UI.passes.BoardingPassesTest.laidOut;
import static com.callarix.jet2flightshybrid.UI.passes.BoardingPassesTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.app.R;
import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.SideMenuTest;
import com.callarix.jet2flightshybrid.UI.web.PdfViewerFragment;
import com.callarix.jet2flightshybrid.UI.utils.FilePathUtil;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import host.Host;

/** The document wallet: a picked image named and kept, shown, and deleted; a browsed PDF shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DocumentWalletTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /** Opens the wallet from the documents tab and its add-document sheet. */
    private static TravelDocumentFragment openAddDocument(MainActivity main) throws Exception {
        main.findViewById(R.id.boarding_passes).performClick();
        Host.settle(500);
        // Adapter position 1 is the second saved-document row, whose action button opens the
        // wallet; laidOut is applied first so that view holders exist to be looked up.
        laidOut(await(main, UsefulDocumentFragment.class).getView().findViewById(R.id.savedDocumentRecycler))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_doc_action).performClick();
        TravelDocumentFragment wallet = await(main, TravelDocumentFragment.class);
        wallet.getView().findViewById(R.id.btnAddDocument).performClick();
        Host.settle(300);
        return wallet;
    }

    /** Opens the wallet from the documents tab and taps the given choice of its add-document sheet. */
    private static TravelDocumentFragment addDocument(MainActivity main, int choice) throws Exception {
        TravelDocumentFragment wallet = openAddDocument(main);
        // The choice id decides which picker starts: the tests pass lblUploadImage for images and
        // lblBrowse for a PDF.
        await(main, CustomBottomSheetDialogFragment.class).getView().findViewById(choice).performClick();
        Host.settle(300);
        return wallet;
    }

    @Test
    public void aPickedImageIsNamedKeptShownAndDeleted() throws Exception {
        MainActivity main = start(new Host());
        TravelDocumentFragment wallet = addDocument(main, R.id.lblUploadImage);

        // The picker hands back an image from elsewhere on the device.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The image bytes come from the shared fixture, so the kept copy can be compared with them
        // byte for byte later.
        byte[] image = fetch("https://app.airline.example/boarding-pass/ABC123/LS123/0.png");
        File picked = new File(main.getExternalFilesDir(null), "scan.png");
        Files.write(picked.toPath(), image);
        // The result is delivered to the request made with this same intent and carries a file URI
        // to the written image, as a picker hands a choice back.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Host.settle(300);

        FileUploadModal upload = await(main, FileUploadModal.class);
        // Before it is named, the pick is copied into the document cache, exactly one file, while
        // the upload modal waits for a name.
        assertEquals("the pick waits in the document cache", 1, FilePathUtil.getDocumentCacheDir(main).listFiles().length);
        ((EditText) upload.getView().findViewById(R.id.txtFileName)).setText("Passport");
        upload.getView().findViewById(R.id.btnUpload).performClick();
        Host.settle(500);
        // The typed name becomes the file name in the private Covid_Docs folder, with the picked
        // file's .png extension kept; once the file is kept, the cache is empty again.
        File kept = new File(main.getDir("Covid_Docs", Context.MODE_PRIVATE), "Passport.png");
        assertArrayEquals(image, Files.readAllBytes(kept.toPath()));
        assertEquals(0, FilePathUtil.getDocumentCacheDir(main).listFiles().length);

        RecyclerView list = wallet.getView().findViewById(R.id.travelDocumentRecycler);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the row's file name shows the image in ImageDisplayModal, which is dismissed so
        // the wallet's list is in front again.
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fileName).performClick();
        Host.settle(300);
        await(main, ImageDisplayModal.class).dismiss();
        Host.settle(300);

        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moreOptions).performClick();
        Host.settle(300);
        android.widget.ListView options = find(
                shadowOf(main.getApplication()).getLatestPopupWindow().getContentView());
        // A ListView has no child views until it is laid out, so the popup's list is measured and
        // given a 720 by 600 box before child 2, the third option, is clicked.
        options.measure(0, 0);
        options.layout(0, 0, 720, 600);
        options.performItemClick(options.getChildAt(2), 2, options.getItemIdAtPosition(2));
        Host.settle(300);
        // The option opens a confirm dialog whose positive button (button1) accepts. Afterwards
        // both the kept file and its row must be gone.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(android.R.id.button1).performClick();
        Host.settle(300);
        assertTrue(!kept.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aBrowsedPdfIsKeptAndShownWithItsPage() throws Exception {
        MainActivity main = start(new Host());
        TravelDocumentFragment wallet = addDocument(main, R.id.lblBrowse);

        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        File picked = new File(main.getExternalFilesDir(null), "insurance.pdf");
        // The same picker round trip as for images, here with a PDF fetched from the fixture's
        // server and written as insurance.pdf.
        Files.write(picked.toPath(), fetch("https://app.airline.example/documents/travel-insurance.pdf"));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Host.settle(300);
        FileUploadModal upload = await(main, FileUploadModal.class);
        ((EditText) upload.getView().findViewById(R.id.txtFileName)).setText("Insurance");
        upload.getView().findViewById(R.id.btnUpload).performClick();
        Host.settle(500);

        RecyclerView list = wallet.getView().findViewById(R.id.travelDocumentRecycler);
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fileName).performClick();
        Host.settle(300);
        // A PDF row opens PdfViewerFragment rather than the image modal. Its first page is checked
        // with SideMenuTest's helpers, and the PDF view must report one page.
        PdfViewerFragment viewer = await(main, PdfViewerFragment.class);
        SideMenuTest.assertWritten(SideMenuTest.firstPage(viewer));
        assertEquals(1, ((PDFView) viewer.getView().findViewById(R.id.pdfView)).getPageCount());
    }

    /** The add-document sheet, made again from its saved state with the wallet (as when the screen turns), still works. */
    @Test
    public void theAddDocumentSheetMadeAgainWithTheWalletStillOpensThePicker() throws Exception {
        MainActivity main = start(new Host());
        TravelDocumentFragment wallet = openAddDocument(main);
        FragmentManager fragments = main.getSupportFragmentManager();
        TravelDocumentFragment again = new TravelDocumentFragment();
        // The wallet's state is saved while its sheet is up, and a new wallet is built from that
        // state, as when the screen turns.
        again.setInitialSavedState(fragments.saveFragmentInstanceState(wallet));
        // commitNow applies the swap in fragment_container at once, so the old wallet is gone
        // before the app settles.
        fragments.beginTransaction().replace(R.id.fragment_container, again).commitNow();
        Host.settle(300);

        // The sheet found here comes back with the new wallet; its upload-image choice must still
        // start a GET_CONTENT request.
        await(main, CustomBottomSheetDialogFragment.class).getView().findViewById(R.id.lblUploadImage).performClick();
        Host.settle(300);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    /** The option list of a popup. */
    private static android.widget.ListView find(android.view.View view) {
        // Searches depth first: it returns the view itself when it is a ListView, else the first
        // ListView found among its children in order.
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null lets the parent call go on to its next child, and reaches the top caller when no
        // ListView is found at all.
        return null;
    }
}
