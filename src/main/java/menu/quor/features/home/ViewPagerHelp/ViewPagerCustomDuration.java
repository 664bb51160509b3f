/*
 * ViewPager whose page-change animation duration can be scaled and whose swipe gestures can be
 * switched off. At construction the parent's private scroller is replaced with a
 * FixedSpeedScroller built on the parent's own interpolator. setScrollDurationFactor later passes
 * its factor to that scroller. The gesture flag gates both touch overrides.
 */
package menu.quor.features.home.ViewPagerHelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

import androidx.viewpager.widget.ViewPager;

import garteto.AppUtilities;
import garteto.FixedSpeedScroller;

public class ViewPagerCustomDuration extends ViewPager {

    /**
     * Set only when installScroller succeeds. setScrollDurationFactor calls it directly, so it
     * depends on that.
     */
    public FixedSpeedScroller scroller = null;
    public boolean gesturesEnabled = true;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs in the constructor, so the replacement scroller is in place before the first page
        // change animates.
        installScroller();
    }

    /*
     * The parent keeps its scroller (field "mScroller") and its interpolator (static field "sInterpolator") private,
     * so they are reached by reflection to put in a scroller whose duration can be scaled.
     */
    public final void installScroller(){
        Field fScroller=null;

        try {
            fScroller = ViewPager.class.getDeclaredField("mScroller");
            fScroller.setAccessible(true);
            Field fInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            fInterpolator.setAccessible(true);
            // sInterpolator is static, so it is read with a null instance.
            scroller = new FixedSpeedScroller(getContext(), (Interpolator) fInterpolator.get(null));
            fScroller.set(this, scroller);
        } catch (Exception e) {
            AppUtilities.logException(e);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from this method and from onTouchEvent means the pager neither takes
        // touches away from its pages nor scrolls on a drag.
        return gesturesEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gesturesEnabled ? super.onTouchEvent(ev) : false;
    }

    public void setGesturesEnabled(boolean enable) {
        gesturesEnabled = enable;
    }

    public void setScrollDurationFactor(double speedFactor) {
        // The meaning of the factor is defined by FixedSpeedScroller.
        scroller.setScrollFactor(speedFactor);
    }
}
