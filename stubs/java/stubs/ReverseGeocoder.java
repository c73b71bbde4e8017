// Stands in for the device's geocoding service: Robolectric's Geocoder answers nothing. This shadow
// names a point by the weather stand-in's city table (OpenMeteo.CITIES), the nearest city.
package stubs;

import android.location.Address;
import android.location.Geocoder;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ReverseGeocoder {
    @Implementation protected static boolean isPresent() { return true; }

    @Implementation protected List<Address> getFromLocation(double lat, double lon, int max) {
        Object[] c = OpenMeteo.nearest(lat, lon);
        Address a = new Address(Locale.ROOT);
        a.setAdminArea((String) c[0]);
        return max < 1 ? List.of() : List.of(a);
    }
}
