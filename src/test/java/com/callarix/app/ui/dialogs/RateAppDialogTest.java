package com.callarix.app.ui.dialogs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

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
        // Four opens counted before, the last one just now.
        PrefsUtils.getPrefs(app).edit().putInt("ratemyapp", 4)
                .putLong("rateapplastopen", System.currentTimeMillis()).commit();
        Screen screen = new Screen();
        screen.ratesLater = false;
        screen.launch();

        screen.tap(R.id.rad_5star_btn);
        screen.tap(R.id.rad_rate_btn);
        Intent store = screen.host.outside.get(screen.host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertEquals(-2, PrefsUtils.getPrefs(app).getInt("ratemyapp", 0));
    }
}
