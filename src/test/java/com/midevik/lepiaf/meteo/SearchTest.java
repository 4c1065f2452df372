/*
 * Drives MainActivity's search panel and page refresh against the local weather service. It covers
 * listing matches and adding the picked one, the hyphenated retry of multi-word queries, the
 * no-results toast, and leaving search by its back button or by system back. It also covers cities
 * requested by name, the no-weather dialog, the number of matches asked for, and the hourly
 * refresh on resume.
 */
package com.midevik.lepiaf.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.midevik.lepiaf.meteo.api.APIWorldWeatherOnlineSearch;
import com.midevik.lepiaf.meteo.model.WeatherData;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTest {

    @Test
    public void searchListsMatchesAndPickingOneAddsItsPage() {
        MainActivity activity = start();
        ListView matches = search(activity, "paris");

        // Matches are listed in the service's order, each as name, region - country.
        assertEquals(2, matches.getCount());
        assertEquals("Paris, Ile-de-France - France", matches.getItemAtPosition(0));
        assertEquals("Paris, Texas - United States of America", matches.getItemAtPosition(1));

        // Picking the second match adds one page showing the town name Paris and that match's
        // temperatures, and closes the search panel.
        pick(matches, 1);
        assertEquals(1, activity.mSectionsPagerAdapter.getCount());
        View page = page(activity, 0);
        assertEquals("Paris", text(page, R.id.town_name));
        assertEquals("Min 11°C", text(page, R.id.min_temp));
        assertEquals("Max 22°C", text(page, R.id.max_temp));
        assertEquals(View.GONE, page.findViewById(R.id.searchLocale).getVisibility());
    }

    @Test
    public void multiWordQueryIsAlsoTriedWithHyphens() {
        // Two spaces between the words still give the single hyphenated match.
        ListView matches = search(start(), "Saint  Malo");

        assertEquals(1, matches.getCount());
        assertEquals("Saint-Malo, Bretagne - France", matches.getItemAtPosition(0));
    }

    @Test
    public void shortQueryOrNoMatchGivesTheNoResultsToast() {
        MainActivity activity = start();
        String noResults = activity.getString(R.string.no_results);

        // A one-letter query lists nothing and shows the same toast as a query with no match.
        assertEquals(0, search(activity, "P").getCount());
        assertEquals(noResults, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertEquals(0, search(activity, "Atlantis").getCount());
        assertEquals(noResults, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesSearchAndSwipingIsOffWhileSearching() {
        app().addLocale("Tokyo, Tokyo - Japan|35.69|139.692");
        MainActivity activity = start();
        View pager = activity.findViewById(R.id.pager);
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10, 10, 0);

        search(activity, "Lyon");
        // While searching, the pager ignores touches, so swiping cannot leave the page whose panel
        // is open.
        assertFalse(pager.onTouchEvent(down));
        page(activity, 0).findViewById(R.id.back).performClick();
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.searchLocale).getVisibility());
        assertTrue(pager.onTouchEvent(down));

        search(activity, "Lyon");
        // System back closes the panel without finishing the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.searchLocale).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void placeByNameIsRequestedByCityAndAnUnknownPlaceGivesTheNoWeatherDialog() {
        app().addLocale("Paris, Ile-de-France - France|0.0|0.0");
        app().addLocale("Atlantis, Ocean - Nowhere|10.0|-30.0");
        MainActivity activity = start();

        // Paris, saved with 0.0|0.0 coordinates, still gets its weather, asked for by city.
        // Atlantis gets none, so only one page is made and the dialog names it.
        assertEquals(1, activity.mSectionsPagerAdapter.getCount());
        assertEquals("Min 9°C", text(page(activity, 0), R.id.min_temp));
        assertEquals(String.format(activity.getString(R.string.noweatherdata), "Atlantis"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void searchAsksTheServiceForTheNumberOfMatchesAsked() {
        // Asks the service directly, with no activity involved.
        assertEquals(8, new APIWorldWeatherOnlineSearch().getLocationsFromQuery("o", 8).size());
    }

    @Test
    public void pagesOverAnHourOldAreRefreshedAndRedrawnOnResume() throws Exception {
        app().addLocale("Lyon, Rhone-Alpes - France|45.75|4.85");
        app().addLocale("Paris, Ile-de-France - France|0.0|0.0");
        ActivityController<MainActivity> controller = launch();
        Field field = MainActivity.PlaceholderFragment.class.getDeclaredField("mData");
        field.setAccessible(true);
        for (int position = 0; position < 2; position++) {
            WeatherData data = (WeatherData) field.get(controller.get().mPageReferenceMap.get(position));
            // A minimum of 100 can only come from here, so reading a service value later proves
            // that a refresh happened.
            data.tempMinC = 100;
            data.forecasts.get(0).tempMinC = 100;
            // lastTimeGetInfo is in seconds, so subtracting 3601 puts each page one hour and one
            // second in the past.
            data.lastTimeGetInfo -= 3601;
        }
        WeatherData lyon = (WeatherData) field.get(controller.get().mPageReferenceMap.get(0));
        // The refreshes run once the pages have resumed, as on a background thread.
        List<Runnable> background = new ArrayList<Runnable>();
        // Tasks are queued rather than run inside execute, so they start only after resume
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        controller.pause().resume();
        background.forEach(Runnable::run);
        idle();

        assertEquals(4, lyon.forecasts.size());
        assertEquals(7, lyon.forecasts.get(0).tempMinC);
        // The refreshed timestamp must be within a minute of now.
        assertTrue(System.currentTimeMillis() / 1000 - lyon.lastTimeGetInfo < 60);
        assertEquals("Min 6°C", text(page(controller.get(), 0), R.id.min_temp));
        // Page 1 is redrawn from fresh data as well, replacing its altered 100.
        assertEquals("Min 9°C", text(page(controller.get(), 1), R.id.min_temp));
    }
}
