/*
 * Shadows Geocoder.getFromLocation only. Each call builds at most one UK-locale address holding
 * the coordinates, admin area and country name, and maxResults is never read.
 */
package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Test-side stand-in for the device's geocoder service: places a fix on the British Isles by a rough rule of
 * latitude and longitude (Ireland's island: Northern Ireland in its north-east, else Ireland; Great Britain:
 * Scotland north of 55.3 degrees, else England), and knows no place elsewhere.
 */
@Implements(Geocoder.class)
public class ShadowPlacingGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        String adminArea;
        String country;
        // Ireland's box is tested first because it overlaps Great Britain's from -8.7 to -5.4
        // longitude: 54.6, -5.9 lands here as Northern Ireland.
        if (latitude >= 51.4 && latitude <= 55.4 && longitude >= -10.7 && longitude < -5.4) {
            boolean north = latitude >= 54.0 && longitude >= -8.2;
            // The rest of Ireland's island gets a null admin area.
            adminArea = north ? "Northern Ireland" : null;
            country = north ? "United Kingdom" : "Ireland";
        } else if (latitude >= 49.9 && latitude <= 60.9 && longitude >= -8.7 && longitude <= 1.8) {
            // Strictly north of 55.3: a latitude of exactly 55.3 is England.
            adminArea = latitude > 55.3 ? "Scotland" : "England";
            country = "United Kingdom";
        } else {
            // An empty list, never null, for anywhere else.
            return found;
        }
        Address address = new Address(Locale.UK);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAdminArea(adminArea);
        address.setCountryName(country);
        found.add(address);
        return found;
    }
}
