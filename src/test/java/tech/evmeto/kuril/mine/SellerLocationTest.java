/*
 * Checks that opening seller settings reads the device's last GPS fix, turns it into an address
 * through the DeviceGeocoder shadow, shows that address and stores the coordinates on the backend
 * user. Every Geocoder the app builds answers from the shadow's static list, so the test fills
 * that list, grants the location permissions, enables the GPS provider and sets the last fix
 * before it navigates. The settings activity is then built from the intent that the route
 * recorded.
 */
package tech.evmeto.kuril.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.mine.sellingAndToyDrawer.SellerSettingsActivity;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** Seller settings bind the device's location, reverse-geocoded, to the account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SellerLocationTest.DeviceGeocoder.class)
public class SellerLocationTest {
    /**
     * The device's geocoding service for every Geocoder the app makes. (ShadowGeocoder is final and its setFromLocation
     * answers only the instance it is set on, while the app makes its Geocoder inside getAddress.)
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Empty unless a test assigns it, so a Geocoder lookup with no address set returns an
         * empty list.
         */
        static List<Address> addresses = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The reply is capped at maxResults: with the one address set below, a request for 1
            // or more results returns just that address.
            return addresses.subList(0, Math.min(maxResults, addresses.size()));
        }
    }

    @Test
    public void theDeviceLocationIsBoundOnOpeningSellerSettings() {
        Activity main = Host.launch().get();
        Session.login(main, "13800000001");
        // Granted before the route opens the screen, because the location is read as the screen
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.19);
        fix.setLongitude(121.44);
        fix.setAccuracy(5f);
        // This becomes the last known GPS location that the LocationManager hands back.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("徐汇区");
        address.setLatitude(31.19);
        address.setLongitude(121.44);
        // The address carries the same coordinates as the fix, so the test does not depend on
        // which of the two the app stores.
        DeviceGeocoder.addresses = List.of(address);

        // Under Robolectric, navigating only records the started activity, so the test reads that
        // intent and builds the activity from it.
        KurilRouter.INSTANCE.navigate("/pages-market/seller/settings", null, null);
        Host.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SellerSettingsActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SellerSettingsActivity.class, next).setup().get();
        Host.settle();
        // The label joins the admin area and the locality with ", " and then adds the tap-to-edit
        // hint.
        assertEquals("上海市, 徐汇区（点击修改）",
                ((TextView) settings.findViewById(R.id.seller_settings_address_tv)).getText().toString());
        // User 1001 is the account logged in by 13800000001, and its location is stored as
        // "latitude,longitude".
        assertEquals("31.19,121.44", TestApp.backend.state.users.get("1001").get("location").getAsString());
    }
}
