package melnorel.webs.onesecondeveryday.TouchGestures;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus of the fingers (the mean of their positions) and reports on each move how far
 * it went since the previous event. The focus is taken again whenever a finger goes down or up, so
 * the jump a changed finger count causes is never reported as a move.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener mListener;
    /** Focus of the previous event, null while no finger is down. */
    private PointF mFocus;
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mFocus = null;
            return false;
        }
        // A lifting finger still belongs to its ACTION_POINTER_UP event; it is left out of the focus.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        PointF focus = new PointF(x / count, y / count);
        boolean handled = false;
        if (action == MotionEvent.ACTION_MOVE && mFocus != null) {
            mFocusDelta.set(focus.x - mFocus.x, focus.y - mFocus.y);
            handled = mListener.onMove(this);
        }
        mFocus = focus;
        return handled;
    }

    /** How far the focus moved since the previous event, in pixels. */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}
