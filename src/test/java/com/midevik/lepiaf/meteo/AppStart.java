/*
 * Launches MainActivity and prints the shown message and each page's town, temperatures and four
 * forecast lines. It can then run a search and tap the first match, and finally renders the window
 * into a PNG file. print reads the views through AppTest's helpers, so it needs pages whose
 * fragments and views exist.
 */
package com.midevik.lepiaf.meteo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start: MainActivity comes up as its host starts it, against the weather service's
 * stand-in, and what its screen shows is printed and saved to target/screenshot.png. With
 * -Dsearch=QUERY, the menu's search is used with that query and the first match is tapped.
 * Run by the README's start command; surefire's default patterns leave it out of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void run() throws Exception {
        MainActivity activity = start();
        print(activity);

        // Without the search property, only the start is printed and saved.
        String query = System.getProperty("search");
        if (query != null) {
            System.out.println("Search: " + query);
            ListView list = search(activity, query);
            for (int i = 0; i < list.getCount(); i++)
                System.out.println("  match: " + list.getItemAtPosition(i));
            // An empty match list skips the tap, and the second print then shows the same pages.
            if (list.getCount() > 0)
                pick(list, 0);
            print(activity);
        }

        // Runs work posted on the main looper for up to one second, so the window is settled
        // before it is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // The decor view must have been laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void print(MainActivity activity) {
        TextView message = (TextView) activity.findViewById(R.id.loadTextView);
        if (message != null && message.getVisibility() == View.VISIBLE)
            System.out.println("Message: " + message.getText());
        int count = activity.mSectionsPagerAdapter.getCount();
        System.out.println("Pages: " + count);
        for (int i = 0; i < count; i++) {
            // Pages whose fragment is not yet in the map, or that has no view, are left out rather
            // than failing the print.
            if (activity.mPageReferenceMap.get(i) == null || page(activity, i) == null)
                continue;
            View page = page(activity, i);
            StringBuilder line = new StringBuilder("  page " + i + ": ")
                    .append(text(page, R.id.town_name)).append(", ")
                    .append(text(page, R.id.min_temp)).append(", ").append(text(page, R.id.max_temp));
            // The forecast views are found by name, forecast1_title to forecast4_max, through
            // AppTest.id.
            for (int day = 1; day <= 4; day++) {
                line.append(" | ").append(text(page, id(page, "forecast" + day + "_title")))
                        .append(' ').append(text(page, id(page, "forecast" + day + "_min")))
                        .append(' ').append(text(page, id(page, "forecast" + day + "_max")));
            }
            System.out.println(line);
        }
    }
}
