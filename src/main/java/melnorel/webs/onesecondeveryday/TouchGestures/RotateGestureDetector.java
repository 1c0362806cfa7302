package melnorel.webs.onesecondeveryday.TouchGestures;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line from the first finger to the second and reports on each move how
 * far it turned since the previous event.
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener mListener;
    /** Angle of the previous event in degrees, NaN while fewer than two fingers are down. */
    private float mAngle = Float.NaN;
    private float mDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // After a finger lifts the remaining fingers may be others, so the line starts anew.
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mAngle = Float.NaN;
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        boolean handled = false;
        if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(mAngle)) {
            mDelta = mAngle - angle;
            // Crossing +-180 degrees is a small turn, not a whole one.
            if (mDelta > 180) {
                mDelta -= 360;
            } else if (mDelta < -180) {
                mDelta += 360;
            }
            handled = mListener.onRotate(this);
        }
        mAngle = angle;
        return handled;
    }

    /**
     * Degrees the line turned since the previous event, positive when it turned counter-clockwise
     * on screen (y pointing down), so subtracting it turns a drawing the fingers' way.
     */
    public float getRotationDegreesDelta() {
        return mDelta;
    }
}
