/*
 * Checks both ways out of the rating dialog, on a launch primed to ask for a rating.
 * askedForRating writes the prefs and launches the app; each test then taps a star and Rate and
 * checks where that led. A high rating leads to the store intent, and a low one to a feedback page
 * inside the dialog. Either way, the 'ratemyapp' value is expected to be -2 afterwards.
 */
package com.callarix.app.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.callarix.app.R;
import com.callarix.app.ui.Screen;
import com.callarix.app.utils.PrefsUtils;
import com.callarix.jet2flightshybrid.Machine;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateAppDialogTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /** On the fifth open the app asks for a rating; five stars and Rate open the store page and it asks no more. */
    @Test
    public void fiveStarsAndRateOpenTheStorePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Screen screen = askedForRating(app);

        screen.tap(R.id.rad_5star_btn);
        screen.tap(R.id.rad_rate_btn);
        // The last entry in host.outside is the intent that Rate has just started.
        Intent store = screen.host.outside.get(screen.host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name, so it holds under any
        // application id.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(-2, PrefsUtils.getPrefs(app).getInt("ratemyapp", 0));
    }

    /**
     * Two stars and Rate open the feedback page in the dialog; once its thank-you page has loaded, the dialog closes
     * itself. The web engine's part (loading, the page's send) is played here, as Robolectric's WebView loads nothing.
     */
    @Test
    public void twoStarsOpenTheFeedbackPageWhichClosesAfterItsThanks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Screen screen = askedForRating(app);

        screen.tap(R.id.rad_2star_btn);
        screen.tap(R.id.rad_rate_btn);
        // The dialog is a child fragment of the fragment in fragment_holder, looked up by its tag.
        RateAppDialogFragment dialog = (RateAppDialogFragment) ((androidx.fragment.app.FragmentActivity) screen.host.front())
                .getSupportFragmentManager().findFragmentById(R.id.fragment_holder)
                .getChildFragmentManager().findFragmentByTag("rateAppDialog");
        WebView page = dialog.getDialog().findViewById(R.id.rad_webview);
        assertEquals("https://www.airline.example/mobile/rma-flights?rating=2", shadowOf(page).getLastLoadedUrl());
        // Nothing really loads, so progress 100 is reported by hand, and the page must be visible
        // after it.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.VISIBLE, page.getVisibility());

        String thanks = "http://www.airline.example/mobile/rma-flights---confirmation";
        // The client may handle the thank-you URL itself; if it returns false, the URL is loaded
        // as a real engine would load it.
        if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, thanks)) {
            page.loadUrl(thanks);
        }
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // The settle gives the dialog time to close itself after the thank-you page.
        screen.settle(2500);
        // Passes whether the dialog has been dropped or is merely no longer showing.
        assertTrue("the dialog is still up", dialog.getDialog() == null || !dialog.getDialog().isShowing());
        assertEquals(-2, PrefsUtils.getPrefs(app).getInt("ratemyapp", 0));
    }

    /** Four opens counted before, the last one just now: this start asks for a rating. */
    private static Screen askedForRating(Context app) throws Exception {
        // commit writes synchronously, so the count and last-open time are stored before launch
        // reads them.
        PrefsUtils.getPrefs(app).edit().putInt("ratemyapp", 4)
                .putLong("rateapplastopen", System.currentTimeMillis()).commit();
        Screen screen = new Screen();
        // ratesLater is cleared before launch; both tests rely on this start showing the rating
        // dialog.
        screen.ratesLater = false;
        screen.launch();
        return screen;
    }
}
