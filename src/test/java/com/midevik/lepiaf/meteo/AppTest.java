/*
 * Base of the app tests. Once per JVM it starts a WeatherService and points the HTTP proxy
 * properties at it on loopback. Before each test it makes AsyncTasks run on the calling thread and
 * clears the GpsController singleton. The static helpers then drive MainActivity as a user would:
 * launch it, open the search, type and send a query, tap a match, and read a page's views.
 */
package com.midevik.lepiaf.meteo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midevik.lepiaf.meteo.gps.GpsController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.net.InetAddress;

import weatherservice.WeatherService;

/**
 * Runs the app against the weather service's stand-in, which the JVM's proxy setting reaches in
 * place of the service's host. AsyncTasks run on the calling thread; idle() then delivers their
 * results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static WeatherService service;

    @BeforeClass
    public static void startService() throws Exception {
        // The service is kept in a static field, so every test class in the JVM reuses the one
        // service and its port.
        if (service == null)
            service = new WeatherService();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(service.getPort()));
    }

    @Before
    public void runTasksInPlace() throws Exception {
        // With this executor, a task's background work is done inside execute itself.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Field singleton = GpsController.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // Clearing the static singleton field keeps one test's GpsController from carrying over
        // into the next test.
        singleton.set(null, null);
    }

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** The activity as its host starts it, its tasks run. */
    static ActivityController<MainActivity> launch() {
        // setup runs create, start, post-create, resume and visible, and idle then delivers the
        // results of the tasks those started.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static MainActivity start() {
        return launch().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View page(MainActivity activity, int position) {
        // position must have a fragment in mPageReferenceMap, and that fragment must have a view.
        return activity.mPageReferenceMap.get(position).getView();
    }

    /** A view id that the code finds by name, as forecast1_title. */
    static int id(View page, String name) {
        return page.getResources().getIdentifier(name, "id", page.getContext().getPackageName());
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The menu's search, the query typed and sent with the keyboard's search action: the list of
     * matches.
     */
    static ListView search(MainActivity activity, String query) {
        // The search opens on the page shown at the time, so its edit field and result list are
        // looked up on that page.
        shadowOf(activity).clickMenuItem(R.id.action_list);
        idle();
        View page = page(activity, activity.mSectionsPagerAdapter.mCurrentPosition);
        EditText edit = (EditText) page.findViewById(R.id.editLocale);
        edit.setText(query);
        // Sends the search action as the keyboard would, and the idle after it delivers the
        // query's results into the list.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        return (ListView) page.findViewById(R.id.listResult);
    }

    static void pick(ListView matches, int position) {
        shadowOf(matches).performItemClick(position);
        idle();
    }
}
