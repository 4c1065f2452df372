/*
 * ViewPager whose swiping can be switched off. While disabled, both touch handlers return false
 * without passing the event to ViewPager, so the pager neither pages nor intercepts touches meant
 * for its children, and its sound effects are turned off.
 */
package com.midevik.lepiaf.meteo.classes;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager{
    private boolean isPagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isPagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isPagingEnabled) {
        	setSoundEffectsEnabled(true);
            return super.onTouchEvent(event);
        }else{
        	setSoundEffectsEnabled(false);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.isPagingEnabled) {
        	setSoundEffectsEnabled(true);
            return super.onInterceptTouchEvent(event);
        }else{
        	setSoundEffectsEnabled(false);
        }
        return false;
    }

    /**
     * Takes effect from the next touch event, which is also when sound effects are switched.
     */
    public void setPagingEnabled(boolean b) {
        this.isPagingEnabled = b;
    }
}
