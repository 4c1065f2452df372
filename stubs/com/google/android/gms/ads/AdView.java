/*
 * Stand-in for AdMob's banner view (ad service, not rebuilt): a view that shows no ad and takes
 * no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ad, so no room taken.
        setMeasuredDimension(0, 0);
    }
}
