/*
 * A Robolectric test that drives the app as a user through Host, borrowing its start-up and
 * waiting helpers from BoardingPassesTest. From the home tab it opens the booking's details and
 * checks that only the flight home asks for the form, then opens the form in the web view. It then
 * plays the form's confirmation page through the web view client and the page's hand-back of the
 * booking through the JavaScript bridge. It ends on the booking pager, with both static form flags
 * on Jet2WebViewClient cleared.
 */
package jet2.com.jet2hybrid.UI.plf;

import static com.callarix.jet2flightshybrid.UI.passes.BoardingPassesTest.await;
import static com.callarix.jet2flightshybrid.UI.passes.BoardingPassesTest.bookingJson;
import static com.callarix.jet2flightshybrid.UI.passes.BoardingPassesTest.current;
import static com.callarix.jet2flightshybrid.UI.passes.BoardingPassesTest.laidOut;
import static com.callarix.jet2flightshybrid.UI.passes.BoardingPassesTest.onBridgeThread;
import static com.callarix.jet2flightshybrid.UI.passes.BoardingPassesTest.startWithBookings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callarix.app.R;
import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.passes.BookingDetailsFragment;
import com.callarix.jet2flightshybrid.UI.passes.BookingPagerFragment;
import com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments.UsefulDocumentFragment;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebInterface;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebViewClient;
import com.callarix.jet2flightshybrid.UI.web.WebContentFragment;

import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;

/** The passenger locator: its status per flight from the server, the form, and what its completion leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PassengerLocatorTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void aFlightHomeAsksForTheFormWhoseCompletionLeadsBackToTheBooking() throws Exception {
        Host host = new Host();
        MainActivity main = startWithBookings(host, "ABC123", "SMITH");
        main.findViewById(R.id.home_tab).performClick();
        // Real-time waits give the server's answers time to reach the screen; 1500 ms lets the
        // main looper advance by at most 7.5 s.
        Host.settle(1500);
        // Outbound passes count; the flight home's wait for the form.
        assertEquals("2", ((TextView) main.findViewById(R.id.boarding_pass_count)).getText().toString());

        main.findViewById(R.id.boarding_passes).performClick();
        Host.settle(500);
        laidOut(await(main, UsefulDocumentFragment.class).getView().findViewById(R.id.savedDocumentRecycler))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_doc_action).performClick();
        // The pager's current page, cast to the booking details.
        BookingDetailsFragment details = (BookingDetailsFragment) current(await(main, BookingPagerFragment.class));
        Host.settle(1500);
        RecyclerView flights = details.getView().findViewById(R.id.list);
        // Row 0 is the outbound flight and row 1 the flight home; the labels show the form is
        // asked for only on the way home.
        Button out = laidOut(flights).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.boarding_pass_button);
        Button home = laidOut(flights).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.boarding_pass_button);
        assertEquals("See boarding passes", out.getText().toString());
        assertEquals("Enter reference numbers", home.getText().toString());

        home.performClick();
        Host.settle(500);
        WebContentFragment form = await(main, WebContentFragment.class);
        WebView page = form.getView().findViewById(R.id.main_webview);
        // The form opens in the web view with an scid query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/passenger-locator?scid="));
        assertTrue(Jet2WebViewClient.isPLFFormLoaded);

        // The form's confirmation page loads, then the page hands the booking over again.
        shadowOf(page).getWebViewClient().onPageFinished(page,
                "https://app.airline.example/en/manage-my-booking/passenger-locator/confirmation");
        // The object the page was given under that name, called as the page's script would call
        // it.
        Jet2WebInterface bridge = (Jet2WebInterface) shadowOf(page).getJavascriptInterface("Jet2WebInterface");
        String json = bookingJson("ABC123", "SMITH");
        // On a device, bridge methods run on a background thread, so the call is made off the main
        // thread here too.
        onBridgeThread(() -> bridge.getBoardingPasses(json));
        Host.settle(500);
        BookingPagerFragment back = await(main, BookingPagerFragment.class);
        // Resumed, so the pager is the screen shown again, not only kept in the back stack.
        assertTrue(back.isResumed());
        assertEquals("ABC123", back.getArguments().getString("booking_id"));
        assertTrue(!Jet2WebViewClient.isPLFFormLoaded && !Jet2WebViewClient.isPLFComplete);
    }
}
