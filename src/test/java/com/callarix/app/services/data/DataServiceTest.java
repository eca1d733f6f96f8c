/*
 * Checks that a data request sent with a token the service rejects still finishes, with the token
 * replaced and the country list loaded. The test starts the request, then keeps driving the
 * services and the main looper. It stops when the finished event arrives or 20 seconds pass.
 */
package com.callarix.app.services.data;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callarix.app.API;
import com.callarix.app.User;
import com.callarix.app.services.data.events.GetDataEvent;
import com.callarix.jet2flightshybrid.Machine;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    /** Takes the data request's finished event. */
    public static class Finished {
        /**
         * volatile because the event may be posted from a thread other than the polling test
         * thread.
         */
        public volatile GetDataEvent event;

        public void onEvent(GetDataEvent event) {
            // Events that are not yet finished are ignored, so only the final outcome is kept.
            if (event.isFinished()) {
                this.event = event;
            }
        }
    }

    @Test
    public void tokenOfAnEndedSessionIsRenewedAndTheRequestRepeated() throws Exception {
        // A token the service no longer knows, as after its session ended.
        UUID ended = UUID.randomUUID();
        User.getDefault().setToken(ended);
        Finished finished = new Finished();
        // Subscribes only to GetDataEvent, which is delivered to onEvent.
        EventBus.getDefault().register(finished, GetDataEvent.class);
        try {
            API.getData(RuntimeEnvironment.getApplication());
            Host host = new Host();
            long end = System.currentTimeMillis() + 20_000;
            while (finished.event == null && System.currentTimeMillis() < end) {
                host.startServices();
                // Runs the main looper's pending work so that main-thread callbacks and posts
                // happen inside the loop.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // Unregistering in finally keeps this subscriber off the shared bus for later tests,
            // even when the loop throws.
            EventBus.getDefault().unregister(finished, GetDataEvent.class);
        }

        assertNotNull("no finished event", finished.event);
        assertNull(finished.event.exception);
        assertTrue(finished.event.isSuccessful());
        assertNotEquals(ended, User.getDefault().getToken());
        assertTrue(User.getDefault().getCountries().length > 0);
    }
}
