/*
 * Checks the three share buttons of a page for a saved Paris. Two of them hand text and picture to
 * a specific app, and a toast reports that app as missing until install() registers its package.
 * The third starts a mail intent with a subject, an HTML body and a picture file. A place whose
 * page has no forecast shares nothing.
 */
package com.midevik.lepiaf.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ShareTest extends AppTest {

    /**
     * The shared sentence, filled with the place. The temperatures are those the service gives
     * Paris, and the place part differs by target: full name or town only.
     */
    private static final String DESCRIPTION = "Weather in %s: min 8°C, max 13°C";

    private MainActivity startWithParis() {
        app().addLocale("Paris, Ile-de-France - France|48.857|2.352");
        return start();
    }

    /**
     * Registers a package. With an activity name, it is also listed as a text/plain ACTION_SEND
     * target, which the second button needs and the first does not.
     */
    private static void install(String packageName, String activityName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
        if (activityName != null) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.activityInfo = new ActivityInfo();
            resolve.activityInfo.packageName = packageName;
            resolve.activityInfo.name = activityName;
            resolve.activityInfo.applicationInfo = info.applicationInfo;
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SEND).setType("text/plain"), resolve);
        }
    }

    @Test
    public void facebookGetsTheDescriptionAndPictureThroughItsApp() {
        MainActivity activity = startWithParis();
        View share = page(activity, 0).findViewById(R.id.shareFacebook);

        share.performClick();
        // Without the app, a toast appears and no activity starts.
        assertEquals(activity.getString(R.string.facebook_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.facebook.katana", null);
        share.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals(String.format(DESCRIPTION, "Paris, Ile-de-France - France"), sent.getStringExtra("description"));
        // The picture is the weather2 drawable, picture number 2 of MyApplication, named by an
        // android.resource URI.
        assertEquals("android.resource://com.midevik.lepiaf.meteo/drawable/weather2", sent.getStringExtra("picture"));
        assertEquals(activity.getString(R.string.share_link), sent.getStringExtra("link"));
    }

    @Test
    public void twitterGetsTheFormattedTextAndThePictureFile() {
        MainActivity activity = startWithParis();
        View share = page(activity, 0).findViewById(R.id.shareTwitter);

        share.performClick();
        assertEquals(activity.getString(R.string.twitter_fail), ShadowToast.getTextOfLatestToast());

        install("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        share.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", sent.getComponent().getPackageName());
        // This target gets the town only, followed by the hashtag.
        assertEquals(String.format(DESCRIPTION, "Paris") + " #weather", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The picture goes as a file URI, and the file must exist and not be empty.
        File picture = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.length() > 0);
    }

    @Test
    public void mailGetsTheSubjectTheHtmlBodyAndThePicture() {
        MainActivity activity = startWithParis();

        page(activity, 0).findViewById(R.id.shareMail).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("message/rfc822", sent.getType());
        assertEquals(activity.getString(R.string.share_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = sent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains(String.format(DESCRIPTION, "Paris, Ile-de-France - France")));
        assertTrue(body, body.contains(activity.getString(R.string.share_link)));
        File picture = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.length() > 0);
    }

    @Test
    public void pageWithNoForecastHasNothingToShare() {
        // This place's page has no forecast, so every button gives the unavailable toast.
        app().addLocale("Longyearbyen, Svalbard - Norway|78.217|15.633");
        MainActivity activity = start();

        for (int button : new int[]{R.id.shareFacebook, R.id.shareTwitter, R.id.shareMail}) {
            ShadowToast.reset();
            page(activity, 0).findViewById(button).performClick();
            assertEquals(activity.getString(R.string.unavailable_data), ShadowToast.getTextOfLatestToast());
        }
        // No button started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
