/*
 * Checks the hub bar's holiday, villas, insurance and car-hire buttons on the main screen. It
 * first presses holidays with no holidays app installed and expects a web modal. It then installs
 * a fake holidays package with a launcher activity on the shadow package manager. After that each
 * button must raise a confirm dialog whose positive button starts a view intent. press and confirm
 * settle the UI between steps, and confirm returns the next queued intent.
 */
package com.callarix.jet2flightshybrid.UI;

import static com.callarix.jet2flightshybrid.MainScreen.address;
import static com.callarix.jet2flightshybrid.MainScreen.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.MainScreen;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.dialogs.ExtendedMessageDialogFragment;
import com.callarix.jet2flightshybrid.UI.web.Jet2WebViewFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HubBarTest {

    /**
     * The package name of the holidays app that the test installs on the shadow package manager.
     */
    private static final String HOLIDAYS = "com.callarix.holidays";

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void holidaysOpenTheirAppWhenInstalledElseTheirPageAndInsuranceAndCarHireTheBrowser() throws Exception {
        MainActivity main = MainScreen.start(new Host());

        // Without the holidays app: the holiday page the config names, in a modal
        press(main, R.id.hub_holidays_button);
        Fragment modal = MainScreen.shown(main, "modal_web");
        assertEquals(Jet2WebViewFragment.class, modal.getClass());
        assertEquals("https://app.callarix.com/package-holidays", address(modal));
        ((DialogFragment) modal).dismiss();
        // The modal is dismissed, and the test settles long enough that it is gone before the app
        // is installed.
        Host.settle(2_500);

        // With it: the app offers to open it, and Continue opens the villas link in it
        PackageInfo app = new PackageInfo();
        app.packageName = HOLIDAYS;
        app.versionCode = 50;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = HOLIDAYS;
        // Installing the package alone is not enough to start it: the activity with a
        // MAIN/LAUNCHER filter is added too, so that a lookup for its launch activity finds one.
        shadowOf(main.getPackageManager()).installPackage(app);
        ComponentName launcher = new ComponentName(HOLIDAYS, HOLIDAYS + ".Start");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // Drains earlier intents, so that each confirm reads only what its own dialog started.
        while (nextStarted() != null) { }

        // With the holidays app now installed, this button raises the confirm dialog instead of a
        // modal, and Continue opens its link in a view intent.
        press(main, R.id.hub_villas_button);
        Intent villas = confirm(main);
        assertEquals(Intent.ACTION_VIEW, villas.getAction());
        assertEquals("https://links.airline.example/villas", villas.getDataString());

        press(main, R.id.hub_insurance_button);
        Intent insurance = confirm(main);
        assertEquals(Intent.ACTION_VIEW, insurance.getAction());
        // The insurance address comes from a string resource, not from the served config.
        assertEquals(main.getString(R.string.open_insurance_website_uri), insurance.getDataString());

        press(main, R.id.hub_carhire_button);
        Intent carHire = confirm(main);
        assertEquals(Intent.ACTION_VIEW, carHire.getAction());
        assertEquals("https://www.carhire.example/?adplat=mobileappmenu&adcamp=mobileapp", carHire.getDataString());
    }

    private static void press(MainActivity main, int button) throws InterruptedException {
        ((RadioButton) main.findViewById(button)).performClick();
        Host.settle(300);
    }

    /** Presses the dialog's positive button; returns what that started. */
    private static Intent confirm(MainActivity main) throws InterruptedException {
        // If several ExtendedMessageDialogFragments are present, the loop keeps the last one
        // listed.
        ExtendedMessageDialogFragment dialog = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExtendedMessageDialogFragment) {
                dialog = (ExtendedMessageDialogFragment) f;
            }
        }
        assertNotNull("no dialog", dialog);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits 2 500 ms after Continue, since the intent is started only after the dialog has
        // closed; it returns null if nothing was started.
        Host.settle(2_500);
        return nextStarted();
    }
}
