/*
 * Starts the app fresh through Screen and checks that the promo screen shows a banner drawable. It
 * then taps Continue and waits up to 10 seconds for the main screen.
 */
package com.callarix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.callarix.app.R;
import com.callarix.app.ui.main.MainActivity;
import com.callarix.jet2flightshybrid.Machine;
import com.squareup.picasso.Picasso;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /** The splash fetches the promo banner; the promo screen shows it from Picasso's cache and Continue goes home. */
    @Test
    public void bannerFetchedBySplashIsShownAndContinueGoesToTheMainScreen() throws Exception {
        // Screen.start clears Picasso's singleton before launching, so the download count below
        // covers only this launch.
        Screen screen = new Screen();
        Activity promo = screen.start();
        assertTrue("in front: " + promo, promo instanceof PromoActivity);
        ImageView banner = Screen.view(promo, R.id.promo_IV);
        assertNotNull("no banner shown", banner.getDrawable());
        // One download, the splash's: the promo screen took the banner from Picasso's cache.
        assertEquals(1, Picasso.with(promo).getSnapshot().downloadCount);

        screen.tap(R.id.continue_B);
        assertTrue(screen.host.runUntil(MainActivity.class, 10_000) instanceof MainActivity);
    }
}
