package ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.localization.Localizer;
import com.mivaro.service.ebuy.service.location.localization.SmartLocalizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** A position from the device's location provider, with its place, reaches the app's localizer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class, shadows = LocationTest.Places.class)
public class LocationTest {
    /** The device's geocoder service: answers the place of a position. */
    @Implements(Geocoder.class)
    public static class Places {
        static List<Address> places = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    @Test
    public void positionReachesLocalizer() throws Exception {
        SNApplication app = (SNApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.2819);
        fix.setLongitude(114.1582);
        fix.setTime(System.currentTimeMillis());
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setAdminArea("香港特别行政区");
        place.setLocality("香港");
        place.setSubLocality("中西区");
        place.setThoroughfare("皇后大道中");
        Places.places = Collections.singletonList(place);

        final EBuyLocation[] delivered = new EBuyLocation[1];
        // the localizer is one a process: an earlier test's, made with that test's application, is dropped
        Field shared = Localizer.class.getDeclaredField("sSmartLocalizer");
        shared.setAccessible(true);
        shared.set(null, null);
        SmartLocalizer localizer = Localizer.getSmartLocalizer(app);
        localizer.trigger(new Localizer.OnInterceptedCallback() {
            @Override
            public void onDataDelivered(boolean success, EBuyLocation location) {
                delivered[0] = location;
            }
        });
        // The place is looked up on the client's worker thread, the fix then handed over on the main looper.
        for (int i = 0; i < 250 && !"香港".equals(localizer.getLocationData().cityName); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The city lookup gets no answer, so the localizer hands on the stored fix when its wait ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotNull(delivered[0]);
        assertEquals(22.2819, delivered[0].latitude, 1e-6);
        assertEquals(114.1582, delivered[0].longitude, 1e-6);
        assertEquals("香港特别行政区", delivered[0].province);
        assertEquals("香港", delivered[0].cityName);
        assertEquals("中西区", delivered[0].district);
    }
}
