/*
 * Drives the help screen end to end under Robolectric: MainScreen starts the app, the help row of
 * the side menu is tapped, and the test waits for ActivityHelpPanel. Each contact button on one
 * row of its list is clicked, and the test checks the web modal or the intent that results.
 * Intents are read one at a time from the application's started-activity queue, so each check
 * consumes the intent the click before it made. The phone steps depend on their order: with
 * telephony and no permission a permission request goes out, after the grant the number is called,
 * and with telephony turned off a dialog appears instead.
 */
package com.callarix.jet2flightshybrid;

import static com.callarix.jet2flightshybrid.MainScreen.address;
import static com.callarix.jet2flightshybrid.MainScreen.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.dialogs.CallNotAvailableDialogFragment;
import com.callarix.jet2flightshybrid.UI.web.WebContentModalFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityHelpPanelTest {

    @BeforeClass
    public static void machine() {
        // The Application opens an ObjectBox store when it starts, so the test is skipped rather
        // than failed on machines where that library cannot load.
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void helpFromTheMenuOffersFaqsWhatsAppEmailAndCallsThroughThePhonePermission() throws Exception {
        Host host = new Host();
        MainActivity main = MainScreen.start(host);
        MainScreen.tap(main, main.getString(R.string.nav_help));
        // The cast and the null check rely on runUntil returning the running help activity; null
        // means the screen never appeared within the 5 000 ms it is given.
        ActivityHelpPanel help = (ActivityHelpPanel) host.runUntil(ActivityHelpPanel.class, 5_000);
        assertNotNull(help);
        RecyclerView rows = help.findViewById(R.id.contact_recyclerView);
        // The contact buttons sit in the adapter's row at position 3.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on the 360x640 dp screen set in @Config showing at least four rows.
        View contact = rows.findViewHolderForAdapterPosition(3).itemView;

        contact.findViewById(R.id.help_faq_button).performClick();
        // The FAQ click shows a modal through a fragment transaction, so the test settles before
        // it looks the modal up by its tag.
        Host.settle(300);
        assertEquals("https://app.airline.example/faqs/",
                address((WebContentModalFragment) MainScreen.shown(help, "modal_web")));

        contact.findViewById(R.id.help_whatsapp_button).performClick();
        Intent whatsApp = nextStarted();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=440000000000", whatsApp.getDataString());

        contact.findViewById(R.id.help_email).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + help.getString(R.string.help_centre_email), mail.getDataString());

        // A phone: first the app asks for the call permission, and once it has it the number is called
        shadowOf(help.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        contact.findViewById(R.id.help_new_booking_number).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(help).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        assertEquals(11, request.requestCode);
        // The permission request itself is read here as the next started intent, which takes it
        // off the queue so that the next read after the grant sees the call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction()); // not a call yet

        // The grant is made on the application's shadow, and the same button is clicked again; it
        // now starts the call instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.help_new_booking_number).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+443000000001", call.getDataString());

        // No telephone on the device: the number is shown to dial elsewhere
        shadowOf(help.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        // A different number's button is used with telephony switched off; success is shown only
        // by a CallNotAvailableDialogFragment among the activity's fragments.
        contact.findViewById(R.id.help_existing_booking_number).performClick();
        Host.settle(300);
        assertTrue(help.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CallNotAvailableDialogFragment));
    }
}
