/*
 * Taps every main side-menu row through MainScreen.tap and checks where each one leads. The result
 * can be a checked tab, a page in the tab container, a tagged web modal that closeModal reads and
 * dismisses, a browser view intent, or a started activity. Other tests check that the booking menu
 * replaces row 1 while a booking page asks for it. They also open a PDF link from a page into
 * PdfViewerFragment, and check that a viewer closed before its download fails starts no error
 * screen. firstPage and assertWritten are public and static, so they can be reused to check that a
 * PDF page was drawn.
 */
package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView;

import static com.callarix.jet2flightshybrid.MainScreen.address;
import static com.callarix.jet2flightshybrid.MainScreen.nextStarted;
import static com.callarix.jet2flightshybrid.MainScreen.rows;
import static com.callarix.jet2flightshybrid.MainScreen.shown;
import static com.callarix.jet2flightshybrid.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.ActivityHelpPanel;
import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.MainScreen;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.GlobalErrorHandler.CrashScreenTest;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.LinkItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.NonExpandableItem;
import com.callarix.jet2flightshybrid.UI.airship.message.MessageCentreActivity;
import com.callarix.jet2flightshybrid.UI.dialogs.ErrorDialogFragment;
import com.callarix.jet2flightshybrid.UI.homepanel.HomePanelFragment;
import com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments.UsefulDocumentFragment;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebViewFragment;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebViewFragmentV2;
import com.callarix.jet2flightshybrid.UI.web.PdfViewerFragment;
import com.callarix.jet2flightshybrid.UI.web.WebContentFragment;
import com.callarix.jet2flightshybrid.UI.web.WebPreferenceHelper;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SideMenuTest {

    /**
     * The base address that the tab pages' expected URLs are built on.
     */
    private static final String SITE = "https://app.airline.example";

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void everyMainMenuRowDoesWhatItNames() throws Exception {
        MainActivity main = MainScreen.start(new Host());

        // Tabs
        tap(main, main.getString(R.string.findFlights));
        assertTrue(((RadioButton) main.findViewById(R.id.search_tab)).isChecked());
        tap(main, main.getString(R.string.nav_low_fare_finder));
        // A null tag means the fragment in the tab container, whose web view must have loaded the
        // low-fare finder page.
        assertEquals(SITE + "/lff", address(shown(main, null)));
        tap(main, main.getString(R.string.nav_bookings));
        assertEquals(SITE + "/login", address(shown(main, null)));
        tap(main, main.getString(R.string.nav_myjet2));
        assertEquals(SITE + "/login?refresh=#myjet2", address(shown(main, null)));
        tap(main, main.getString(R.string.travel_information));
        assertEquals(SITE + "/latest-travel-information", address(shown(main, null)));
        tap(main, main.getString(R.string.home));
        assertTrue(shown(main, null) instanceof HomePanelFragment);
        tap(main, main.getString(R.string.side_menu_boarding_pass_title));
        assertTrue(shown(main, null) instanceof UsefulDocumentFragment);

        // Pages of their own, not the search tab
        tap(main, main.getString(R.string.ski));
        assertEquals(SITE + "/ski", address(shown(main, null)));
        tap(main, main.getString(R.string.destination_guides));
        assertEquals(SITE + "/destinations", address(shown(main, null)));
        // Checks that the pages opened above by ski and destination guides left the search tab
        // unchecked.
        assertFalse(((RadioButton) main.findViewById(R.id.search_tab)).isChecked());

        // Modals
        tap(main, main.getString(R.string.terms_and_conditions));
        // closeModal checks the modal's class, returns its address and dismisses it, so the next
        // tap starts with no modal open.
        assertEquals("https://app.flyway.example/terms", closeModal(main, "modal_web", Jet2WebViewFragment.class));
        tap(main, "Shop magazine"); // the stand-in's config names it
        assertEquals("https://app.callarix.com/travel-essentials",
                closeModal(main, "Jet2shop magazine", Jet2WebViewFragmentV2.class));
        tap(main, main.getString(R.string.sign_up_to_emails));
        // The sign-up page reuses the same tag and fragment class as the shop magazine.
        assertEquals("https://app.flyway.example/subscribe",
                closeModal(main, "Jet2shop magazine", Jet2WebViewFragmentV2.class));
        // The holidays app is not installed: its page, from the config
        tap(main, main.getString(R.string.search_holiday_pack));
        assertEquals("https://app.callarix.com/package-holidays", closeModal(main, "modal_web", Jet2WebViewFragment.class));

        // The browser
        while (nextStarted() != null) { }
        // Car hire and insurance do not load in the app; each starts a view intent for the
        // browser.
        tap(main, main.getString(R.string.nav_carhire));
        assertView("https://www.rentalwheels.example/?adplat=mobileappmenu&adcamp=mobileapp", nextStarted());
        tap(main, main.getString(R.string.nav_travelinsurance));
        assertView("https://www.tripcover.example", nextStarted());

        // Screens of their own
        tap(main, main.getString(R.string.nav_help));
        // Help and inbox start their own activities, which are identified by the intent's
        // component class.
        assertEquals(ActivityHelpPanel.class.getName(), nextStarted().getComponent().getClassName());
        tap(main, main.getString(R.string.inbox));
        assertEquals(MessageCentreActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bookingPagesSwitchInTheBookingMenuWhoseRowsChangeThePage() throws Exception {
        MainActivity main = MainScreen.start(new Host());
        tap(main, main.getString(R.string.nav_bookings));
        WebContentFragment page = (WebContentFragment) shown(main, null);

        // What the web client does on a signed-in booking page: keeps the scid, asks for the booking menu
        WebPreferenceHelper.INSTANCE.putPref("scid_pref", "S42");
        // Calling showMmbMenu, as the web client does, replaces side-menu row 1 with the
        // manage-my-booking link.
        page.showMmbMenu(true);
        assertEquals(main.getString(R.string.manage_my_booking), ((LinkItem) rows(main).get(1)).getLinkText());

        tap(main, main.getString(R.string.nav_add_travel_essentials));
        // The booking-menu row loads into the same booking page, with the stored scid added as a
        // query parameter.
        assertEquals("https://app.flyway.example/en/manage-my-booking/travel-essentials?scid=S42", address(page));
        tap(main, main.getString(R.string.travel_information));
        assertEquals(SITE + "/latest-travel-information", address(shown(main, null)));

        page.showMmbMenu(false);
        // Turning the booking menu off puts Home back at row 1.
        assertEquals(main.getString(R.string.home), ((NonExpandableItem) rows(main).get(1)).getName());
    }

    @Test
    public void aPdfLinkOnAPageOpensTheViewerWithTheDocumentFromTheServer() throws Exception {
        MainActivity main = MainScreen.start(new Host());
        tap(main, main.getString(R.string.travel_information));
        WebContentFragment page = (WebContentFragment) shown(main, null);

        // The page's link to a PDF reaches the web client
        android.webkit.WebView web = page.getView().findViewById(com.callarix.app.R.id.main_webview);
        // Calling the client by hand stands for a link click; true means the app handled the PDF
        // link itself instead of letting the web view load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "/documents/travel-terms.pdf"));
        Host.settle(300);

        // The viewer opens as a child of the page's fragment manager, not the activity's, under
        // the modal tag.
        PdfViewerFragment viewer = (PdfViewerFragment) page.getChildFragmentManager().findFragmentByTag("modal_web");
        assertNotNull(viewer);
        // The document came: the busy overlay goes, no error is shown, and its page is drawn
        View busy = viewer.getView().findViewById(R.id.busy_indicator);
        long end = System.currentTimeMillis() + 10_000;
        // Polls in 200 ms steps, for up to 10 s, until the busy overlay leaves VISIBLE.
        while (busy.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            Host.settle(200);
        }
        // On success the overlay is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, busy.getVisibility());
        for (Fragment shownNow : main.getSupportFragmentManager().getFragments()) {
            assertFalse(shownNow instanceof ErrorDialogFragment);
        }
        assertWritten(firstPage(viewer));
        // The server's document must have exactly one page, and the title comes from the document.
        assertEquals(1, ((PDFView) viewer.getView().findViewById(R.id.pdfView)).getPageCount());
        assertEquals("Travel terms", ((TextView) viewer.getView().findViewById(R.id.modal_web_title)).getText().toString());
    }

    /** A PDF viewer closed before its download fails leaves the app running: no error screen is started. */
    @Test
    @Config(application = CrashScreenTest.StoppedBeforeExit.class)
    public void aPdfViewerClosedBeforeItsDownloadFailsLeavesTheAppRunning() throws Exception {
        // The @Config swap to StoppedBeforeExit means that if a crash reached the handler, it
        // would record the error intent without ending the JVM.
        MainActivity main = MainScreen.start(new Host());
        // The host in this address is expected to fail, so the download errors out after the
        // viewer is gone.
        PdfViewerFragment viewer = PdfViewerFragment.newInstance("https://nowhere.example/documents/travel-terms.pdf");
        viewer.showAllowStateLoss(main.getSupportFragmentManager(), "modal_web");
        main.getSupportFragmentManager().executePendingTransactions();
        // commitNow removes the viewer at once, before the download can finish.
        main.getSupportFragmentManager().beginTransaction().remove(viewer).commitNow();
        Host.settle(2_000);
        // Every intent queued during the 2 s wait is drained, and none may carry the error-handler
        // action.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            assertNotEquals(main.getString(R.string.error_handler_action), started.getAction());
        }
    }

    /** The viewer's first page as drawn, once the viewer has rendered it. */
    public static Bitmap firstPage(PdfViewerFragment viewer) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 s in all. It looks at the PDFView's first
        // child RecyclerView, takes its first item's first child as an ImageView, and stops once
        // that image holds a BitmapDrawable.
        PDFView pdf = viewer.getView().findViewById(R.id.pdfView);
        for (int i = 0; i < 100; i++) {
            RecyclerView pages = (RecyclerView) pdf.getChildAt(0);
            ImageView page = pages.getChildCount() == 0 ? null : (ImageView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
            if (page != null && page.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) page.getDrawable()).getBitmap();
            }
            Host.settle(100);
        }
        throw new AssertionError("no page drawn");
    }

    /** The page is not blank: dark text on a white page. */
    public static void assertWritten(Bitmap page) {
        int dark = 0;
        int white = 0;
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                int pixel = page.getPixel(x, y);
                dark += Color.red(pixel) < 128 ? 1 : 0;
                white += pixel == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue("dark " + dark + ", white " + white, dark > 0 && white > page.getWidth() * page.getHeight() / 2);
    }

    /**
     * The address is read before the dismiss, because after it the fragment's view may be gone and
     * address would fail.
     */
    private static String closeModal(MainActivity main, String tag, Class<? extends Fragment> type) throws Exception {
        Fragment modal = shown(main, tag);
        assertTrue(tag + ": " + modal, type.isInstance(modal));
        String url = address(modal);
        ((DialogFragment) modal).dismiss();
        Host.settle(200);
        return url;
    }

    /**
     * Checks that the intent is a view of exactly the given URL, as the browser rows start.
     */
    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
