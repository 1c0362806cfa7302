/*
 * The constructor alone starts an endless scale pulse on the view; no reference to the animator is
 * kept, so hiding the view is the only way to stop it.
 */
package melnorel.webs.onesecondeveryday;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Shows a hint view and pulses it like a tapping finger until the view is hidden.
 */
public class TouchMeAnimator {

    public TouchMeAnimator(final View view) {
        // This must come first, or the first update would see a hidden view and cancel the pulse
        // at once.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.8f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.8f));
        animator.setDuration(500);
        // With REVERSE each 500 ms pass shrinks to 0.8 and the next grows back to 1, so one full
        // pulse lasts 1000 ms.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (view.getVisibility() != View.VISIBLE) {
                    // Both INVISIBLE and GONE stop it; cancel leaves the scale where that frame
                    // put it, say 0.9.
                    animation.cancel();
                }
            }
        });
        animator.start();
    }
}
