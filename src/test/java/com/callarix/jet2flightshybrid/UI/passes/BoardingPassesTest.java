/*
 * Runs boarding passes from a splash-screen launch: a booking reaches the app through the bookings
 * page's JavaScript bridge, its pass images download, and the booking, pass and document screens
 * show them. start resets BoardingPassDownloadManager's static singleton and queue before
 * launching. bookingsPage, bookingJson and onBridgeThread play the web page's part, and downloads
 * runs queued service work until the queue empties. find and await locate fragments anywhere in
 * the fragment tree, current reads a ViewPager's front page, and laidOut and openFlight lay lists
 * out so their rows can be tapped. darkPixels and fetch check the drawn pass and the downloaded
 * bytes.
 */
package com.callarix.jet2flightshybrid.UI.passes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callarix.app.R;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassDownloadManager;
import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments.UsefulDocumentFragment;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebInterface;
import com.callarix.jet2flightshybrid.UI.web.WebContentFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import host.Host;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Boarding passes from the program's start: a booking the web page hands over, its downloads and its screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BoardingPassesTest {

    @BeforeClass
    public static void machine() {
        // Runs once before any test; oldStoreBookingsComeInAndFlightsLongPastDropOut reads
        // ObjectBox.bookingBox directly.
        Machine.assumeObjectBoxLoads();
    }

    /** The bookings tab's web page, whose bridge the page calls. */
    public static Jet2WebInterface bookingsPage(MainActivity main) throws Exception {
        // Opens the bookings tab and, through Robolectric's ShadowWebView, returns the object the
        // WebView registered under the interface name the page calls.
        main.findViewById(R.id.bookings_tab).performClick();
        Host.settle(500);
        WebContentFragment web = find(main, WebContentFragment.class);
        WebView view = web.getView().findViewById(R.id.main_webview);
        return (Jet2WebInterface) shadowOf(view).getJavascriptInterface("Jet2WebInterface");
    }

    /** What the page gets from the booking site and hands to the bridge. */
    public static String bookingJson(String reference, String surname) throws Exception {
        // Reference and surname go into the query exactly as given; the response body is returned
        // as the JSON the page would hand to the bridge.
        Request request = new Request.Builder().url("https://app.airline.example/client/scapi/booking/boarding-passes"
                + "?bookingReference=" + reference + "&surname=" + surname).build();
        // try-with-resources closes the response once the body has been read into a String.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** The page calls the bridge on its own thread, as the WebView does. */
    public static void onBridgeThread(Runnable call) throws Exception {
        // join waits for the call to finish, so anything the bridge queued is already queued when
        // this returns.
        Thread thread = new Thread(call, "JavaBridge");
        thread.start();
        thread.join();
    }

    /** Starts the app and has the bookings page hand over these bookings, waiting for their downloads. */
    public static MainActivity startWithBookings(Host host, String... referenceAndSurname) throws Exception {
        MainActivity main = start(host);
        Jet2WebInterface bridge = bookingsPage(main);
        // The varargs come in pairs; for example ("ABC123", "SMITH", "GRP909", "JONES") gives two
        // rounds. An odd count makes the last referenceAndSurname[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < referenceAndSurname.length; i += 2) {
            String json = bookingJson(referenceAndSurname[i], referenceAndSurname[i + 1]);
            // Each booking's downloads finish before the next booking is handed over, matching one
            // page visit per booking.
            onBridgeThread(() -> bridge.getBoardingPasses(json));
            downloads(host, main);
        }
        return main;
    }

    /** Lets the download service fetch what the app queued; true once the queue is empty. */
    public static boolean downloads(Host host, MainActivity main) throws Exception {
        BoardingPassDownloadManager manager = BoardingPassDownloadManager.getInstance(main);
        // At most 100 rounds of starting services and settling 100 ms, roughly ten seconds in all;
        // the false result when rounds run out is left for the caller to check.
        for (int i = 0; i < 100 && !manager.isDownloadQueueEmpty(); i++) {
            host.startServices();
            Host.settle(100);
        }
        return manager.isDownloadQueueEmpty();
    }

    /** Lays a list out so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        // 720 px is the 360dp width at xhdpi's factor of two; 2560 px is twice the 1280 px screen
        // height, so more rows exist than would fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        return list;
    }

    public static MainActivity start(Host host) throws Exception {
        // Each test is a new process: the download manager and its queue start empty, as its statics would.
        java.lang.reflect.Field manager = BoardingPassDownloadManager.class.getDeclaredField("sBoardingPassManager");
        manager.setAccessible(true);
        manager.set(null, null);
        java.lang.reflect.Field queue = BoardingPassDownloadManager.class.getDeclaredField("mCurrentQueue");
        queue.setAccessible(true);
        ((java.util.List<?>) queue.get(null)).clear();
        host.launch("SplashScreenActivity");
        return (MainActivity) host.runUntil(MainActivity.class, 30_000);
    }

    /** The last-added fragment of the given type anywhere in the activity, shown or not. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Starts at the activity's top-level fragments; the private overload walks down into child
        // managers.
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        // Walks from the last fragment to the first, so the most recently added match wins. A
        // fragment that is not added is skipped and its children are not searched; otherwise the
        // search goes depth-first into its child fragments.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static <T extends Fragment> T await(FragmentActivity activity, Class<T> type) throws Exception {
        // Retries every 100 ms for up to 100 rounds, then fails with the type's simple name and "
        // not shown".
        for (int i = 0; i < 100 && find(activity, type) == null; i++) {
            Host.settle(100);
        }
        T found = find(activity, type);
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    /** The page in front of a fragment's pager. */
    public static Fragment current(Fragment owner) {
        ViewPager pager = owner.getView().findViewById(R.id.view_pager);
        // instantiateItem at the current index hands back that page's object, cast to Fragment, so
        // the pager's adapter must hold fragment pages.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** Taps the boarding-pass button of the flight row at the given position of the booking's details. */
    public static void openFlight(BookingDetailsFragment details, int position) throws Exception {
        RecyclerView list = laidOut(details.getView().findViewById(R.id.list));
        // The holder exists only because laidOut has just laid the list out.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.boarding_pass_button).performClick();
        Host.settle(300);
    }

    @Test
    public void aBookingFromThePageIsSavedItsPassesDownloadedAndShownInThePager() throws Exception {
        Host host = new Host();
        MainActivity main = start(host);
        Jet2WebInterface bridge = bookingsPage(main);
        String first = bookingJson("ABC123", "SMITH");
        String second = bookingJson("GRP909", "JONES");
        onBridgeThread(() -> bridge.getBoardingPasses(first));
        downloads(host, main);
        // The user then looks at another booking; the first one's passes stay on the device.
        onBridgeThread(() -> bridge.getBoardingPasses(second));
        // Both bookings are saved and their passes downloaded before viewBoardingPasses is raised.
        downloads(host, main);
        onBridgeThread(() -> bridge.raiseHybridEvent("viewBoardingPasses"));
        BookingDetailsFragment details = (BookingDetailsFragment) current(await(main, BookingPagerFragment.class));
        // The page in front is ABC123, even though GRP909 was handed over last.
        assertEquals("ABC123", details.getArguments().getString("booking_ref"));
        Host.settle(1500); // its passenger-locator status
        openFlight(details, 0);

        BoardingPassPagerFragment pager = await(main, BoardingPassPagerFragment.class);
        Host.settle(500);
        ViewPager pages = pager.getView().findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // The count of 3 is ABC123's two passengers, whose passes are 0.png and 1.png, plus one
        // cover page.
        assertEquals("two passes and the cover", 3, pages.getAdapter().getCount());
        BoardingPassImageFragment shown = (BoardingPassImageFragment) current(pager);
        assertEquals("the pass image is on the device", View.GONE,
                shown.getView().findViewById(R.id.boarding_error).getVisibility());
        com.facebook.drawee.view.SimpleDraweeView image = shown.getView().findViewById(R.id.boarding_card_image);
        // Waits up to 50 rounds of 100 ms for the drawee hierarchy to receive the image.
        for (int i = 0; i < 50 && !image.getHierarchy().hasImage(); i++) {
            Host.settle(100);
        }
        // The count from this first draw is discarded; the 600 ms afterwards lets the fade-in
        // finish, so the second count sees the image fully drawn.
        darkPixels(image); // the first frame starts the image's fade-in
        Host.settle(600);
        assertTrue("the pass is drawn", image.getHierarchy().hasImage() && darkPixels(image) > 0);
        // File names come from generateFileNameFromUri with the booking reference and the pass
        // URL, the same call the app makes to place files in the cache directory.
        byte[] john = Files.readAllBytes(new File(main.getCacheDir(), BoardingPassDownloadManager.generateFileNameFromUri(
                "ABC123", "https://app.airline.example/boarding-pass/ABC123/LS123/0.png")).toPath());
        byte[] jane = Files.readAllBytes(new File(main.getCacheDir(), BoardingPassDownloadManager.generateFileNameFromUri(
                "ABC123", "https://app.airline.example/boarding-pass/ABC123/LS123/1.png")).toPath());
        // 0x89 followed by 'P' is the start of the PNG signature, so the file holds image bytes
        // rather than an error body.
        assertEquals((byte) 0x89, john[0]);
        assertEquals('P', john[1]);
        assertTrue("each pass its own image", !java.util.Arrays.equals(john, jane));
    }

    @Test
    public void theDocumentsTabLeadsToEachBookingsPassesOrWhatStandsForThem() throws Exception {
        Host host = new Host();
        // Three bookings, each downloaded in turn; the sections below go through pages 0, 1 and 2
        // of the bookings pager.
        MainActivity main = startWithBookings(host, "ABC123", "SMITH", "GRP909", "JONES", "NOP404", "BROWN");
        main.findViewById(R.id.home_tab).performClick();
        Host.settle(500);
        main.findViewById(R.id.boarding_passes).performClick();
        Host.settle(500);
        UsefulDocumentFragment documents = await(main, UsefulDocumentFragment.class);
        laidOut(documents.getView().findViewById(R.id.savedDocumentRecycler)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.button_doc_action).performClick();
        BookingPagerFragment bookings = await(main, BookingPagerFragment.class);
        ViewPager pages = bookings.getView().findViewById(R.id.view_pager);
        // One page per booking, ordered by departure.
        assertEquals("bookings by departure", 3, pages.getAdapter().getCount());
        Host.settle(1500);

        // Two passengers: their passes, shared and downloaded as PDF on demand.
        openFlight((BookingDetailsFragment) current(bookings), 0);
        BoardingPassImageFragment pass = (BoardingPassImageFragment) current(await(main, BoardingPassPagerFragment.class));
        pass.getView().findViewById(R.id.boarding_card_share_button).performClick();
        Host.settle(300);
        ShareBoardingPassDialog share = await(main, ShareBoardingPassDialog.class);
        share.getDialog().findViewById(R.id.share_boarding_send).performClick();
        Host.settle(300);
        android.content.Intent sent = shadowOf(main.getApplication()).getNextStartedActivity();
        // The share intent is the next activity Robolectric recorded as started, and its
        // EXTRA_TEXT must carry the booking reference.
        assertTrue(sent.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("ABC123"));
        pass.getView().findViewById(R.id.boarding_card_download_button).performClick();
        Host.settle(300);
        await(main, DownloadBoardingPassDialog.class).getDialog().findViewById(R.id.download_boarding_continue).performClick();
        Host.settle(300);
        android.app.DownloadManager downloads = (android.app.DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // Only one request reaches the system DownloadManager: the PDF is asked for on demand, not
        // with the images.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String pdfUri = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        assertEquals("https://app.airline.example/boarding-pass/ABC123/LS123/0.pdf", pdfUri);
        // ISO-8859-1 maps every byte to exactly one char, so the binary PDF survives conversion to
        // a String for the "%PDF" and name checks.
        String pdf = new String(fetch(pdfUri), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("JOHN SMITH"));
        main.onBackPressed();
        Host.settle(500);

        // Ten passengers: eight at most on this device, chosen first.
        bookings = await(main, BookingPagerFragment.class);
        ((ViewPager) bookings.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        Host.settle(1500);
        openFlight((BookingDetailsFragment) current(bookings), 0);
        BoardingPassSelectPassengerFragment select = await(main, BoardingPassSelectPassengerFragment.class);
        // The dialog shows because the booking has more passengers than one device may hold.
        assertNotNull(await(main, MaxPassengersPerDeviceDialog.class));
        RecyclerView people = select.getView().findViewById(R.id.passenger_list);
        laidOut(people).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Rows 0 and 1 are chosen, which is why the pass pager below has the two passes plus the
        // cover.
        laidOut(people).findViewHolderForAdapterPosition(1).itemView.performClick();
        select.getView().findViewById(R.id.continue_B).performClick();
        Host.settle(500);
        BoardingPassBookingFlightsFragment chosen = await(main, BoardingPassBookingFlightsFragment.class);
        laidOut(chosen.getView().findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.boarding_pass_button).performClick();
        Host.settle(500);
        ViewPager chosenPasses = await(main, BoardingPassPagerFragment.class).getView().findViewById(R.id.view_pager);
        assertEquals("the two chosen and the cover", 3, chosenPasses.getAdapter().getCount());
        main.onBackPressed();
        // Two back presses are needed, one for each screen this section opened on top of the
        // bookings pager.
        main.onBackPressed();
        Host.settle(500);

        // No passengers: nothing to show.
        bookings = await(main, BookingPagerFragment.class);
        ((ViewPager) bookings.getView().findViewById(R.id.view_pager)).setCurrentItem(2);
        Host.settle(1500);
        openFlight((BookingDetailsFragment) current(bookings), 0);
        // A booking with no passengers opens NoBoardingPassesFragment instead of a pass pager.
        assertNotNull(await(main, NoBoardingPassesFragment.class));
    }

    @Test
    public void aPassThatCannotBeStoredEndsTheWaitWithTryAgainWhichFetchesIt() throws Exception {
        Host host = new Host();
        MainActivity main = start(host);
        Jet2WebInterface bridge = bookingsPage(main);
        // The cache directory takes no files: a plain file stands where it should be.
        File cache = main.getCacheDir();
        BoardingPassDownloadManager.clearDir(cache);
        // createNewFile returns true only when nothing exists at the path, so clearDir must have
        // removed the directory itself, not only its contents.
        assertTrue(cache.createNewFile());
        String json = bookingJson("ABC123", "SMITH");
        onBridgeThread(() -> bridge.getBoardingPasses(json));
        // The queue has to empty even though every write fails, otherwise the app would keep
        // waiting on the failed passes.
        assertTrue("failed downloads leave the queue", downloads(host, main));
        onBridgeThread(() -> bridge.raiseHybridEvent("viewBoardingPasses"));
        BookingDetailsFragment details = (BookingDetailsFragment) current(await(main, BookingPagerFragment.class));
        Host.settle(1500);
        openFlight(details, 0);
        BoardingPassPagerFragment pager = await(main, BoardingPassPagerFragment.class);
        Host.settle(300);
        View pass = current(pager).getView();
        assertEquals(View.VISIBLE, pass.findViewById(R.id.boarding_error).getVisibility());

        // Swaps the plain file back for a directory so that the try-again fetch can store the
        // pass.
        assertTrue(cache.delete() && cache.mkdir());
        pass.findViewById(R.id.try_again_button).performClick();
        downloads(host, main);
        Host.settle(500);
        // current(pager) is read again, so the check sees the page as it is after the retry.
        assertEquals(View.GONE, current(pager).getView().findViewById(R.id.boarding_error).getVisibility());
    }

    @Test
    public void offlineTheAppOpensOnTheBookingsWhosePassesAreOnTheDevice() throws Exception {
        Host host = new Host();
        startWithBookings(host, "ABC123", "SMITH");
        android.net.ConnectivityManager network = (android.net.ConnectivityManager)
                org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Setting the active network to null makes the ConnectivityManager report no connection;
        // the app is then launched again on the same host, with the passes already on the device.
        shadowOf(network).setActiveNetworkInfo(null);
        host.launch("SplashScreenActivity");
        MainActivity main = (MainActivity) host.runUntil(MainActivity.class, 30_000);
        Host.settle(500);
        BookingsNoInternetWarningFragment warning = await(main, BookingsNoInternetWarningFragment.class);
        warning.getView().findViewById(R.id.try_again_button).performClick();
        Host.settle(500);
        openFlight((BookingDetailsFragment) current(await(main, BookingPagerFragment.class)), 0);
        View pass = current(await(main, BoardingPassPagerFragment.class)).getView();
        assertEquals(View.GONE, pass.findViewById(R.id.boarding_error).getVisibility());
        // Offline, the pass is drawn from the device, while the download button stays invisible
        // but keeps its space in the layout.
        assertEquals(View.INVISIBLE, pass.findViewById(R.id.boarding_card_download_button).getVisibility());
    }

    /** A booking with one flight that arrives at the given time, in the wire format. */
    public static String legacyBooking(String reference, java.util.Date arrival) {
        // The pattern has no zone, so both times are written in the JVM's default time zone.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Departure is three hours before arrival: 3 × 3 600 000 ms = 10 800 000 ms.
        String departs = format.format(new java.util.Date(arrival.getTime() - 3 * 3600_000L));
        return "{\"bookingID\":\"" + reference + "\",\"bookingSurname\":\"GREEN\",\"flights\":[{\"flightID\":\"LS9\","
                + "\"departureTimeDate\":\"" + departs + "\",\"arrivalTimeDate\":\"" + format.format(arrival) + "\","
                + "\"departureAirportCode\":\"LBA\",\"arrivalAirportCode\":\"FAO\",\"departureAirportName\":\"Leeds LBA\","
                + "\"arrivalAirportName\":\"Faro FAO\",\"passengers\":[{\"title\":\"Ms\",\"firstName\":\"ANN\","
                + "\"lastName\":\"GREEN\",\"passPNG\":\"https://app.airline.example/boarding-pass/" + reference + "/LS9/0.png\"}]}]}";
    }

    @Test
    public void oldStoreBookingsComeInAndFlightsLongPastDropOut() throws Exception {
        long now = System.currentTimeMillis();
        android.content.SharedPreferences old = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("boarding_pass_prefs", android.content.Context.MODE_PRIVATE);
        // OLD777 arrives five days ahead and GONE11 arrived three days ago; commit writes both
        // synchronously before the app starts.
        old.edit().putString("OLD777", legacyBooking("OLD777", new java.util.Date(now + 5 * 86400_000L)))
                .putString("OLD777_selection", "[]")
                .putString("GONE11", legacyBooking("GONE11", new java.util.Date(now - 3 * 86400_000L))).commit();
        // Stored earlier by the app: one flight landed two days ago, one landed twenty hours ago.
        com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper.INSTANCE.saveBookingFromJSON(
                legacyBooking("PAST22", new java.util.Date(now - 2 * 86400_000L)));
        com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassHelper.INSTANCE.saveBookingFromJSON(
                legacyBooking("LAND33", new java.util.Date(now - 20 * 3600_000L)));

        // Between them the four bookings give arrivals at +5 days, −20 hours, −2 days and −3 days,
        // so the cut-off lies after 20 hours past landing and within two days.
        Host host = new Host();
        MainActivity main = start(host);
        // Every entry has left the old store, whether it was moved in or dropped.
        assertTrue("the old store is emptied", old.getAll().isEmpty());
        main.findViewById(R.id.boarding_passes).performClick();
        Host.settle(500);
        UsefulDocumentFragment documents = await(main, UsefulDocumentFragment.class);
        laidOut(documents.getView().findViewById(R.id.savedDocumentRecycler)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.button_doc_action).performClick();
        ViewPager pages = await(main, BookingPagerFragment.class).getView().findViewById(R.id.view_pager);
        // Two pages, matching the two bookings still in ObjectBox.
        assertEquals(2, pages.getAdapter().getCount());
        java.util.List<String> kept = new java.util.ArrayList<>();
        for (com.callarix.jet2flightshybrid.Core.Entities.Booking b : com.callarix.jet2flightshybrid.Core.Helpers.ObjectBox.bookingBox.getAll()) {
            kept.add(b.bookingID);
        }
        // Sorting makes the check independent of the order getAll returns.
        java.util.Collections.sort(kept);
        assertEquals(java.util.Arrays.asList("LAND33", "OLD777"), kept);
    }

    /** How many dark pixels the view draws: the pass's bars and text are black. */
    public static int darkPixels(View view) {
        // Draws the view into an ARGB_8888 bitmap of the view's own size, so it must already be
        // laid out; a width or height of 0 makes createBitmap throw.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                // A pixel counts when alpha is above 200 and red is below 64; for example, opaque
                // black 0xFF000000 counts, while a fully transparent pixel never does.
                dark += android.graphics.Color.alpha(p) > 200 && android.graphics.Color.red(p) < 64 ? 1 : 0;
            }
        }
        return dark;
    }

    public static byte[] fetch(String url) throws Exception {
        // Returns the whole body as bytes and closes the response; the status code is not checked.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }
}
