/*
 * Checks the upgrade prompt that MainActivity raises, in its mandatory and optional forms. Before
 * each launch a system property chooses which data file the served update config is read from. The
 * app is launched from the splash screen, and the test polls for the dialog. Each test checks the
 * buttons and back behaviour, and the next-update time that PreferenceHelper stores. An @After
 * method clears the property, so that each test sets it afresh.
 */
package com.callarix.jet2flightshybrid.Core.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

/** The upgrade prompt, as MainActivity raises it from the stand-in's update-config_v1.json. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpgradeDialogTest {

    /**
     * A system property name; its value is the data file to serve. It is set in promptFor before
     * launch and cleared after every test.
     */
    private static final String SWITCH = "standin.config.update-config_v1.json";

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @After
    public void servedConfigBack() {
        // System properties are shared by the whole JVM, so without this the file one test chose
        // would still be served to the next.
        System.clearProperty(SWITCH);
    }

    /** Starts the program with the stand-in serving the given state of the upgrade config; returns the prompt. */
    private static Dialog promptFor(String dataFile) throws Exception {
        System.setProperty(SWITCH, dataFile);
        Host host = new Host();
        host.launch("SplashScreenActivity");
        host.runUntil(MainActivity.class, 30_000);
        // Polls in 200 ms steps for up to 10 s. It waits until the latest dialog exists and also
        // has a positive_button, so a dialog with another layout that appears first is passed
        // over.
        long end = System.currentTimeMillis() + 10_000;
        Dialog dialog = ShadowDialog.getLatestDialog();
        while ((dialog == null || dialog.findViewById(R.id.positive_button) == null) && System.currentTimeMillis() < end) {
            Host.settle(200);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aMandatoryUpgradeCannotBePassedAndItsButtonOpensTheStore() throws Exception {
        Dialog dialog = promptFor("update-config_mandatory.json");
        assertEquals("Update required", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negative_button).getVisibility());

        // A mandatory prompt ignores back, so it must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.positive_button).performClick();
        // The positive button starts a view intent for the app's store page; reading it removes it
        // from the queue.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.callarix.app", store.getDataString());
        // The prompt stays up even after the store is opened, so a mandatory upgrade cannot be got
        // past.
        assertTrue(dialog.isShowing());
        // A mandatory upgrade is asked for again at the next start.
        assertTrue(PreferenceHelper.getNextUpdateTime().getTime() < System.currentTimeMillis());
    }

    @Test
    public void anOptionalUpgradeCanBeDeclinedAndIsNotAskedForAgainWithinItsTime() throws Exception {
        Dialog dialog = promptFor("update-config_optional.json");
        TextView notNow = dialog.findViewById(R.id.negative_button);
        assertEquals("Not now", notNow.getText().toString());
        notNow.performClick();
        assertFalse(dialog.isShowing());
        // Declining moves the next prompt more than 23 hours ahead (23 * 3 600 000 ms); the stored
        // time is compared with the clock at the moment of the check.
        assertTrue(PreferenceHelper.getNextUpdateTime().getTime() > System.currentTimeMillis() + 23 * 3_600_000L);
    }
}
