package melnorel.webs.onesecondeveryday.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melnorel.webs.onesecondeveryday.Interfaces.OnRangeSeekBarListener;

/**
 * A bar with two thumbs, index 0 the start and 1 the end, whose values are percents of the bar
 * (0 to 100). Dragging a thumb moves the nearest one and never past the other.
 */
public class RangeSeekBarView extends View {

    private final float[] mValues = {0, 100};
    private final List<OnRangeSeekBarListener> mListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mThumbWidth;
    /** Index of the thumb being dragged. */
    private int mThumb;

    public RangeSeekBarView(Context context) {
        this(context, null);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbWidth = 16 * getResources().getDisplayMetrics().density;
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        mListeners.add(listener);
    }

    public void setThumbValue(int index, float value) {
        mValues[index] = value;
        invalidate();
    }

    /** The thumbs' centres run from half a thumb inside the left edge to half inside the right. */
    private float toX(float value) {
        return mThumbWidth / 2 + value * (getWidth() - mThumbWidth) / 100;
    }

    /** The thumbs get their places once the bar has a size, which is when they are reported created. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (OnRangeSeekBarListener listener : mListeners) {
            listener.onCreate(this, 0, mValues[0]);
            listener.onCreate(this, 1, mValues[1]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getHeight() * 0.4f;
        float bottom = getHeight() * 0.6f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(0, top, getWidth(), bottom, mPaint);
        mPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
        canvas.drawRect(toX(mValues[0]), top, toX(mValues[1]), bottom, mPaint);
        mPaint.setColor(Color.DKGRAY);
        for (float value : mValues) {
            canvas.drawRect(toX(value) - mThumbWidth / 2, 0, toX(value) + mThumbWidth / 2, getHeight(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            float toStart = Math.abs(x - toX(mValues[0]));
            float toEnd = Math.abs(x - toX(mValues[1]));
            // When the thumbs overlap, the side of the touch picks one.
            mThumb = toStart < toEnd || (toStart == toEnd && x < toX(mValues[0])) ? 0 : 1;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float value = Math.max(0, Math.min(100, (x - mThumbWidth / 2) * 100 / (getWidth() - mThumbWidth)));
            mValues[mThumb] = mThumb == 0 ? Math.min(value, mValues[1]) : Math.max(value, mValues[0]);
            invalidate();
        }
        for (OnRangeSeekBarListener listener : mListeners) {
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onSeekStart(this, mThumb, mValues[mThumb]);
            } else if (action == MotionEvent.ACTION_MOVE) {
                listener.onSeek(this, mThumb, mValues[mThumb]);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onSeekStop(this, mThumb, mValues[mThumb]);
            }
        }
        return true;
    }
}
