/*
 * Two Robolectric tests of the smart search storage. The first writes one key twice and checks
 * that the later write replaces both value and time, and that a key never written reads as null.
 * The second shows that FlightDataProvider's airport read throws NullPointerException while
 * nothing is stored. It then stores a one-airport JSON string through SearchDAOWrapperImpl on the
 * provider's own database and reads it back as a JSON array.
 */
package com.callarix.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.callarix.jet2flightshybrid.Machine;
import com.callarix.storage.database.ApiResponseDTO;
import com.callarix.storage.database.SmartSearchDB;
import com.google.gson.JsonArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartSearchDBTest {

    @BeforeClass
    public static void machine() {
        Machine.assumeObjectBoxLoads();
    }

    @Test
    public void keepsTheNewestValueByKey() {
        SmartSearchDB db = new SmartSearchDB(RuntimeEnvironment.getApplication());
        // Same key, times 10 then 20: only the second row may remain.
        db.smartSearchDao().upsert(new ApiResponseDTO("outbound_man_pmi", "{\"2025\":{}}", 10L));
        db.smartSearchDao().upsert(new ApiResponseDTO("outbound_man_pmi", "{\"2026\":{}}", 20L));

        ApiResponseDTO row = db.smartSearchDao().getValueByKey("outbound_man_pmi");
        assertEquals("{\"2026\":{}}", row.getApiValue());
        assertEquals(20L, row.getUpdatedAt());
        assertNull(db.smartSearchDao().getValueByKey("inbound_man_pmi"));
    }

    @Test
    public void aMissingKeyReachesTheReaderAsNullPointerException() {
        FlightDataProvider provider = new FlightDataProvider(RuntimeEnvironment.getApplication());
        try {
            provider.getAirports();
            fail("no airports are stored yet");
        } catch (NullPointerException expected) {
            // FlightsSearchDataImpl falls back to the server on this.
        }

        // Written into the provider's own smartSearchDB, so the provider's next read sees it.
        new SearchDAOWrapperImpl(provider.smartSearchDB, new com.google.gson.Gson())
                .insertAllAirportsData("flight_all_airports_key", "[{\"code\":\"LBA\"}]");
        JsonArray airports = provider.getAirports().getApiValue();
        assertEquals("LBA", airports.get(0).getAsJsonObject().get("code").getAsString());
    }
}
