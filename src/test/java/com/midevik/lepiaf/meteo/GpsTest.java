/*
 * Checks how location fixes become pages. GpsController's Geocoder is given a fixed answer through
 * reflection, and fix() feeds a Location to the shadow LocationManager, then idles so the app
 * handles it. The tests cover the GPS page placed first and replaced by a later fix, and the error
 * dialog when no locality or provider is found. They also cover the page limit on the locate menu
 * item and which provider's fix sets the current locality.
 */
package com.midevik.lepiaf.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.midevik.lepiaf.meteo.gps.GpsController;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GpsTest extends AppTest {

    private static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The address that the Geocoder of GpsController gives for any location. */
    private static void addressIs(String locality) throws Exception {
        // mGeo is private, so its shadow is reached by reflection on the instance that getInstance
        // returns for this test's application.
        Field geocoder = GpsController.class.getDeclaredField("mGeo");
        geocoder.setAccessible(true);
        // A null locality stands for a lookup that finds no address at all: an empty list.
        List<Address> addresses = Collections.emptyList();
        if (locality != null) {
            Address address = new Address(Locale.getDefault());
            address.setLocality(locality);
            addresses = Collections.singletonList(address);
        }
        shadowOf((Geocoder) geocoder.get(GpsController.getInstance(app()))).setFromLocation(addresses);
    }

    private static void fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    @Test
    public void fixOnTheFirstResumeGivesTheGpsPageFirstAndASecondReplacesIt() throws Exception {
        app().addLocale("Tokyo, Tokyo - Japan|35.69|139.692");
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        addressIs("Lyon");
        fix(LocationManager.GPS_PROVIDER, 45.75, 4.85);

        // One saved place plus the GPS page gives two pages, with the located place first and its
        // remove button hidden. The located place is not added to the saved places.
        assertEquals(2, activity.mSectionsPagerAdapter.getCount());
        assertEquals("Lyon", text(page(activity, 0), R.id.town_name));
        assertEquals(View.INVISIBLE, page(activity, 0).findViewById(R.id.removeBtn).getVisibility());
        assertEquals(1, app().getLocales().size());

        Field lastCheck = MainActivity.class.getDeclaredField("mLastGPSCheck");
        lastCheck.setAccessible(true);
        // mLastGPSCheck is zeroed before the pause and resume, and the second fix must then
        // replace page 0 rather than add a page.
        lastCheck.setLong(activity, 0);
        controller.pause().resume();
        addressIs("London");
        fix(LocationManager.GPS_PROVIDER, 51.5, -0.1);

        assertEquals(2, activity.mSectionsPagerAdapter.getCount());
        assertEquals("London", text(page(activity, 0), R.id.town_name));
        assertEquals("Tokyo", text(page(activity, 1), R.id.town_name));
    }

    @Test
    public void fixWithNoLocalityOrNoProviderGivesTheLocationError() throws Exception {
        MainActivity activity = start();
        addressIs(null);
        fix(LocationManager.GPS_PROVIDER, 0, 0);
        String error = activity.getString(R.string.error_localisation);
        assertEquals(error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        ShadowAlertDialog.reset();
        // With both providers off, the second start reports the same error without any fix.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start();
        assertEquals(error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // This count is that of the first activity, which the failed fix left with no page.
        assertEquals(0, activity.mSectionsPagerAdapter.getCount());
    }

    @Test
    public void locateWithAFullSetOfPagesGivesTheLimitDialog() {
        // Three saved places fill the page set, so the locate item refuses before any fix is asked
        // for.
        app().addLocale("Tokyo, Tokyo - Japan|35.69|139.692");
        app().addLocale("Lyon, Rhone-Alpes - France|45.75|4.85");
        app().addLocale("Paris, Ile-de-France - France|48.857|2.352");
        MainActivity activity = start();

        shadowOf(activity).clickMenuItem(R.id.action_geo);

        assertEquals(activity.getString(R.string.limit_fragment),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void currentLocalityIsThatOfTheLastNetworkFix() throws Exception {
        addressIs("Tokyo");
        // A GPS fix alone leaves the current locality unset, even with a Geocoder answer ready.
        fix(LocationManager.GPS_PROVIDER, 51.5, -0.1);
        assertNull(GpsController.getInstance(app()).getCurrentLocality());

        // The network provider is enabled before its fix is simulated.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        fix(LocationManager.NETWORK_PROVIDER, 35.69, 139.69);
        assertEquals("Tokyo", GpsController.getInstance(app()).getCurrentLocality());
    }
}
