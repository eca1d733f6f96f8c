/*
 * Runs the app's inbox end to end under Robolectric and checks where Airship's messages land. Each
 * test first calls newProcess, which clears Airship's static singletons by reflection so that this
 * start has to take off again. The first test goes from the process start through the main screen,
 * which clears past-search tags and shows the inbox count. It then takes the menu row into the
 * message centre, opens a message with a tap, and follows a showMessageCenter request intent by
 * intent. The second test reaches the same message centre from a plain splash-screen launch.
 * shownIn reads whichever fragment the centre's navigation host has in front.
 */
package com.callarix.jet2flightshybrid.UI.airship.message;

import static com.callarix.jet2flightshybrid.MainScreen.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.callarix.airship.AirshipListener;
import com.callarix.jet2flightshybrid.Core.Entities.SavedSearch;
import com.callarix.jet2flightshybrid.Core.Helpers.ObjectBox;
import com.callarix.jet2flightshybrid.Machine;
import com.callarix.jet2flightshybrid.MainScreen;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.urbanairship.UAirship;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.MessageCenter;
import com.urbanairship.messagecenter.MessageFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InboxTest {

    @BeforeClass
    public static void machine() {
        // Runs once before any test in the class; the first test writes a SavedSearch into
        // ObjectBox.savedsearchBox.
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void airshipIsOnFromTheStartAndItsMessagesReachTheInboxFromTheMenuAndFromADeepLink() throws Exception {
        // The process start turned Airship on through the app's autopilot
        newProcess();
        // newProcess has to run before this, because with Airship's statics left over from an
        // earlier test, isFlying would say nothing about this start.
        Host.startProcess();
        assertTrue(UAirship.isFlying());
        UAirship airship = UAirship.shared();
        assertTrue(airship.getPushManager().getUserNotificationsEnabled());
        // The app's own listener must be installed as Airship's notification listener, not only
        // have notifications switched on.
        assertTrue(airship.getPushManager().getNotificationListener() instanceof AirshipListener);

        // A search that has passed: its airports' tags go when the main screen opens
        airship.getChannel().editTagGroups().addTag("recent_search_departure_airport", "Belfast International BFS")
                .addTag("recent_search_destination", "Alicante ALC").apply();
        // Both tag groups and the attribute are set before the main screen opens, so the
        // assertions further down can only pass if opening the screen removed them.
        airship.getChannel().editAttributes().setAttribute("recent_search_adult", 2).apply();
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DATE, -7);
        // The saved search is dated seven days back, which puts it in the past; this is what makes
        // its airport tags due for removal.
        ObjectBox.savedsearchBox.put(new SavedSearch(lastWeek, null, "BFS", "ALC"));

        // The timestamps 1_000 for m1 and 2_000 for m2 make m2 the newer message, so in a
        // newest-first list it sits at row 0.
        MessageCenter.shared().getInbox().addMessage(new Message("m1", "Summer sale", 1_000L, "<p>Sale</p>"));
        MessageCenter.shared().getInbox().addMessage(new Message("m2", "Your trip", 2_000L, "<p>Trip</p>"));

        Host host = new Host();
        MainActivity main = MainScreen.start(host);
        // getOrDefault with an empty set lets the check pass both when the group was emptied and
        // when it was dropped entirely.
        assertTrue(airship.getChannel().getTagGroups().getOrDefault("recent_search_departure_airport", java.util.Set.of()).isEmpty());
        assertTrue(airship.getChannel().getTagGroups().getOrDefault("recent_search_destination", java.util.Set.of()).isEmpty());
        assertFalse(airship.getChannel().getAttributes().containsKey("recent_search_adult"));
        // Both added messages are still unread at this point, so the count shows 2.
        assertEquals("2", ((TextView) main.findViewById(R.id.inbox_count)).getText().toString());

        // The menu's inbox row: the message centre, newest first; a tap opens the message
        MainScreen.tap(main, main.getString(R.string.inbox));
        MessageCentreActivity centre = (MessageCentreActivity) host.runUntil(MessageCentreActivity.class, 5_000);
        assertTrue(shownIn(centre) instanceof InboxFragment);
        AbsListView list = shownIn(centre).getView().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is m2, the newer message; opening it marks it read, which leaves only m1 unread
        // and gives the count of 1 checked below.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Host.settle(300);
        assertEquals("m2", ((MessageFragment) shownIn(centre)).getMessageId());
        assertEquals(1, MessageCenter.shared().getInbox().getUnreadCount());

        // Airship asks to show a message: the deep link reaches the message centre at that message
        while (nextStarted() != null) { }
        MessageCenter.shared().showMessageCenter("m1");
        Activity front = null;
        // Starts each queued intent in turn, because one started activity can start another; front
        // ends up as the last activity started.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            front = host.start(next);
            Host.settle(300);
        }
        assertNotNull(front);
        assertFalse(front.isFinishing());
        assertEquals("m1", ((MessageFragment) shownIn((MessageCentreActivity) front)).getMessageId());
    }

    @Test
    public void fromTheHostAloneAirshipsRequestToShowAMessageOpensTheMessageCentreAtIt() throws Exception {
        // No Host.startProcess here: Airship has to come up from the splash-screen launch alone.
        newProcess();
        Host host = new Host();
        host.launch("SplashScreenActivity");
        host.runUntil(MainActivity.class, 30_000);
        MessageCenter.shared().getInbox().addMessage(new Message("m7", "Gate change", 3_000L, "<p>Gate 7</p>"));

        MessageCenter.shared().showMessageCenter("m7");
        MessageCentreActivity centre = (MessageCentreActivity) host.runUntil(MessageCentreActivity.class, 5_000);
        assertEquals("m7", ((MessageFragment) shownIn(centre)).getMessageId());
    }

    /** Each test is a new process: Airship has not taken off in it yet (its state lives in statics). */
    private static void newProcess() throws ReflectiveOperationException {
        // Both static fields are set to null, so UAirship holds no shared instance and no
        // application until the app starts it again.
        for (String name : new String[] {"sharedAirship", "application"}) {
            java.lang.reflect.Field field = UAirship.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static Fragment shownIn(MessageCentreActivity centre) {
        // The navigation host is found by a tag built from R.id.inbox; its primary navigation
        // fragment is the destination currently shown.
        NavHostFragment host = (NavHostFragment) centre.getSupportFragmentManager()
                .findFragmentByTag("navHostFragment#" + R.id.inbox);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
