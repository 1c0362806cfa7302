/*
 * A ViewPager that copies each motion event reaching its intercept or touch stage to the
 * registered views before doing its own paging. The return values come only from ViewPager, so the
 * copies never change how the pager handles an event.
 */
package melnorel.webs.onesecondeveryday.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MyViewPager extends ViewPager {

    private ArrayList<View> viewsThatShareTheTouchEvent = new ArrayList<>();

    public MyViewPager(Context context) {
        super(context);
    }
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null view is ignored. A view added twice receives each event twice.
     */
    public void addSharedTouchEventView(View v) {
        if (v != null) {
            viewsThatShareTheTouchEvent.add(v);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for ( View view : viewsThatShareTheTouchEvent) {
            view.dispatchTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        for ( View view : viewsThatShareTheTouchEvent) {
            view.dispatchTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
