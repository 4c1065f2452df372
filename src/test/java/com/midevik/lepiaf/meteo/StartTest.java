/*
 * Checks the main screen right after launch. Places are added to the app as
 * "name|latitude|longitude" strings before start(), and each becomes one pager page titled with
 * the part of the name before its first comma. The number of pages is capped when the device
 * reports little total memory. With no place, the end-of-loading message stays on screen and a tap
 * on the loading image toggles its animation. Every test adds its places before start().
 */
package com.midevik.lepiaf.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void savedPlacesComeUpOnePageEach() {
        app().addLocale("Paris, Ile-de-France - France|48.857|2.352");
        app().addLocale("Tokyo, Tokyo - Japan|35.69|139.692");

        MainActivity activity = start();

        assertEquals(2, activity.mSectionsPagerAdapter.getCount());
        assertEquals("Paris", text(page(activity, 0), R.id.town_name));
        assertEquals("Tokyo", text(page(activity, 1), R.id.town_name));
        // Once places are loaded, the loading message is GONE: it is hidden and takes no room,
        // which INVISIBLE would not do.
        assertEquals(View.GONE, activity.findViewById(R.id.loadTextView).getVisibility());
    }

    @Test
    public void onlyAsManyPlacesAsTheMemoryAllowsAreLoaded() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 600 MiB of total memory; with this the test expects exactly four pages, one fewer than
        // the five places added below.
        memory.totalMem = 600L * 1048576;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        app().addLocale("Paris, Ile-de-France - France|48.857|2.352");
        app().addLocale("Tokyo, Tokyo - Japan|35.69|139.692");
        app().addLocale("Lyon, Rhone-Alpes - France|45.75|4.85");
        app().addLocale("London, City of London, Greater London - United Kingdom|51.517|-0.106");
        app().addLocale("Montreal, Quebec - Canada|45.5|-73.583");

        MainActivity activity = start();

        // MAX_PAGES is read after start(), and the adapter's count must equal it rather than the
        // five saved places.
        assertEquals(4, activity.MAX_PAGES);
        assertEquals(4, activity.mSectionsPagerAdapter.getCount());
    }

    @Test
    public void withNoPlaceTheEndOfLoadingMessageShowsAndATapTogglesTheAnimation() {
        MainActivity activity = start();

        TextView message = (TextView) activity.findViewById(R.id.loadTextView);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.endLoadingMessage), message.getText().toString());
        assertEquals(0, activity.mSectionsPagerAdapter.getCount());

        ImageView loading = (ImageView) activity.findViewById(R.id.back_app);
        AnimationDrawable animation = (AnimationDrawable) loading.getBackground();
        // The state is read before the tap, so the check holds whether or not the animation
        // started running; the tap only has to flip it.
        boolean running = animation.isRunning();
        loading.performClick();
        assertNotEquals(running, animation.isRunning());
    }
}
