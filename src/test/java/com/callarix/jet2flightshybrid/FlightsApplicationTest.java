/*
 * Checks that Robolectric starts FlightsApplication and that its onCreate ran to the end. It does
 * so by using what onCreate sets up: the ObjectBox booking box, time-zone data, the HTTP response
 * cache, Fresco, and the default uncaught-exception handler. It then writes one recent search
 * straight into the smart-search database through the Dagger component. It asks SearchDataManager
 * to refresh, pumping the main looper until the entry is read back with the same id.
 */
package com.callarix.jet2flightshybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.http.HttpResponseCache;
import android.os.Looper;

import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Helpers.ObjectBox;
import com.callarix.smart_search.model.SearchData;
import com.callarix.smart_search.provider.SearchDataManager;
import com.callarix.storage.di.DaggerDatabaseComponent;
import com.callarix.storage.di.SearchModule;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FlightsApplicationTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void hostStartsTheApplicationAndItsOnCreateRunsWhole() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FlightsApplication);

        Booking booking = new Booking();
        booking.bookingID = "ABC123";
        // put returns the new entity's id, which the get on the next line uses to read the booking
        // back.
        long id = ObjectBox.bookingBox.put(booking);
        assertEquals("ABC123", ObjectBox.bookingBox.get(id).bookingID);

        // Resolving a named zone shows that zone data is available to the app.
        assertNotNull(ZonedDateTime.now(ZoneId.of("Europe/London")));
        assertNotNull(HttpResponseCache.getInstalled());
        assertTrue(Fresco.hasBeenInitialized());
        // A prefix match accepts FlightsApplication itself or any nested class of it as the
        // handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()
                .startsWith(FlightsApplication.class.getName()));

        // The search history comes from the smart-search store.
        SearchData saved = new SearchData(7);
        // Stores a JSON list of one SearchData with id 7 under the key the search history is read
        // from.
        DaggerDatabaseComponent.builder().searchModule(new SearchModule(RuntimeEnvironment.getApplication()))
                .build().searchDAO()
                .insertRecentSearchData("recent_search_key", new Gson().toJson(Collections.singletonList(saved)));
        SearchDataManager.INSTANCE.refreshAndGetSearchDataHistory();
        long end = System.currentTimeMillis() + 10_000;
        // The refresh completes asynchronously, so the main looper is idled and the thread sleeps
        // in 20 ms steps for up to 10 s until the list fills.
        while (SearchDataManager.INSTANCE.getSearchDataList().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the list is still empty after the wait, get(0) throws and the test fails there.
        assertEquals(7, SearchDataManager.INSTANCE.getSearchDataList().get(0).getId());
    }
}
