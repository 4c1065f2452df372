/*
 * Shows the weather for a handful of places as swipeable pages, one page per place, and lets the
 * user add places by name search or by device location and share a forecast. The activity's list
 * mWeatherData is the only source of pages. SectionsPagerAdapter builds one PlaceholderFragment
 * per entry, and every change to the list is followed by notifyDataSetChanged, which recreates the
 * loaded pages because getItemPosition returns POSITION_NONE. Places come from saved locale
 * strings at start, from search results, or from a location fix, and each goes through
 * requestDataForLocality or requestDataForPosition into a GetWeather task, whose onPostExecute
 * inserts, replaces or refreshes entries. A full-screen loading animation covers the pager while
 * the list is empty, and the fragments read and change the activity's list, pager, adapter and
 * page limit directly.
 */
package com.midevik.lepiaf.meteo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.midevik.lepiaf.meteo.api.APIPlaceSearch;
import com.midevik.lepiaf.meteo.api.APIWeather;
import com.midevik.lepiaf.meteo.api.APIWorldWeatherFree;
import com.midevik.lepiaf.meteo.api.APIWorldWeatherOnlineSearch;
import com.midevik.lepiaf.meteo.classes.CustomViewPager;
import com.midevik.lepiaf.meteo.gps.GpsController;
import com.midevik.lepiaf.meteo.gps.MyLocation;
import com.midevik.lepiaf.meteo.model.WeatherData;
import com.viewpagerindicator.PageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class MainActivity extends ActionBarActivity {

    /**
     * Facebook SDK helper that must follow this activity's lifecycle; onCreate, onResume, onPause,
     * onSaveInstanceState, onDestroy and onActivityResult all forward to it, and the pages
     * register their share dialogs with it through trackPendingDialogCall.
     */
    private UiLifecycleHelper uiHelper;
    /**
     * Shared with the fragments: deleteFragment calls its destroyItem with mCurrentPosition and
     * notifies it after changing mWeatherData.
     */
    public SectionsPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;
    private PageIndicator mIndicator;
    /**
     * Upper bound on the number of pages; it starts at 5 and onCreate replaces it through
     * setMaxPages with a value from 3 to 5 based on device memory.
     */
    int MAX_PAGES = 5;
    boolean mGps = true;
    // API
    private APIWeather mAPI = new APIWorldWeatherFree();
    /**
     * mAPI serves GetWeather for lookups by city, by coordinates and for refreshing an existing
     * entry; mAPIPlace serves SearchLocations, each result being a WeatherData with a city name
     * and coordinates.
     */
    private APIPlaceSearch mAPIPlace = new APIWorldWeatherOnlineSearch();

    // Search
    public PlaceholderFragment mPlaceSearch = null;

    /**
     * Ordered model of the pages, where entry i feeds page i. Entries fetched with the GPS flag
     * are inserted at index 0, and others are appended in the order their fetches finish. It is
     * created in onCreate before the adapter first reads its size.
     */
    private List<WeatherData> mWeatherData = null;

    // Fragment control
    public HashMap<Integer, PlaceholderFragment> mPageReferenceMap = null;
    /**
     * Screen width and height in pixels, read once in onCreate; the pages use the width to
     * position the sliding forecast and share panels.
     */
    public Integer mWidth = 0;
    public Integer mHeight = 0;

    /**
     * Font loaded from assets in onCreate and applied to the loading text and to the labels of
     * every page; it must exist before startBackAnim applies it.
     */
    public Typeface mTf = null;

    /**
     * Full-screen loading image, looked up lazily by startBackAnim and set back to null by
     * stopBackAnim, so the next start looks it up again.
     */
    private ImageView mBackApp = null;
    private AnimationDrawable mAnimBack = null;

    /**
     * Loading message view; like mBackApp it is dropped by stopBackAnim and found again by
     * startBackAnim, and GetWeather writes to it only while it is non-null.
     */
    private TextView mLoadingTextView = null;

    /**
     * Seconds since the epoch of the last automatic location request made by onResume; because it
     * starts at 0, the first resume always makes one.
     */
    private long mLastGPSCheck = 0;

    /**
     * Returns total device memory in megabytes: totalMem is in bytes and 1048576 is 1024 × 1024,
     * so 2147483648 bytes gives 2048.
     */
    public int getRAM() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        return (int) (mi.totalMem / 1048576);
    }

    /**
     * Derives the page limit from memory at 150 MB per page and clamps it to 3..5. Examples: 2048
     * MB gives 13, capped to 5; 600 MB gives 4; 300 MB gives 2, raised to 3.
     */
    public void setMaxPages() {
        final int min = 3;
        final int max = 5;

        MAX_PAGES = getRAM() / 150;

        if (MAX_PAGES < min)
            MAX_PAGES = min;
        if (MAX_PAGES > max)
            MAX_PAGES = max;
    }

    /**
     * Builds the screen in an order that the later steps rely on. The page limit is set before
     * getDataFromLocale trims saved places to it, mWeatherData exists before the adapter reads its
     * size, and the typeface is loaded before startBackAnim applies it. The reference map is
     * created after setAdapter, which works because the list is still empty and no page has been
     * built yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMaxPages();

        setContentView(R.layout.activity_main);

        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        // Session state changes are ignored; the helper is kept so that share dialogs can be
        // tracked and their results delivered.
        uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
            }
        });
        uiHelper.onCreate(savedInstanceState);

        mViewPager = (CustomViewPager) findViewById(R.id.pager);

        // Metrics of the default display give the full screen size in pixels, which every panel
        // offset on the pages is computed from.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mWidth = displaymetrics.widthPixels;
        mHeight = displaymetrics.heightPixels;

        mWeatherData = new ArrayList<WeatherData>();
        mSectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mIndicator = (PageIndicator) findViewById(R.id.indicatorPager);
        mIndicator.setViewPager(mViewPager);

        mPageReferenceMap = new HashMap<Integer, PlaceholderFragment>();

        mTf = Typeface.createFromAsset(getAssets(), "fonts/piaf.ttf");

        // The cover is shown before any data exists; getDataFromLocale switches its text to the
        // end message if no place is saved.
        startBackAnim(true);
        getDataFromLocale();
    }

    /**
     * While a page is in search mode, Back takes it out of search (searchMode toggles and clears
     * mPlaceSearch) instead of finishing the activity.
     */
    @Override
    public void onBackPressed() {
        if (mPlaceSearch != null)
            mPlaceSearch.searchMode();
        else
            super.onBackPressed();
    }

    /**
     * Rebuilds the page list from the places saved in MyApplication. The list is cleared and the
     * adapter notified first. Then up to MAX_PAGES saved strings are each sent through
     * initRequest, which starts one asynchronous fetch per place, so the pages appear later as the
     * fetches finish. When nothing is saved, the cover switches to its end message.
     */
    public void getDataFromLocale() {
        if (mWeatherData != null) {
            mWeatherData.clear();
            if (mSectionsPagerAdapter != null)
                mSectionsPagerAdapter.notifyDataSetChanged();
        }

        List<String> l = ((MyApplication) getApplication()).getLocales();
        // subList keeps the first MAX_PAGES saved entries; with 7 saved and a limit of 4, only the
        // first 4 are requested.
        if (l.size() >= MAX_PAGES)
            l = l.subList(0, MAX_PAGES);

        if (l.size() > 0) {
            for (String s : l) {
                initRequest(s);
            }
            // The list is still empty at this point, because each fetch adds its entry only when
            // it completes.
            mViewPager.setCurrentItem(0, true);
        } else {
            startBackAnim(false);
        }
    }

    /**
     * Checks the limit with the dialog enabled.
     */
    public boolean restrictNbFragment() {
        return restrictNbFragment(true);
    }

    /**
     * Returns true, and shows an information dialog, only when the list already holds MAX_PAGES
     * entries and dialog is true. With dialog false it always returns false, so callers that pass
     * false never hold back a fetch. GetWeather instead drops the last entry when an insertion
     * pushes the list past MAX_PAGES.
     */
    public boolean restrictNbFragment(boolean dialog) {
        boolean ret = false;
        if (mWeatherData.size() >= MAX_PAGES && dialog) {
            ret = true;
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.limit_fragment))
                    .setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            alertDialog.show();
        }
        return ret;
    }

    /**
     * Shows the full-screen loading animation with a message: the loading text when loading is
     * true, otherwise the end text shown when there is nothing to display. On first use it finds
     * the image view and installs a click handler that pauses or resumes the animation. The
     * background is reset to the loading animation on every call.
     */
    public void startBackAnim(boolean loading) {
        if (mBackApp != null) {
            mBackApp.setBackgroundResource(R.drawable.loading);
            mBackApp.setVisibility(View.VISIBLE);
        } else {
            mBackApp = (ImageView) findViewById(R.id.back_app);
            mBackApp.setVisibility(View.VISIBLE);
            mBackApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAnimBack != null) {
                        if (mAnimBack.isRunning()) {
                            mAnimBack.stop();
                        } else {
                            mAnimBack.start();
                        }
                    }
                }
            });
            mBackApp.setBackgroundResource(R.drawable.loading);
        }

        if (mLoadingTextView == null) {
            mLoadingTextView = (TextView) findViewById(R.id.loadTextView);
        }
        mLoadingTextView.setTypeface(mTf);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(getString(loading ? R.string.loadingMessage : R.string.endLoadingMessage));

        // The drawable is read after setBackgroundResource, so the animation started is the one
        // now attached to the view; System.gc below is only a request that the runtime may ignore.
        if (mBackApp != null) {
            mAnimBack = (AnimationDrawable) mBackApp.getBackground();
            mAnimBack.start();
        }
        System.gc();
    }

    /**
     * Hides the loading cover only once at least one entry exists; otherwise it falls back to
     * startBackAnim(false), so the cover stays up with the end message. The view and drawable
     * references are dropped after hiding, so startBackAnim finds them again if the list later
     * empties.
     */
    public void stopBackAnim() {
        if (mWeatherData != null && mWeatherData.size() >= 1) {
            if (mLoadingTextView != null) {
                mLoadingTextView.setText("");
                mLoadingTextView.setVisibility(View.GONE);
                mLoadingTextView.invalidate();
                mLoadingTextView = null;
            }

            if (mAnimBack != null)
                mAnimBack.stop();

            if (mBackApp != null) {
                mBackApp.setVisibility(View.GONE);
                mBackApp.invalidate();
                mAnimBack = null;
                mBackApp = null;
            }

            System.gc();
        } else {
            startBackAnim(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * The location action calls actionGPS with first false, so the located city is requested like
     * a searched place: it goes through the duplicate check and is saved as a locale. The list
     * action opens search on the current page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case R.id.action_geo:
                actionGPS(false);
                break;
            case R.id.action_list:
                actionSearch();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * Pager adapter whose pages mirror mWeatherData one to one. Each fragment it builds is
     * recorded in mPageReferenceMap under its position and removed from it on destroy, and this is
     * how actionSearch and GetWeather find live pages. setPrimaryItem remembers the current
     * fragment and position and restarts that page's animation.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragment the pager last reported as current; deleteFragment relies on the matching
         * mCurrentPosition.
         */
        public PlaceholderFragment mCurrentFragment;
        /**
         * Transaction opened lazily by destroyItem and reused by its later calls.
         */
        private FragmentTransaction mCurTransaction = null;
        private FragmentManager mFragmentManager = null;
        private MainActivity mMainActivity = null;
        /**
         * Starts at -1, meaning no page has been made current yet.
         */
        public Integer mCurrentPosition;

        public SectionsPagerAdapter(MainActivity activity, FragmentManager fm) {
            super(fm);
            mMainActivity = activity;
            mFragmentManager = fm;
            mCurrentPosition = -1;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The cast relies on every page being a PlaceholderFragment, which getItem ensures.
            mCurrentFragment = (PlaceholderFragment) object;
            mCurrentPosition = position;
            // The pager calls this with its current page, so the weather animation restarts on the
            // page being shown.
            if (object != null)
                ((PlaceholderFragment)object).startAnimation();
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and rebuild the loaded pages, so
         * no page shows an old entry after mWeatherData is reordered, trimmed or replaced; each
         * change costs a full rebuild.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Builds the page from the entry at the same index. The list must hold that index when the
         * pager asks, which holds as long as every list change is followed by
         * notifyDataSetChanged.
         */
        @Override
        public Fragment getItem(int position) {
            PlaceholderFragment frag = PlaceholderFragment.newInstance(mWeatherData.get(position));
            mPageReferenceMap.put(position, frag);
            return frag;
        }

        /**
         * Page count follows the list size, and is 0 while the list is missing.
         */
        @Override
        public int getCount() {
            return mWeatherData != null ? mWeatherData.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(R.string.page_title);
        }

        /**
         * Besides the base removal, it queues a detach and remove of the fragment on this
         * adapter's own transaction and drops the position from the reference map, so lookups by
         * that position miss until getItem builds the page again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.detach((Fragment) object);
            mCurTransaction.remove((Fragment) object);
            mPageReferenceMap.remove(position);
        }
    }

    /**
     * Inserts a freshly fetched entry and shows it. Search-flagged pages delete themselves first
     * and paging is re-enabled. A non-GPS entry is saved in MyApplication so that
     * getDataFromLocale restores it on the next start. A GPS entry replaces any GPS entry already
     * at index 0 and goes first, while other entries are appended.
     */
    public void addItem(WeatherData data) {
        replaceSearchFragIfNeeded();

        mViewPager.setPagingEnabled(true);
        if (!data.GPS) {
            // Example: Lyon at 45.75, 4.85 is saved as Lyon|45.75|4.85, the format initRequest
            // splits and deleteFragment removes.
            String s = data.city + "|" + data.latitude + "|" + data.longitude;
            ((MyApplication) getApplication()).addLocale(s);
        }

        if (data.GPS) {
            if (mWeatherData.size() > 0 && mWeatherData.get(0).GPS)
                mWeatherData.remove(0);
            mWeatherData.add(0, data);
        } else
            mWeatherData.add(data);

        // Any page still in search mode is closed before the adapter rebuilds the pages.
        disableSearchMode();
        mSectionsPagerAdapter.notifyDataSetChanged();

        // A GPS entry goes to page 0. For an appended entry the index equals the new size, one
        // past the last index, and ViewPager clamps that to the last page.
        if(data.GPS)
            mViewPager.setCurrentItem(0, true);
        else
            mViewPager.setCurrentItem(mWeatherData.size(), true);

        // When addItem already runs on the UI thread, as it does from GetWeather.onPostExecute,
        // runOnUiThread runs stopBackAnim at once.
        runOnUiThread(new Runnable() {
            public void run() {
                stopBackAnim();
            }
        });

    }

    /**
     * Takes every fragment held by the support fragment manager out of search mode. Each non-null
     * fragment is cast to PlaceholderFragment, so the manager is expected to hold only pages.
     * searchMode toggles, which is why it is called only on fragments whose isSearching is true.
     */
    public void disableSearchMode() {
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
            List<Fragment> l = getSupportFragmentManager().getFragments();
            for (Fragment f : l) {
                if (f != null && ((PlaceholderFragment) f).isSearching())
                    ((PlaceholderFragment) f).searchMode();
            }
        }
    }

    /**
     * For each entry flagged search, asks the fragment at the same index of the fragment manager's
     * list to delete itself. This pairs list index i with fragment i, so it depends on the
     * manager's order matching mWeatherData. The size and null checks skip indexes that have no
     * fragment.
     */
    public void replaceSearchFragIfNeeded() {
        for (int i = 0; mWeatherData != null && i < mWeatherData.size(); i++) {
            //On verifie si il faut supprimer un fragment
            if (mWeatherData.get(i) != null && mWeatherData.get(i).search) {
                if (getSupportFragmentManager() != null
                        && getSupportFragmentManager().getFragments() != null
                        && getSupportFragmentManager().getFragments().size() > i
                        && getSupportFragmentManager().getFragments().get(i) != null) {
                    ((PlaceholderFragment) getSupportFragmentManager().getFragments().get(i)).deleteFragment();
                }
            }
        }
    }

    /**
     * With no entries, it adds a first entry so that a page exists. Otherwise search opens on the
     * current page unless the only entry has a null or empty city. The page is found in
     * mPageReferenceMap by the pager's current index, and a toast reports an error when that page
     * is not registered.
     */
    private void actionSearch() {
        if (mWeatherData.size() < 1) {
            handleFirstFragIfNoGPS();
        } else if (mWeatherData.size() != 1 || (mWeatherData.get(0).city != null && !mWeatherData.get(0).city.equals(""))) {


            int index = mViewPager.getCurrentItem();
            PlaceholderFragment f = mPageReferenceMap.get(index);
            if (f != null)
                f.searchMode();
            else
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends an entry built with WeatherData(true) and notifies the adapter so the pager builds a
     * page for it; the entry is not saved as a locale because addItem is not used.
     */
    private void handleFirstFragIfNoGPS() {
        final WeatherData first = new WeatherData(true);
        mWeatherData.add(first);
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Dialog shown when no location request could be started or the fix could not be named; its
     * button only closes it.
     */
    private void failLocation() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.error_localisation))
                .setMessage(getResources().getString(R.string.auth_localisation))
                .setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Requests the device location and turns it into a city fetch, unless the page limit is
     * already reached, in which case the limit dialog shows. The callback names the locality with
     * GpsController and posts the rest to the UI thread, because both the dialog and
     * requestDataForLocality touch views. first is passed on as the GPS flag: true from onResume
     * fills the GPS slot at index 0, and false from the menu treats the city as an ordinary place.
     */
    private void actionGPS(final boolean first) {
        if (!restrictNbFragment()) {

            final MainActivity activity = this;

            MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                @Override
                public void gotLocation(Location location) {

                    // A null locality leads to failLocation instead of a fetch.
                    final String city = GpsController.getInstance(activity).getCurrentLocality(location);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (city == null)
                                failLocation();
                            else
                                requestDataForLocality(city, first);
                        }
                    });
                }
            };

            // The Runnable is run directly on the calling thread; a false return from getLocation
            // is treated as failure.
            final Runnable requestLocation = new Runnable() {
                @Override
                public void run() {
                    MyLocation myLocation = new MyLocation();
                    if (!myLocation.getLocation(activity, locationResult)) {
                        failLocation();
                    }
                }
            };
            requestLocation.run();
        }
    }

    /**
     * Dispatches one saved place string. A string containing | is split into city, latitude and
     * longitude and fetched by position, for example Lyon|45.75|4.85. A string without | is
     * fetched as a plain locality with the GPS flag off.
     */
    private void initRequest(String req) {
        Integer index = req.indexOf("|");
        if (index >= 0) {
            StringTokenizer tab = new StringTokenizer(req, "|");
            if (tab.countTokens() > 1)
                requestDataForPosition(tab.nextToken(), tab.nextToken(), tab.nextToken());
        } else
            requestDataForLocality(req, false);
    }

    /**
     * Starts a coordinate fetch unless a page for the same city already exists, in which case the
     * pager just moves to that page. The four-element array makes GetWeather use coordinates and
     * carries the city|lat|lon string as its last element.
     */
    private void requestDataForPosition(String city, String latitude, String longitude) {
        int size = mWeatherData.size();

        for (int i = 0; i < size; i++) {
            // Matching is by exact city text and includes GPS entries, so a saved place whose name
            // equals the located city is not fetched a second time.
            if (mWeatherData.get(i) != null && mWeatherData.get(i).city.equals(city)) {
                mViewPager.setCurrentItem(i, true);
                return;
            }
        }
        // With no entries yet, the cover shows the end message; GetWeather's constructor then
        // switches it to the loading message.
        if(mWeatherData.size() == 0)
            startBackAnim(false);

        loadingToast(city);
        String[] p = {city, latitude, longitude, city + "|" + latitude + "|" + longitude};
        if (!restrictNbFragment(false)) {
            new GetWeather(this, false).execute(p);
        }
    }

    /**
     * Shows the loading toast through runOnUiThread, so it works whichever thread calls it.
     */
    private void loadingToast(final String city) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(),
                        String.format(
                                getResources().getString(R.string.loading_data),
                                city), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Fetches weather by place name. For a non-GPS request, an existing non-GPS page with the same
     * city is shown instead, with search mode closed and a toast naming the city. A GPS request
     * skips that check and always fetches, because its result fills or replaces the GPS slot. The
     * one-element array makes GetWeather look up by city.
     */
    private void requestDataForLocality(String locality, Boolean GPS) {
        if (!GPS) {
            int size = mWeatherData.size();

            for (int i = 0; i < size; i++) {
                if (mWeatherData.get(i) != null && mWeatherData.get(i).city.equals(locality) && !mWeatherData.get(i).GPS) {
                    disableSearchMode();
                    Toast.makeText(getApplicationContext(), String.format(
                            getResources().getString(R.string.localisation_gps), locality), Toast.LENGTH_SHORT)
                            .show();
                    mViewPager.setCurrentItem(i, true);
                    return;
                }
            }
        }

        if(mWeatherData.size() == 0)
            startBackAnim(false);

        loadingToast(locality);
        String[] p = {locality};
        if (GPS)
            new GetWeather(this, GPS).execute(p);
        else if (!restrictNbFragment(false)) {
            new GetWeather(this, GPS).execute(p);
        }
    }

    /**
     * Share dialog results go to uiHelper so it can finish the pending call; both outcomes are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            }
        });
    }


    /**
     * On each resume the cover is shown or hidden to match the list. At most once per 3600
     * seconds, a location fetch is made with first true, which places the located city in the GPS
     * slot. Example: last check at 10000 s and a resume at 12000 s gives 2000, so no request; a
     * resume at 14000 s gives 4000, which exceeds 3600, so a request starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();

        if (mWeatherData != null && mWeatherData.size() >= 1) {
            stopBackAnim();
        } else {
            startBackAnim(false);
        }


            long currentTimestamp = System.currentTimeMillis() / 1000;
            if (currentTimestamp - mLastGPSCheck > 3600 ) {
                mLastGPSCheck = currentTimestamp;
                actionGPS(true);
            }

        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    /**
     * Fetches one WeatherData off the UI thread and merges it into the activity on completion. The
     * argument array decides the mode: a String[] of length 1 looks up by city, one of length 4
     * looks up by coordinates with the saved place string last, and a WeatherData[] refreshes that
     * entry. Being static, the task reaches the activity only through _activity.
     */
    public static class GetWeather extends AsyncTask<Object, Void, WeatherData> {

        /**
         * Requested city, used to name the new entry and in the no-data dialog.
         */
        private String _requestCity = "";
        private String localeStr = "";

        private MainActivity _activity;

        /**
         * Set in doInBackground for refresh runs and read in onPostExecute, which runs after it.
         */
        private Boolean isMaj = false;
        /**
         * Copied onto the result; it decides between the GPS slot and an ordinary insertion.
         */
        private Boolean GPS = false;

        /**
         * Runs on the thread that creates the task, which is the UI thread for every shown caller,
         * and raises the loading cover before the fetch starts.
         */
        public GetWeather(MainActivity activity, Boolean GPS) {
            if (activity.mLoadingTextView != null) {
                activity.mLoadingTextView.setText(
                        activity.getString(R.string.loadingMessage));
            }
            activity.startBackAnim(true);
            this.GPS = GPS;
            _activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected WeatherData doInBackground(Object... args) {
            WeatherData data = null;

            if (args instanceof String[]) {
                String[] params = (String[]) args;
                _requestCity = params[0];
                // Callers build arrays of length 1 or 4 only; params[3] is the city|lat|lon
                // string.
                if (params.length > 1) {
                    localeStr = params[3];
                    double la = Double.valueOf(params[1]);
                    double lg = Double.valueOf(params[2]);
                    if (la > -0.5 && la < 0.5 && lg > -0.5 && lg < 0.5)
                        data =  _activity.mAPI.getWeatherFromCity(params[0]);
                    else
                        data =  _activity.mAPI.getWeatherFromGeolocalisation(la, lg);
                } else {
                    data =  _activity.mAPI.getWeatherFromCity(params[0]);
                }
            } else {
                isMaj = true;
                data =  _activity.mAPI.getMAJWeather((WeatherData) args[0]);
            }
            return data;
        }

        /**
         * Runs on the UI thread. The cover is updated first. A null result then shows a dialog
         * naming the city up to its first comma, and its button closes search mode. A non-null
         * result takes the request's GPS flag: refreshes redraw the matching page, and new entries
         * either replace the GPS entry at index 0 or go through addItem, after which the list is
         * trimmed back to MAX_PAGES.
         */
        @Override
        protected void onPostExecute(WeatherData result) {
            super.onPostExecute(result);
            if (_activity.mLoadingTextView != null) {
                _activity.mLoadingTextView.setText(
                        _activity.getString(R.string.endLoadingMessage));
            }

            _activity.stopBackAnim();

            if (result == null) {
                // Example: Paris, France is shown as Paris; since index must be greater than 0, a
                // name that starts with a comma is left whole.
                int index = _requestCity.indexOf(',');
                if (index > 0)
                    _requestCity = _requestCity.substring(0, index);
                AlertDialog alertDialog = new AlertDialog.Builder(_activity)
                        .setTitle(String.format(
                                _activity.getResources().getString(R.string.noweatherdata),
                                _requestCity))
                        .setNeutralButton(_activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                _activity.disableSearchMode();
                            }
                        })
                        .create();
                alertDialog.show();

            } else {
                // Search mode may have locked paging; a successful result unlocks it.
                _activity.mViewPager.setPagingEnabled(true);

                result.GPS = GPS;
                // A refresh changes the page's own WeatherData in place, which the page list
                // already holds, so only its page is redrawn.
                if (isMaj) {
                    for (PlaceholderFragment f : _activity.mPageReferenceMap.values()) {
                        // The == test picks the page holding the very object that was passed in;
                        // pages that are not resumed are skipped, since their views may not be in
                        // place.
                        if (f.mData == result && f.isResumed()) {
                            f.setBackground();
                            f.fillView();
                        }
                    }
                } else {
                    // The entry's city becomes the requested text, so later duplicate checks by
                    // city compare against what was requested.
                    result.city = _requestCity;
                    // The replace path needs a GPS entry already at index 0; the first GPS result
                    // falls through to addItem, which inserts it at index 0.
                    if (GPS && _activity.mWeatherData != null
                            && _activity.mWeatherData.size() > 0
                            && _activity.mWeatherData.get(0) != null
                            && _activity.mWeatherData.get(0).GPS) {

                        _activity.mWeatherData.remove(0);
                        _activity.mWeatherData.add(0, result);

                        _activity.mSectionsPagerAdapter.notifyDataSetChanged();

                        _activity.disableSearchMode();

                        // Replacing index 0 does not grow the list, so this trim only matters if
                        // the list was already over the limit.
                        if (_activity.mWeatherData.size() > _activity.MAX_PAGES) {
                            _activity.mWeatherData.remove(_activity.mWeatherData.size() - 1);
                            _activity.mSectionsPagerAdapter.notifyDataSetChanged();
                        }

                    } else {
                        _activity.addItem(result);
                        // addItem may have grown the list past MAX_PAGES; the entry at the end is
                        // removed to bring it back to the limit.
                        if (_activity.mWeatherData.size() > _activity.MAX_PAGES) {
                            _activity.mWeatherData.remove(_activity.mWeatherData.size() - 1);
                            _activity.mSectionsPagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * One weather page bound to a single WeatherData entry. It shows the city, date and
     * temperatures over an animated background, a sliding four-day forecast panel, a sliding share
     * panel, and a search view that replaces the content while searching. It reads and edits the
     * activity's list, adapter and pager directly, and removes itself together with its saved
     * place through deleteFragment.
     */
    public static class PlaceholderFragment extends Fragment {

        /* Forecast */
        private int translateForecast = 90;
        /**
         * Width of the share button, measured after layout; the closed share panel sits at screen
         * width minus this value, so only the button shows.
         */
        private int translateSharing = 80;
        /**
         * False while the forecast panel is collapsed; the forecast click handler flips it after
         * each slide.
         */
        private boolean mIsForcasting = false;

        /* Animation */
        private ImageView mAnimationIV = null;
        /**
         * Frame drawn around the weather picture; the layout listener sizes it a few pixels larger
         * than the picture and raises it.
         */
        private ImageView mBackgroundCadre = null;
        /**
         * Weather animation chosen from mData.code; startAnimation restarts it and a tap on the
         * page toggles it.
         */
        private AnimationDrawable mAnimation = null;

        /**
         * Fragment Content
         */
        private RelativeLayout mLayout = null;

        /**
         * Sliding forecast container; its x position and translation decide how much of the
         * forecast strip is on screen.
         */
        private View mForecastLayout = null;
        private LinearLayout mForecastSharing = null;
        private ImageView mForecasts = null;
        private LinearLayout mForecastContent = null;
        private ImageView mPartage = null;

        private TextView mDate = null;
        private TextView mTitle = null;
        private TextView mMinTemp = null;
        private TextView mMaxTemp = null;

        private Button mBackButton = null;

        private EditText mEditText = null;
        private ListView mSearchList = null;
        private ArrayAdapter<String> mCitiesAdapter = null;

        private View mRootView = null;

        /**
         * Entry this page shows, the same object held in the activity's list, so a refresh updates
         * it in place; deleteFragment sets it to null.
         */
        private WeatherData mData = null;

        /**
         * Sharing
         */
        private boolean isSharing = false;
        private LinearLayout mShareLayout = null;

        /**
         * Content Fragment
         */
        private RelativeLayout mFragContent = null;

        /**
         * Search
         */
        private LinearLayout mSearchLayout = null;
        /**
         * True while the search view replaces the page content.
         */
        private Boolean isSearching = false;
        /**
         * Results of the last place search, in the same order as the names added to
         * mCitiesAdapter, so a list position indexes it directly.
         */
        private List<WeatherData> mSearch = null;

        /**
         * Owning activity. getActivity returns null while the constructors run, so this is set
         * again in onAttach, onCreateView and onResume.
         */
        private MainActivity mMainActivity = null;

        private ImageView mBackgroundWeather = null;
        private ImageView mFb = null;
        private ImageView mTw = null;

        /**
         * Used when the framework re-creates the fragment; the entry is then WeatherData("")
         * rather than an entry of the activity's list.
         */
        public PlaceholderFragment() {
            mMainActivity = (MainActivity) getActivity();
            mData = new WeatherData("");
        }

        /**
         * Binds the page to an entry of the activity's list; newInstance is the only shown caller.
         */
        public PlaceholderFragment(WeatherData data) {
            super();
            mMainActivity = (MainActivity) getActivity();
            mData = data;
        }

        public static PlaceholderFragment newInstance(WeatherData data) {
            return new PlaceholderFragment(data);
        }

        /**
         * Keeps the page when its city has at least two characters or its entry is flagged search;
         * otherwise the page deletes itself and true is returned. Example: a city Nice stays,
         * while an empty city is removed unless the entry is a search entry.
         */
        private boolean shouldDeleteFrag() {
            if ((mData != null && mData.city.length() >= 2) || mData.search) {
                return false;
            }
            deleteFragment();
            return true;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            mMainActivity = (MainActivity) activity;
            // A page whose entry has no usable city removes itself as soon as it is attached.
            if (shouldDeleteFrag()) {
                return;
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        /**
         * Inflates the page, binds its views and installs all handlers. A page that fails
         * shouldDeleteFrag returns the bare inflated view. Regular entries get the forecast and
         * share panels, the remove button and a one-time layout pass that sizes the weather
         * picture, while search entries open straight into search mode with the back button
         * hidden.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            mRootView = inflater.inflate(R.layout.fragment_main,
                    container, false);

            if (shouldDeleteFrag()) {
                return mRootView;
            }

            mMainActivity = (MainActivity) getActivity();
            if (mMainActivity == null) {
                deleteFragment();
            }

            // Each page that is built asks for the loading cover to be hidden.
            mMainActivity.stopBackAnim();

            mBackgroundWeather = (ImageView) mRootView.findViewById(R.id.background_weather);
            mBackgroundCadre = (ImageView) mRootView.findViewById(R.id.background_cadre);

            mLayout = (RelativeLayout) mRootView.findViewById(R.id.fragment_layout);

            mFragContent = (RelativeLayout) mRootView.findViewById(R.id.fragment_content);

            /** Views Init **/

            mForecastContent = (LinearLayout) mRootView.findViewById(R.id.content_forecast_layout);
            mSearchLayout = (LinearLayout) mRootView.findViewById(R.id.searchLocale);
            mForecastLayout = mRootView.findViewById(R.id.forecast_layout);
            mForecastSharing = (LinearLayout) mRootView.findViewById(R.id.forecast_partage);
            mPartage = (ImageView) mRootView.findViewById(R.id.shareButton);
            mForecasts = (ImageView) mRootView.findViewById(R.id.forecasts);
            mDate = (TextView) mRootView.findViewById(R.id.date);
            mTitle = (TextView) mRootView.findViewById(R.id.town_name);
            mMinTemp = (TextView) mRootView.findViewById(R.id.min_temp);
            mMaxTemp = (TextView) mRootView.findViewById(R.id.max_temp);
            mBackButton = (Button) mRootView.findViewById(R.id.back);
            mEditText = (EditText) mRootView.findViewById(R.id.editLocale);
            mSearchList = (ListView) mRootView.findViewById(R.id.listResult);
            mShareLayout = (LinearLayout) mRootView.findViewById(R.id.content_forecast_partage);

            /** TypeFace **/
            mBackButton.setTypeface(mMainActivity.mTf);

            /* Share Panel Position */
            translateSharing = mPartage.getMeasuredWidth();

            // The button has not been measured yet, so the width read just above is 0; the
            // listener below replaces it with the measured width.
            final ImageView iv = mPartage;
            ViewTreeObserver vto = iv.getViewTreeObserver();
            // After the first layout, the share panel is placed so that only the button shows and
            // the forecast layout takes the button's height; the listener then removes itself,
            // using the API 16 name where available. Example: a 1080 px screen and a 120 px button
            // put the panel at x 960.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    translateSharing = iv.getMeasuredWidth();
                    mForecastSharing.setX(mMainActivity.mWidth - translateSharing);
                    mForecastLayout.getLayoutParams().height = iv.getMeasuredHeight();
                    ViewTreeObserver obs = iv.getViewTreeObserver();
                    if(Build.VERSION.SDK_INT >= 16)
                        obs.removeOnGlobalLayoutListener(this);
                    else
                        obs.removeGlobalOnLayoutListener(this);
                }
            });

            mFb = (ImageView) mRootView.findViewById(R.id.shareFacebook);
            mTw = (ImageView) mRootView.findViewById(R.id.shareTwitter);

            /* Animation Management */
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the page raises the animation image and pauses or resumes the
                    // weather animation.
                    if (mAnimationIV != null)
                        mAnimationIV.bringToFront();
                    if (mAnimation != null) {
                        if (mAnimation.isRunning()) {
                            mAnimation.stop();
                        } else {
                            mAnimation.start();
                        }
                    }
                }
            });

            /** Set Views TypeFace **/
            mDate.setTypeface(mMainActivity.mTf);
            mTitle.setTypeface(mMainActivity.mTf);
            mMinTemp.setTypeface(mMainActivity.mTf);
            mMaxTemp.setTypeface(mMainActivity.mTf);

            /** Init Search View **/

            /* Search on keyboard action */
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action is handled: the keyboard closes, old
                    // results are cleared, and a query longer than one character starts
                    // SearchLocations, while a single character shows the no-results toast.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager in = (InputMethodManager) getActivity().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                        mCitiesAdapter.clear();
                        if (v.getText().toString().length() > 1) {
                            new SearchLocations().execute(v.getText().toString());
                        } else {
                            Toast.makeText(mMainActivity.getApplicationContext(), getResources().getString(R.string.no_results), Toast.LENGTH_LONG)
                                    .show();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            mCitiesAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1);
            mSearchList.setAdapter(mCitiesAdapter);
            // Picking a result jumps to an existing non-GPS page with the same city and closes
            // search. Otherwise, if the limit check with dialog allows it, the place is fetched by
            // coordinates in the four-element form, which ends in addItem and saves the place.
            mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WeatherData place = mSearch.get(position);
                    int size = mMainActivity.mWeatherData.size();
                    for (int i = 0; i < size; i++) {
                        if (mMainActivity.mWeatherData.get(i).city.equals(place.city) && !mMainActivity.mWeatherData.get(i).GPS) {
                            mMainActivity.mViewPager.setCurrentItem(i, true);
                            mMainActivity.disableSearchMode();
                            return;
                        }
                    }
                    if (!mMainActivity.restrictNbFragment()) {
                        mMainActivity.loadingToast(place.city);
                        String[] p = {place.city, String.valueOf(place.latitude), String
                                .valueOf(place.longitude),
                                place.city + "|" + place.latitude + "|" + place.longitude};
                        new GetWeather(mMainActivity, false).execute(p);
                    }
                }
            });

            /** Full Fragment **/

            /* Init View Weather */
            if (mData == null || !mData.search) {

                /* SetActions Forecast */

                /* Back Button */
                mBackButton.setOnClickListener(new View.OnClickListener() {
                    // Back closes search mode on every page, not just this one.
                    @Override
                    public void onClick(View v) {
                        mMainActivity.disableSearchMode();
                    }
                });

                /* Content Forecast Click */
                View.OnClickListener forecastClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mForecastLayout.bringToFront();

                        // When collapsed (false), the click slides the panel to translation 0,
                        // which opens it. When open (true), it slides back: on phones by -width +
                        // translateForecast, so 1080 px gives -990; on tablets by
                        // -translateForecast, the content width set in initForecast.
                        if (mIsForcasting) {
                            if (getResources().getBoolean(R.bool.isTablet))
                                mForecastLayout.animate().translationX(-translateForecast).withLayer();
                            else
                                mForecastLayout.animate().translationX(-mMainActivity.mWidth + translateForecast).withLayer();
                        } else
                            mForecastLayout.animate().translationX(0).withLayer();

                        mIsForcasting = !mIsForcasting;
                    }
                };

                mForecastContent.setOnClickListener(forecastClick);
                mForecasts.setOnClickListener(forecastClick);

                /* Active Share Button */
                View.OnClickListener shareListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The closed position shows only the share button at the right edge. The
                        // open position is 0 on phones and, on tablets, screen width minus the
                        // panel's width, so the panel ends at the right edge.
                        if (isSharing) {
                            isSharing = false;
                            mForecastSharing.animate().translationX(mMainActivity.mWidth - mPartage.getMeasuredWidth()).withLayer();
                        } else {
                            isSharing = true;
                            mForecastSharing.bringToFront();
                            if (getResources().getBoolean(R.bool.isTablet)) {
                                mForecastSharing.animate().translationX(mMainActivity.mWidth - mForecastSharing.getMeasuredWidth()).withLayer();
                            } else {
                                mForecastSharing.animate().translationX(0).withLayer();
                            }
                        }
                    }
                };

                mShareLayout.setOnClickListener(shareListener);
                mForecastSharing.setOnClickListener(shareListener);
                mPartage.setOnClickListener(shareListener);

                // Hidden on the GPS page, which deleteFragment never removes; on other pages it
                // deletes this page and its saved place.
                Button removeButton = (Button) mRootView.findViewById(R.id.removeBtn);
                if (removeButton != null) {
                    if (mData.GPS) {
                        removeButton.setVisibility(View.INVISIBLE);
                    } else {
                        removeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteFragment();
                            }
                        });
                    }
                }

                /* Init Animation Weather */
                mAnimationIV = (ImageView) mRootView.findViewById(R.id.background_animation);
                // Animation frames depend on the entry's weather code through MyApplication.
                mAnimationIV.setBackgroundResource(((MyApplication) mMainActivity.getApplication())
                        .getAnimationForCode(mData.code));

                mAnimation = (AnimationDrawable) mAnimationIV.getBackground();

                final RelativeLayout fragContent = mFragContent;
                vto = fragContent.getViewTreeObserver();
                // Sizes the weather picture once the content is laid out. maxH is the content
                // height minus the action bar height and 65 px. The reference bitmap weatherback1
                // is scaled for the display. If the screen is wider than that bitmap plus 160 px,
                // the picture grows to fill the extra width and keeps its aspect. Both branches
                // then shrink it by 1% per step while it is taller than maxH, provided maxH
                // exceeds 200.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {

                        int maxH = mFragContent.getMeasuredHeight() - ( mMainActivity.getSupportActionBar().getHeight() + 65 );

                        BitmapDrawable bd = (BitmapDrawable) mMainActivity.getResources().getDrawable(R.drawable.weatherback1);
                        DisplayMetrics displaymetrics = new DisplayMetrics();
                        mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                        int height = bd.getBitmap().getScaledHeight(displaymetrics);
                        int width = bd.getBitmap().getScaledWidth(displaymetrics);

                        // Example: a 1080 px screen and a 600 × 400 bitmap give marge 320, so
                        // width becomes 920 and height becomes 400 × 920 / 600 = 613.
                        int marge = mMainActivity.mWidth - (width + 160);

                        if (marge > 0) {
                            height = (height * (width + marge)) / width;
                            width = width + marge;

                            if( maxH > 200 ) {
                                // Each step multiplies and truncates to int, so 613 becomes 606,
                                // then 599, and so on; the cap of 100 steps limits shrinking to
                                // about 37% (0.99^100 ≈ 0.366).
                                for (int i = 0; i < 100 && height > maxH; i++) {
                                    height *= 0.99;
                                    width *= 0.99;
                                }
                            }

                            mAnimationIV.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                            mBackgroundWeather.setLayoutParams(new RelativeLayout.LayoutParams(width, height));


                            // The frame is 3 px larger on each side and shifted by -3 px so that
                            // it surrounds the picture; the other branch uses 2 px.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width + 3 + 3, height + 3 + 3);
                            lp.setMargins(-3, -3, 0, 0);
                            mBackgroundCadre.setLayoutParams(lp);
                        } else {

                            if( maxH > 200 ) {
                                for (int i = 0; i < 100 && height > maxH; i++) {
                                    height *= 0.99;
                                    width *= 0.99;
                                }
                            }

                            mAnimationIV.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                            mBackgroundWeather.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width + 2 + 2, height + 2 + 2);
                            lp.setMargins(-2, -2, 0, 0);

                            mBackgroundCadre.setLayoutParams(lp);
                            mBackgroundCadre.bringToFront();
                        }
                        // Removing the listener keeps the sizing to one pass, and later layouts
                        // keep these params.
                        ViewTreeObserver obs = fragContent.getViewTreeObserver();
                        if (Build.VERSION.SDK_INT >= 16)
                            obs.removeOnGlobalLayoutListener(this);
                        else
                            obs.removeGlobalOnLayoutListener(this);
                    }
                });
            } else {
                // Search entries start in search mode with the back button hidden.
                searchMode();
                mBackButton.setVisibility(View.GONE);
            }
            return mRootView;
        }

        public boolean isSearching() {
            return isSearching;
        }

        /**
         * Toggles between search and weather content. Entering search registers this page as the
         * activity's mPlaceSearch, locks paging so that results stay on this page, and shows the
         * search panel over a fixed background. Leaving undoes all of that, hides the keyboard,
         * clears the query and results, and restores the weather background only when the entry
         * has a non-empty city.
         */
        public void searchMode() {
            if (!isSearching) {
                ((MainActivity) getActivity()).mPlaceSearch = this;
                isSearching = true;

                mMainActivity.mViewPager.setPagingEnabled(false);

                mSearchLayout.setVisibility(View.VISIBLE);
                mFragContent.setVisibility(View.GONE);
                mLayout.setBackgroundResource(R.drawable.weatherback0);
            } else {
                ((MainActivity) getActivity()).mPlaceSearch = null;
                mMainActivity.mViewPager.setPagingEnabled(true);

                isSearching = false;

                InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                mEditText.setText("");
                mCitiesAdapter.clear();

                mLayout.setBackground(null);

                mSearchLayout.setVisibility(View.GONE);
                mFragContent.setVisibility(View.VISIBLE);

                if (mData != null && !"".equals(mData.city))
                    setBackground();
            }
        }

        /**
         * Picks the background image for the entry's weather code; mData must be non-null here.
         */
        private void setBackground() {
            mBackgroundWeather.setBackgroundResource(
                    ((MyApplication) mMainActivity.getApplication())
                            .getBackgroundResourceForCode(mData.code));
        }

        /**
         * Refreshes the entry when its last fetch is more than an hour old, then draws the page.
         * The timestamp is stored before the request, so resumes within the next hour do not fetch
         * again even if this fetch returns nothing. Example: last fetch at 5000 s and a resume at
         * 9000 s give 4000, which exceeds 3600, so a refresh starts. Passing a WeatherData[] puts
         * GetWeather in its refresh mode.
         */
        @Override
        public void onResume() {
            super.onResume();

            mMainActivity = (MainActivity) getActivity();

            if (shouldDeleteFrag())
                return;

            long currentTimestamp = System.currentTimeMillis() / 1000;
            if((currentTimestamp - mData.lastTimeGetInfo) > 3600) {
                mData.lastTimeGetInfo = currentTimestamp;
                WeatherData[] d = {mData};
                new GetWeather(mMainActivity, mData.GPS).execute(d);
            }

            setBackground();
            fillView();

            // Animation and frame are raised after fillView in that order, so the frame ends up on
            // top.
            if (mAnimationIV != null)
                mAnimationIV.bringToFront();

            if (mBackgroundCadre != null)
                mBackgroundCadre.bringToFront();

            System.gc();
        }

        /**
         * Restarts the weather animation from its first frame by stopping and starting it, and
         * keeps the frame above the picture; it does nothing until onCreateView has set mAnimation
         * for a regular entry.
         */
        public void startAnimation() {
            if (mAnimation != null) {
                mAnimationIV.bringToFront();
                mAnimation.stop();
                mAnimation.start();
                mBackgroundCadre.bringToFront();
            }
        }

        /**
         * Uses mBackgroundCadre, which onCreateView sets, so the page must have built its view
         * first.
         */
        public void stopAnimation() {
            mBackgroundCadre.bringToFront();
            if (mAnimation != null)
                mAnimation.stop();
        }

        /**
         * Removes this page's place. The first non-GPS list entry with the same city is looked up.
         * If one is found, its locale string is deleted from MyApplication, the entry leaves the
         * list, mData is cleared, the pager item at the adapter's current position is destroyed
         * and the adapter is notified. A GPS entry is never removed here. When the list ends up
         * empty, the cover shows its end message.
         */
        public void deleteFragment() {
            if (mMainActivity.mWeatherData != null && mMainActivity.mWeatherData.size() > 0) {
                WeatherData match = null;
                int i = 0;
                for (i = 0; i < mMainActivity.mWeatherData.size(); ++i) {
                    if (mMainActivity.mWeatherData.get(i).city.equals(mData.city) && !mMainActivity.mWeatherData.get(i).GPS) {
                        match = mMainActivity.mWeatherData.get(i);
                        break;
                    }
                }
                if (match != null && !match.GPS) {
                    ((MyApplication) mMainActivity.getApplication()).deleteLocale(mData.city + "|" + mData.latitude + "|" + mData.longitude);
                    mMainActivity.mWeatherData.remove(i);
                    mMainActivity.mWeatherData.remove(mData);
                    mData = null;

                    mMainActivity.mSectionsPagerAdapter
                            .destroyItem(
                                    mMainActivity.mViewPager,
                                    mMainActivity.mSectionsPagerAdapter.mCurrentPosition,
                                    this);
                    mMainActivity.mSectionsPagerAdapter.notifyDataSetChanged();

                    System.gc();
                }
            }

            if (mMainActivity != null && mMainActivity.mWeatherData != null
                    && mMainActivity.mWeatherData.size() < 1) {
                mMainActivity.startBackAnim(false);
            }
            System.gc();
        }

        /**
         * Writes today's date, the city up to its first comma and, when forecasts exist, the min
         * and max temperatures and the forecast strip; the share handlers are wired either way.
         * Example: Paris, France is shown as Paris. An entry whose city is shorter than two
         * characters removes the page instead.
         */
        private void fillView() {
            if (mData != null && !mData.search) {

                if (mData != null && mData.city.length() >= 2) {

                    // Uses the default locale's date style and the current day, not a date from
                    // the forecast.
                    mDate.setText(SimpleDateFormat.getDateInstance().format(new Date()));
                    int index = mData.city.indexOf(',');
                    mTitle.setText(index > -1 ? mData.city.substring(0, index) : mData.city);

                    if (mData.forecasts != null && mData.forecasts.size() > 0) {

                        mMinTemp.setText(
                                String.format(getResources().getString(R.string.label_temp_min),
                                        mData.tempMinC));
                        mMaxTemp.setText(
                                String.format(getResources().getString(R.string.label_temp_max),
                                        mData.tempMaxC));
                        initForecast();
                    }
                    initSharing();
                } else {
                    deleteFragment();
                }
            }
        }

        /**
         * Built from the entry's city and the first forecast's min and max; every caller checks
         * first that forecasts is non-empty.
         */
        private String getSharingDescription() {
            WeatherData.Forecast forecast = mData.forecasts.get(0);
            return String.format(getResources().getString(R.string.share_description), mData.city,
                    forecast.tempMinC, forecast.tempMaxC
            );
        }

        /**
         * Places the share panel, closed, at the right edge, matches its height to the forecast
         * content and wires the three share targets, each of which shows an unavailable-data toast
         * when the entry has no forecast. It also sets the icon margins, with a bottom-aligned
         * horizontal row on tablets.
         */
        private void initSharing() {

            mForecastSharing.setX(mMainActivity.mWidth - translateSharing);

            mForecastSharing.getLayoutParams().height = mForecastContent.getLayoutParams().height;

            /* Facebook */
            mFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Facebook target uses the SDK share dialog when it can be presented. The
                    // picture URL is a formatted resource filled with the app's weather code, and
                    // the pending call is tracked by the activity's uiHelper so that its result
                    // arrives through onActivityResult.
                    if (mData.forecasts.size() < 1) {
                        Toast.makeText(mMainActivity.getApplicationContext(),
                                getResources().getString(R.string.unavailable_data),
                                Toast.LENGTH_LONG).show();
                    } else if (FacebookDialog.canPresentShareDialog(mMainActivity.getApplicationContext(),
                            FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {

                        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(mMainActivity)
                                .setLink(getResources().getString(R.string.share_link))
                                .setCaption(getResources().getString(R.string.fb_caption))
                                .setDescription(getSharingDescription())
                                .setName(getResources().getString(R.string.share_name))
                                .setPicture(String.format(getResources().getString(R.string.fb_picture),
                                        ((MyApplication) mMainActivity.getApplication()).getWeatherCode(mData.code)))
                                .build();
                        mMainActivity.uiHelper.trackPendingDialogCall(shareDialog.present());
                    } else {
                        Toast.makeText(mMainActivity.getApplicationContext(),
                                getResources().getString(R.string.facebook_fail),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });

            /* Twitter */
            mTw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mData.forecasts.size() < 1) {
                        Toast.makeText(mMainActivity.getApplicationContext(),
                                getResources().getString(R.string.unavailable_data),
                                Toast.LENGTH_LONG).show();
                    } else {


                        // The tweet is the share description with the city cut at its first comma,
                        // followed by a fixed suffix.
                        WeatherData.Forecast forecast = mData.forecasts.get(0);
                        int index = mData.city.indexOf(',');
                        String tweet = String.format(getResources().getString(R.string.share_description),
                                index > -1 ? mData.city.substring(0, index) : mData.city,
                                forecast.tempMinC, forecast.tempMaxC) +
                                getResources().getString(R.string.share_twitter);

                        // Twitter is found among the ACTION_SEND handlers by matching twitter in
                        // the ResolveInfo text, and the intent is sent explicitly to that
                        // component; every match is started. success is set just before
                        // startActivity, so the failure toast appears only if nothing matched or
                        // every attempt threw before that point.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        boolean success = false;

                        List<ResolveInfo> activities = mMainActivity.getApplicationContext()
                                .getPackageManager().queryIntentActivities(sendIntent, 0);
                        for (final ResolveInfo r : activities) {
                            if (r.toString().contains("twitter")) {
                                final ActivityInfo activity = r.activityInfo;
                                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                Intent i = new Intent(Intent.ACTION_SEND);
                                try {

                                    // The drawable named weather plus the mapped code is read as a
                                    // raw stream and copied to a file in external storage, which
                                    // is attached as a file Uri; an exception skips the launch for
                                    // that handler.
                                    InputStream in = getResources().openRawResource(
                                            mMainActivity.getResources().getIdentifier("weather" +
                                                            ((MyApplication) mMainActivity.getApplication()).getWeatherCode(mData.code),
                                                    "drawable", mMainActivity.getPackageName())
                                    );
                                    OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "tmp_weather_twitter_lepiaf.png"));
                                    copyFile(in, out);
                                    in.close();
                                    out.flush();
                                    out.close();

                                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_weather_twitter_lepiaf.png"));
                                    i.putExtra(Intent.EXTRA_STREAM, uri);
                                    i.putExtra(Intent.EXTRA_TEXT, tweet);

                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    i.setComponent(name);

                                    success = true;
                                    startActivity(i);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!success) {
                            Toast.makeText(mMainActivity,
                                    getResources().getString(R.string.twitter_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            /* Email */
            ImageView shareMail = (ImageView) mRootView.findViewById(R.id.shareMail);
            shareMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The email target copies the same weather image to a separate external file
                    // and attaches it; if the copy fails, the attachment still points at that
                    // path. The body is the share_mail text filled with the description and link
                    // and converted from HTML, and the empty recipient list leaves addressing to
                    // the mail app. A toast appears if no app can take message/rfc822.
                    if (mData.forecasts.size() < 1) {
                        Toast.makeText(mMainActivity.getApplicationContext(), getResources().getString(R.string.unavailable_data),
                                Toast.LENGTH_LONG).show();
                    } else {

                        try {
                            InputStream in = getResources().openRawResource(
                                    mMainActivity.getResources().getIdentifier("weather" +
                                                    ((MyApplication) mMainActivity.getApplication()).getWeatherCode(mData.code),
                                            "drawable", mMainActivity.getPackageName())
                            );
                            OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "lepiaf_weather_email.png"));
                            copyFile(in, out);
                            in.close();
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");

                        /* Get Tmp File */
                        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "lepiaf_weather_email.png"));
                        intent.putExtra(Intent.EXTRA_STREAM, uri);


                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_name));
                        String body = String.format(
                                getResources().getString(R.string.share_mail), getSharingDescription(),
                                getResources().getString(R.string.share_link));
                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));

                        try {
                            startActivity(intent);
                        } catch (Exception ex) {
                            Toast.makeText(mMainActivity, getResources().getString(R.string.mail_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            /* Set Margins */
            int left = 15;
            // One params object with a 15 px left margin is shared by the Facebook, email and, on
            // phones, Twitter icons, all sized like the Facebook icon.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mFb.getLayoutParams().width,
                    mFb.getLayoutParams().height);
            lp.setMargins(left, 0, 0, 0);
            mFb.setLayoutParams(lp);
            shareMail.setLayoutParams(lp);

            // Tablets lay the icons out in a centred horizontal row pinned to the bottom, and
            // Twitter gets 15 px on both sides.
            if (getResources().getBoolean(R.bool.isTablet)) {
                mShareLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mShareLayout.setGravity(Gravity.CENTER);
                mShareLayout.setOrientation(LinearLayout.HORIZONTAL);

                RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mForecastSharing.setLayoutParams(relativeLayout);

                mForecastSharing.setGravity(Gravity.BOTTOM);
                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(mFb.getLayoutParams().width,
                        mFb.getLayoutParams().height);

                tlp.setMargins(left, 0, left, 0);

                mTw.setLayoutParams(tlp);

            } else {
                mTw.setLayoutParams(lp);
            }
        }

        /**
         * Méthode de copie d'un fichier
         *
         * @param in  : InputStream
         * @param out : OutputStream
         * @throws IOException
         */
        private void copyFile(InputStream in, OutputStream out) throws IOException {
            // Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }

        /**
         * Sizes and fills a forecast strip of up to four days. The height comes from the
         * forecastsliderleft bitmap. On tablets each day tile is weather1 scaled to that height,
         * and the content width of four tiles becomes translateForecast and the collapsed offset.
         * On phones the screen width minus translateForecast is split into four tiles, and the
         * height follows weather1's aspect ratio. The handle image gets 3 px of extra height and a
         * -3 px top margin.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) private void initForecast() {
            int sizeMax = ((BitmapDrawable) getResources().getDrawable(R.drawable.forecastsliderleft)).getBitmap().getHeight();

            int newHeight = sizeMax;
            int imgW;
            int layoutW;

            if (getResources().getBoolean(R.bool.isTablet)) {
                imgW = (((BitmapDrawable) getResources().getDrawable(R.drawable.weather1)).getBitmap().getWidth()
                        * sizeMax)
                        / ((BitmapDrawable) getResources().getDrawable(R.drawable.weather1)).getBitmap().getHeight();
                translateForecast = imgW * 4;
                layoutW = translateForecast;
                mForecastLayout.setX(-translateForecast);
            } else {
                // Example: a 1080 px width gives imgW (1080 - 90) / 4 = 247; if weather1 were 200
                // × 300, newHeight would be 300 × 247 / 200 = 370 after truncation.
                imgW = (mMainActivity.mWidth - translateForecast) / 4;
                newHeight = (int) (((BitmapDrawable) getResources().getDrawable(R.drawable.weather1)).getBitmap().getHeight() *
                        (((double) imgW) / ((BitmapDrawable) getResources().getDrawable(R.drawable.weather1)).getBitmap().getWidth()));

                layoutW = imgW * 4;
                // Only translateForecast (90) px of the phone panel stay on screen while collapsed.
                mForecastLayout.setX(-mMainActivity.mWidth + translateForecast);
            }

            mForecastLayout.getLayoutParams().height = newHeight;

            mForecastContent.setLayoutParams(new LinearLayout.LayoutParams(layoutW, newHeight));

            LinearLayout.LayoutParams forecastsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, newHeight + 3);

            forecastsParams.setMargins(0, -3, 0, 0);

            mForecasts.setLayoutParams(forecastsParams);

            // Each tile is 5 px shorter than the strip.
            LinearLayout.LayoutParams pImg = new LinearLayout.LayoutParams(imgW, newHeight - 5);

            // Dates arrive as yyyy-MM-dd and are shown as the full weekday name in the default
            // locale.
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outFormat = new SimpleDateFormat("EEEE");
            int i = 1;

            if (mMainActivity.mWeatherData != null) {
                for (WeatherData.Forecast fc : mData.forecasts) {
                    // Only the first four forecasts are shown, and their views forecast1 to
                    // forecast4, with _title, _min and _max labels, are looked up by name. i
                    // counts every element, null ones included, so a null forecast leaves its slot
                    // unchanged.
                    if (fc != null && i <= 4) {
                        int code = ((MyApplication) getActivity().getApplication()).getWeatherCode(fc.code);
                        LinearLayout l = (LinearLayout) mRootView.findViewById(
                                getResources().getIdentifier("forecast" + i, "id", mMainActivity.getPackageName()));

                        l.setLayoutParams(pImg);

                        l.setBackgroundResource(
                                getResources().getIdentifier("weather" + code, "drawable", mMainActivity.getPackageName())
                        );

                        Date date = null;
                        try {
                            date = inFormat.parse(fc.date);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        TextView dayView = (TextView) mRootView.findViewById(getResources()
                                .getIdentifier("forecast" + i + "_title", "id", mMainActivity.getPackageName()));
                        dayView.setText(outFormat.format(date));
                        dayView.setTypeface(mMainActivity.mTf);

                        TextView minView = (TextView) mRootView.findViewById(getResources()
                                .getIdentifier("forecast" + i + "_min", "id", mMainActivity.getPackageName()));
                        minView.setText(fc.tempMinC + "°C");
                        minView.setTypeface(mMainActivity.mTf);

                        // On phones with tiles under 100 px, the temperature text is set to its
                        // current size divided by 1.8.
                        if (imgW < 100 && !getResources().getBoolean(R.bool.isTablet))
                            minView.setTextSize((int) (minView.getTextSize()/1.8));

                        TextView maxView = (TextView) mRootView.findViewById(getResources()
                                .getIdentifier("forecast" + i + "_max", "id", mMainActivity.getPackageName()));
                        maxView.setText(fc.tempMaxC + "°C");
                        maxView.setTypeface(mMainActivity.mTf);

                        if (imgW < 100 && !getResources().getBoolean(R.bool.isTablet))
                            maxView.setTextSize((int) (maxView.getTextSize()/1.8));

                    }
                    ++i;
                }
            }

            mForecasts.bringToFront();
        }

        /**
         * Place search run off the UI thread from the search box. The query is trimmed and runs of
         * spaces collapse to one space. If the query still contains a space, a second search with
         * spaces turned into hyphens also runs, and its results are appended after the plain ones.
         * Example: "  Saint   Malo " becomes "Saint Malo", and "Saint-Malo" is searched too.
         */
        private class SearchLocations extends AsyncTask<Object, Void, List<WeatherData>> {

            private boolean mReplacedQuery = false;
            private String mQuery = null;

            //On rappel la location avec le replace si besoin
            @Override
            protected List<WeatherData> doInBackground(Object... params) {
                mQuery = ((String) params[0]).trim();

                while (mQuery.contains("  ")) {
                    mQuery = mQuery.replace("  ", " ");
                }

                List<WeatherData> hyphenated = null;

                if (mQuery.contains(" ")) {
                    hyphenated = mMainActivity.mAPIPlace.getLocationsFromQuery(mQuery.replace(" ", "-"), -1);
                }
                List<WeatherData> res = mMainActivity.mAPIPlace.getLocationsFromQuery(mQuery, -1);

                if (hyphenated != null) {
                    res.addAll(hyphenated);
                }

                return res;
            }

            /**
             * Stores the results for item clicks and lists their city names in the same order; a
             * null or empty result shows a toast instead.
             */
            @Override
            protected void onPostExecute(final List<WeatherData> result) {
                super.onPostExecute(result);
                mSearch = result;
                if (result != null && result.size() > 0) {

                    for (WeatherData s : result) {
                        mCitiesAdapter.add(s.city);
                    }
                } else {
                    Toast.makeText(mMainActivity.getApplicationContext(), getResources().getString(R.string.no_results),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
