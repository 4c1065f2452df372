/*
 * Checks the saved-place list through the running app. A searched place is appended after the
 * existing ones and comes back on restart, and a removed page leaves the saved list. A place
 * already shown is brought forward instead of added again, and a fourth place is refused with the
 * limit dialog. It also checks that condition codes map to their picture numbers.
 */
package com.midevik.lepiaf.meteo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

public class PlacesTest extends AppTest {

    /**
     * Saved entries take the form name|latitude|longitude.
     */
    private static final String PARIS = "Paris, Ile-de-France - France|48.857|2.352";
    private static final String TOKYO = "Tokyo, Tokyo - Japan|35.69|139.692";

    @Test
    public void placeAddedFromSearchIsSavedAndComesBackOnTheNextStart() {
        app().addLocale(PARIS);
        pick(search(start(), "Lyon"), 0);

        // The picked match goes after PARIS, in the same name|latitude|longitude form.
        assertEquals(Arrays.asList(PARIS, "Lyon, Rhone-Alpes - France|45.75|4.85"), app().getLocales());
        MainActivity restarted = start();
        assertEquals(2, restarted.mSectionsPagerAdapter.getCount());
        assertEquals("Lyon", text(page(restarted, 1), R.id.town_name));
    }

    @Test
    public void removedPageIsForgotten() {
        app().addLocale(PARIS);
        app().addLocale(TOKYO);
        MainActivity activity = start();

        page(activity, 0).findViewById(R.id.removeBtn).performClick();
        idle();

        assertEquals(1, activity.mSectionsPagerAdapter.getCount());
        assertEquals(Collections.singletonList(TOKYO), app().getLocales());
        assertEquals(1, start().mSectionsPagerAdapter.getCount());
    }

    @Test
    public void placeAlreadyShownIsBroughtForwardAndAFullSetRefusesMore() {
        app().addLocale(PARIS);
        app().addLocale(TOKYO);
        MainActivity activity = start();

        ListView matches = search(activity, "Paris");
        // The current page is position 1, the last of the two, when the search panel is open.
        assertEquals(1, (int) activity.mSectionsPagerAdapter.mCurrentPosition);
        pick(matches, 0);
        // Picking Paris again keeps two pages and moves to its existing page 0.
        assertEquals(2, activity.mSectionsPagerAdapter.getCount());
        assertEquals(0, (int) activity.mSectionsPagerAdapter.mCurrentPosition);

        pick(search(activity, "Lyon"), 0);
        assertEquals(3, activity.mSectionsPagerAdapter.getCount());
        // A fourth place is refused: the count stays at 3 and the limit dialog shows.
        pick(search(activity, "London"), 0);
        assertEquals(3, activity.mSectionsPagerAdapter.getCount());
        assertEquals(activity.getString(R.string.limit_fragment),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void weatherCodesLandOnTheirPictures() {
        // Pairs of code and expected picture number. 200 sits in the snow range but must give
        // thunder, and 999 is unknown and gives cloudy, 3.
        int[][] codeToPicture = {{113, 1}, {116, 2}, {122, 3}, {248, 4}, {296, 5}, {353, 5},
                {227, 6}, {338, 6}, {350, 6}, {200, 7}, {389, 7}, {999, 3}};
        for (int[] pair : codeToPicture)
            assertEquals("code " + pair[0], pair[1], app().getWeatherCode(pair[0]));
        assertEquals(R.drawable.weatherback5, app().getBackgroundResourceForCode(296));
        assertEquals(R.drawable.anim7, app().getAnimationForCode(389));
    }
}
