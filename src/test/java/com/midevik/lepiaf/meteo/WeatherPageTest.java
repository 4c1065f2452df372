/*
 * Drives the single weather page of a start with Paris saved, and checks what it shows and how it
 * reacts. It covers today's date with the current minimum and maximum, the next four weekdays with
 * their minimum temperatures, and a tap that toggles the background animation. It also covers the
 * forecast and share panels sliding into place and the tablet layout's panel height. The last test
 * checks that the menu's list and locate actions reach the search field and the location error
 * dialog. The expected temperatures are fixed, so the weather the app receives must be the same on
 * every run, while dates and weekdays are computed from the clock at assertion time.
 */
package com.midevik.lepiaf.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class WeatherPageTest extends AppTest {

    /**
     * Milliseconds in 24 hours, used to step forward one day per forecast.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private MainActivity startWithParis() {
        app().addLocale("Paris, Ile-de-France - France|48.857|2.352");
        return start();
    }

    @Test
    public void pageShowsTheDayAndFourForecasts() {
        View page = page(startWithParis(), 0);

        // Formatted with the default locale and the default date style, which is how the page is
        // expected to show today.
        assertEquals(SimpleDateFormat.getDateInstance().format(new Date()), text(page, R.id.date));
        assertEquals("Paris", text(page, R.id.town_name));
        assertEquals("Min 9°C", text(page, R.id.min_temp));
        assertEquals("Max 16°C", text(page, R.id.max_temp));
        SimpleDateFormat weekday = new SimpleDateFormat("EEEE");
        String[] min = {"8°C", "6°C", "7°C", "5°C"};
        // Forecasts 1 to 4 start tomorrow: for day 1 the title is the full weekday name ("EEEE")
        // of now plus 24 hours, and the minimum is min[0], "8°C".
        for (int day = 1; day <= 4; day++) {
            assertEquals(weekday.format(new Date(System.currentTimeMillis() + day * DAY)),
                    text(page, id(page, "forecast" + day + "_title")));
            assertEquals(min[day - 1],
                    text(page, id(page, "forecast" + day + "_min")));
        }
    }

    @Test
    public void tapsToggleTheAnimationAndSlideThePanels() {
        MainActivity activity = startWithParis();
        View page = page(activity, 0);

        AnimationDrawable animation = (AnimationDrawable) page.findViewById(R.id.background_animation).getBackground();
        boolean running = animation.isRunning();
        page.performClick();
        assertNotEquals(running, animation.isRunning());

        View forecasts = page.findViewById(R.id.forecast_layout);
        // Before any tap the panel sits mostly off to the left; for example, with mWidth 480 its x
        // must be -390.
        assertEquals(90 - activity.mWidth, forecasts.getX(), 0);
        page.findViewById(R.id.forecasts).performClick();
        // Idling the main looper for one second lets what the tap posted run, so translationX is
        // read at its final value of 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, forecasts.getTranslationX(), 0);

        View share = page.findViewById(R.id.forecast_partage);
        page.findViewById(R.id.shareButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, share.getTranslationX(), 0);
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1200dp")
    public void tabletForecastPanelIsAsHighAsItsDays() {
        View page = page(startWithParis(), 0);

        int panel = page.findViewById(R.id.forecast_layout).getHeight();
        // The check uses >= rather than ==, so the panel may be taller than its days but must not
        // be shorter.
        assertTrue(panel >= page.findViewById(R.id.content_forecast_layout).getHeight());
    }

    @Test
    public void menuItemsReachLocateAndSearch() {
        MainActivity activity = startWithParis();

        shadowOf(activity).clickMenuItem(R.id.action_list);
        // The list action must reveal the search field on the shown page.
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.searchLocale).getVisibility());

        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, so the locate action has no way to get a position and
        // must show the localisation error dialog.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(activity).clickMenuItem(R.id.action_geo);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_localisation), shadowOf(dialog).getTitle().toString());
    }
}
