/*
 * Keeps the saved places as one newline-joined string in the "meteo" preferences, and turns the
 * service's numeric condition codes into one of seven picture numbers. Those numbers index the
 * background and animation drawable arrays. Every place change reads the whole list with
 * getLocales, edits it and writes it back through saveLocales, so the stored order is insertion
 * order.
 */
package com.midevik.lepiaf.meteo;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the saved places across restarts and maps the weather service's condition codes to the
 * app's pictures.
 */
public class MyApplication extends Application {

    private static final String PREFS   = "meteo";
    private static final String LOCALES = "locales";

    /* Picture numbers: the weather<N>, weatherback<N> and anim<N> drawables */
    private static final int SUN     = 1;
    private static final int PARTLY  = 2;
    private static final int CLOUDY  = 3;
    private static final int FOG     = 4;
    private static final int RAIN    = 5;
    private static final int SNOW    = 6;
    private static final int THUNDER = 7;

    /**
     * Each index is the picture number minus one, so both arrays keep the order SUN through
     * THUNDER. Every value getWeatherCode returns, 1 to 7, lands on an entry.
     */
    private static final int[] BACKGROUNDS = {R.drawable.weatherback1, R.drawable.weatherback2,
            R.drawable.weatherback3, R.drawable.weatherback4, R.drawable.weatherback5,
            R.drawable.weatherback6, R.drawable.weatherback7};
    private static final int[] ANIMATIONS = {R.drawable.anim1, R.drawable.anim2, R.drawable.anim3,
            R.drawable.anim4, R.drawable.anim5, R.drawable.anim6, R.drawable.anim7};

    /**
     * The saved places, oldest first.
     */
    public List<String> getLocales() {
        // Entries must hold no newline, or they read back as two places.
        String saved = getSharedPreferences(PREFS, MODE_PRIVATE).getString(LOCALES, "");
        List<String> locales = new ArrayList<String>();
        // Splitting an empty string would give one empty entry, so the length check makes "nothing
        // saved" an empty list.
        if (saved.length() > 0)
            locales.addAll(Arrays.asList(saved.split("\n")));
        return locales;
    }

    /**
     * A place already saved is not saved twice.
     */
    public void addLocale(String locale) {
        List<String> locales = getLocales();
        // contains compares whole strings, so the same place with other coordinates counts as a
        // new entry.
        if (!locales.contains(locale)) {
            locales.add(locale);
            saveLocales(locales);
        }
    }

    public void deleteLocale(String locale) {
        List<String> locales = getLocales();
        // Only the first equal entry is removed, and nothing is written when none matches.
        if (locales.remove(locale))
            saveLocales(locales);
    }

    private void saveLocales(List<String> locales) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        editor.putString(LOCALES, TextUtils.join("\n", locales));
        // apply writes to disk later but updates the in-memory preferences at once, so a
        // getLocales right after sees the change.
        editor.apply();
    }

    /**
     * Turns a condition code of the weather service into a picture number. An unknown code gets
     * the cloudy picture.
     */
    public int getWeatherCode(int code) {
        if (code == 113)
            return SUN;
        if (code == 116)
            return PARTLY;
        if (code == 143 || code == 248 || code == 260)
            return FOG;
        // This check comes before SNOW because 200 also lies in the snow range 179 to 230; 200
        // therefore gives THUNDER, 7.
        if (code == 200 || (code >= 386 && code <= 395))
            return THUNDER;
        if (code == 176 || (code >= 263 && code <= 314) || (code >= 353 && code <= 359))
            return RAIN;
        if ((code >= 179 && code <= 230) || (code >= 317 && code <= 338) || code == 350
                || (code >= 362 && code <= 377))
            return SNOW;
        return CLOUDY;
    }

    public int getBackgroundResourceForCode(int code) {
        // Example: 296 falls in RAIN's range 263 to 314, so it gets picture 5, index 4, which is
        // weatherback5.
        return BACKGROUNDS[getWeatherCode(code) - 1];
    }

    public int getAnimationForCode(int code) {
        return ANIMATIONS[getWeatherCode(code) - 1];
    }
}
