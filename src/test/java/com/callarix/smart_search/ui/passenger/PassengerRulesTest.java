/*
 * Tests the passenger picker's validation on its own, without the search tab. Each case builds
 * ActivitySelectPassengers directly with Robolectric, picks adults and child ages, and presses
 * Done. A refused choice leaves the screen open and shows a dialog with the expected message,
 * while an accepted one finishes the screen. Before each test the panel listener is set to null,
 * so no listener left by an earlier test receives the result.
 */
package com.callarix.smart_search.ui.passenger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.callarix.jet2flightshybrid.Machine;
import com.callarix.smart_search.R;
import com.callarix.smart_search.Screens;
import com.callarix.smart_search.ui.SearchBaseActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

/** The passenger picker's rules: which choices it refuses, with which message, and which it lets through. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PassengerRulesTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Before
    public void noPanel() {
        SearchBaseActivity.Companion.setSearchPanelListener(null);
    }

    /** Chooses the adults and the children's ages (as the age list shows them) and presses Done. */
    static ActivitySelectPassengers done(int adults, String... ages) throws Exception {
        // setup() takes the activity through create, start and resume, so its pickers exist before
        // choose is called.
        ActivitySelectPassengers screen = Robolectric.buildActivity(ActivitySelectPassengers.class).setup().get();
        Screens.choose(screen, R.id.adultPicker, adults);
        Screens.choose(screen, R.id.childPicker, ages.length);
        for (int i = 0; i < ages.length; i++) {
            // A null age leaves that child's age unchosen, which exercises the refusal for a
            // missing age.
            if (ages[i] != null) {
                Screens.childAge(screen, i, ages[i]);
            }
        }
        Screens.tap(screen, R.id.btnDone);
        return screen;
    }

    static void refused(int message, int adults, String... ages) throws Exception {
        ActivitySelectPassengers screen = done(adults, ages);
        // A refusal must keep the screen open and show a dialog containing exactly the given
        // message. The dialog is then dismissed so it does not stay showing into the next case.
        assertFalse(screen.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(screen.getString(message), Screens.text(dialog.getWindow().getDecorView(), screen.getString(message)));
        dialog.dismiss();
    }

    @Test
    public void refusesWhatCannotFly() throws Exception {
        // Each call builds a new screen. The cases are: no age for the second child, no passengers
        // at all, a child with no adult, an infant with no adult, and two infants with one adult.
        refused(R.string.guest_selector_validation_child_age, 2, "7", null);
        refused(R.string.select_passengers, 0);
        refused(R.string.guest_selector_need_an_adult, 0, "5");
        refused(R.string.guest_selector_need_an_adult, 0, "Under 2");
        refused(R.string.guest_selector_validation_too_many_infants, 1, "Under 2", "Under 2");
    }

    @Test
    public void infantsTakeNoSeatAndSixteenYearOldsMayAccompany() throws Exception {
        // 19 adults with an Under 2 child pass, while 19 adults with a five-year-old are refused
        // in the search test, since an infant takes no seat. A 16-year-old is accepted as the
        // companion of a 5-year-old.
        assertTrue(done(19, "Under 2").isFinishing());
        assertTrue(done(0, "16", "5").isFinishing());
    }

    @Test
    public void teenagersAloneNeedConsent() throws Exception {
        // A 15-year-old alone gets a sheet about travelling alone. Go back leaves the picker open,
        // while on a fresh screen Continue lets it finish.
        ActivitySelectPassengers screen = done(0, "15");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.text(sheet.getWindow().getDecorView(), screen.getString(R.string.travelling_alone_description_one)));
        sheet.findViewById(R.id.go_back_button).performClick();
        Host.settle(300);
        assertFalse(screen.isFinishing());

        screen = done(0, "15");
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
        Host.settle(300);
        assertTrue(screen.isFinishing());
    }
}
