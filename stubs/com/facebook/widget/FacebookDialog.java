/*
 * Stand-in for the Facebook SDK's share dialog (share service, not rebuilt): the share is handed to
 * the installed Facebook app as an ACTION_SEND intent carrying the five fields as extras.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {
    }

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    /**
     * True only when the Facebook app is installed.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        // The features are ignored, so any installed Facebook app counts; the SDK's check also
        // asks whether that app's version supports them.
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private final Activity mActivity;
    private final Intent mIntent;

    private FacebookDialog(Activity activity, Intent intent) {
        mActivity = activity;
        mIntent = intent;
    }

    /**
     * The returned PendingCall is empty, whereas the SDK's records the call so its result can be
     * matched in onActivityResult.
     */
    public PendingCall present() {
        mActivity.startActivity(mIntent);
        return new PendingCall();
    }

    public static class ShareDialogBuilder {
        private final Activity mActivity;
        private final Intent mIntent = new Intent(Intent.ACTION_SEND)
                .setPackage(FACEBOOK_PACKAGE).setType("text/plain");

        public ShareDialogBuilder(Activity activity) {
            mActivity = activity;
        }

        public ShareDialogBuilder setLink(String link) {
            mIntent.putExtra("link", link);
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            mIntent.putExtra("caption", caption);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            mIntent.putExtra("description", description);
            return this;
        }

        public ShareDialogBuilder setName(String name) {
            mIntent.putExtra("name", name);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            mIntent.putExtra("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(mActivity, mIntent);
        }
    }
}
