/*
 * Keeps a stack of vector emojis, each described by the entries at one index of several parallel
 * lists: scale, rotation, center point and a reusable matrix. addEmoji appends a new entry on top.
 * onTouch picks the topmost emoji under the pressed finger, then feeds the event to scale, rotate
 * and move detectors whose listeners change only that picked index. Each draw rebuilds every
 * matrix from those values and paints all emojis twice: once on the screen canvas and once on an
 * off-screen bitmap that getBitmap returns. While no emoji is picked, touches are also passed on
 * to the registered views.
 */
package melnorel.webs.onesecondeveryday.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

import melnorel.webs.onesecondeveryday.TouchGestures.MoveGestureDetector;
import melnorel.webs.onesecondeveryday.TouchGestures.RotateGestureDetector;
import melnorel.webs.onesecondeveryday.TouchGestures.ShoveGestureDetector;

public class EmojisView extends View implements View.OnTouchListener {

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;

    private  Context mContext;
    private int mWidth = 0;
    private int mHeight = 0;
    private Canvas mCanvas;
    private Bitmap mBitmap;

    /**
     * Entries at the same index describe one emoji. addEmoji appends to the matrix, scale,
     * rotation and focus lists together with listOfEmojis, and both drawing and hit testing read
     * them by that shared index.
     */
    private ArrayList<Matrix> mMatrixList = new ArrayList<>();
    private ArrayList<Float> mScaleFactorList = new ArrayList<>();
    private ArrayList<Float> mRotationDegreesList = new ArrayList<>();
    private ArrayList<Float> mFocusXList = new ArrayList<>();
    private ArrayList<Float> mFocusYList = new ArrayList<>();
    private ArrayList<Integer> mImageHeightList = new ArrayList<>();
    private ArrayList<Integer> mImageWidthList = new ArrayList<>();

    private ArrayList<View> viewsThatShareTheTouchEvent = new ArrayList<>();

    /**
     * Index of the emoji that the current gesture acts on, or -1 when there is none. Every gesture
     * listener returns early on -1.
     */
    private int positionOfToMoveEmoji = -1;

    /**
     * Later entries are drawn on top, so the hit test walks from the end and the topmost emoji
     * wins.
     */
    private ArrayList<VectorDrawableCompat> listOfEmojis = new ArrayList<>();

    public EmojisView(Context context) {
        super(context);
        init(context);
    }
    public EmojisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public EmojisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The off-screen bitmap is sized from the display metrics read just before it, because the
     * view has no laid-out size yet during construction.
     */
    private void init(Context context) {
        mContext = context;
        getCurrentSupposedWidthAndHeight();
        setOnTouchListener(this);
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(mContext, new RotateListener());
        mMoveDetector = new MoveGestureDetector(mContext, new MoveListener());
        // ARGB_8888 keeps an alpha channel, so the area cleared to transparent in onDraw stays
        // transparent in the exported bitmap.
        mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    private void getCurrentSupposedWidthAndHeight() {
        this.mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        this.mHeight = mContext.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //draw on this canvas
        drawEmojis(canvas);

        //Draw on that canvas and use that later to create bitmap
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawEmojis(mCanvas);
    }

    /**
     * Each matrix is rebuilt from scratch: scale about the origin, rotate about the center of the
     * scaled image, then shift so that center lands on the focus point. Example: a 400x400
     * drawable at scale 0.2 becomes 80x80 with half size 40. With focus (200,200) the translation
     * is (160,160), so the image covers 160 to 240 on each axis.
     */
    private void drawEmojis(Canvas canvas) {
        for (int i = 0; i < listOfEmojis.size(); i++) {

            VectorDrawableCompat emoji = listOfEmojis.get(i);
            float receivedWidth = (mScaleFactorList.get(i)*emoji.getIntrinsicWidth());
            float receivedHeight = (mScaleFactorList.get(i)*emoji.getIntrinsicHeight());

            // Bounds stay at the intrinsic size because all scaling comes from the matrix; scaling
            // the bounds as well would apply it twice.
            emoji.setBounds(new Rect(0, 0, emoji.getIntrinsicWidth(), emoji.getIntrinsicHeight()));


            // setMatrix replaces the whole canvas matrix, so save and restore keep one emoji's
            // transform out of the next emoji and out of later drawing on the same canvas.
            canvas.save();

            float halfReceivedWidth = receivedWidth/2;
            float halfReceivedHeight = receivedHeight/2;
            Matrix currentMatrix = mMatrixList.get(i);
            currentMatrix.reset();
            //First scale
            currentMatrix.postScale(mScaleFactorList.get(i), mScaleFactorList.get(i));
            //then rotate
            currentMatrix.postRotate(mRotationDegreesList.get(i), halfReceivedWidth, halfReceivedHeight);
            //then translate (or move)
            currentMatrix.postTranslate(mFocusXList.get(i)-halfReceivedWidth, mFocusYList.get(i)-halfReceivedHeight);

            canvas.setMatrix(currentMatrix);
            emoji.draw(canvas);

            mMatrixList.set(i, currentMatrix);

            canvas.restore();
        }
    }

    /**
     * A new emoji starts at a fifth of its intrinsic size, unrotated and centered at (200,200) in
     * view coordinates, and becomes the topmost entry.
     */
    public void addEmoji(int imageResourceId) {
        Matrix currentMatrix = new Matrix();
        mMatrixList.add(currentMatrix);
        mScaleFactorList.add(0.2f);
        mRotationDegreesList.add(0f);

        float imageHalfWidth = 200;
        float imageHalfHeight = 200;
        mFocusXList.add(imageHalfWidth);
        mFocusYList.add(imageHalfHeight);
        //TODO I should investigate here for the images because images can be with different sizes... BE CAREFUL

        VectorDrawableCompat emoji = VectorDrawableCompat.create(getContext().getResources(), imageResourceId, null);
        listOfEmojis.add(emoji);

        invalidate();
    }

    /**
     * The pick is computed before the detectors see the event, so on ACTION_DOWN the emoji chosen
     * is the one that this gesture's scale, rotate and move callbacks then change. Returning true
     * keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        calculateIndexOfToMoveEmoji(event);
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        invalidate();

        // Only touches whose gesture did not start on an emoji are forwarded. Once an emoji is
        // picked, forwarding stops until a release clears the pick.
        if (positionOfToMoveEmoji == -1){
            for (View view: viewsThatShareTheTouchEvent) {
                view.dispatchTouchEvent(event);
            }
        }

        return true;
    }

    /**
     * The hit box is the scaled size centered on the focus point and takes no account of rotation.
     * Example: a 400-pixel-wide emoji at scale 0.2 has a half width of 40, so a focus x of 200
     * accepts touches from x 160 to 240. Only ACTION_DOWN picks, and only ACTION_UP clears.
     */
    private void calculateIndexOfToMoveEmoji(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A gesture that ended with a cancel left its pick; a new one starts with none.
            positionOfToMoveEmoji = -1;
            // Walks down from the last-added emoji and stops at the first hit.
            int i = listOfEmojis.size()-1;
            boolean isAnEmojiWasTouched = false;
            while (isAnEmojiWasTouched == false && i>=0 ) {
                VectorDrawableCompat emoji = listOfEmojis.get(i);
                float receivedWidth = (mScaleFactorList.get(i) * emoji.getIntrinsicWidth());
                float receivedHeight = (mScaleFactorList.get(i) * emoji.getIntrinsicHeight());

                float emojiHalf = receivedWidth / 2;
                float emojiHalfHeight = receivedHeight / 2;
                // View-local coordinates, like the focus points.
                float touchX = event.getX();
                float touchY = event.getY();
                if ( ( touchX >= mFocusXList.get(i) - emojiHalf && touchX <= mFocusXList.get(i) + emojiHalf ) && ( touchY >= mFocusYList.get(i) - emojiHalfHeight && touchY <= mFocusYList.get(i) + emojiHalfHeight ) ) {
                    isAnEmojiWasTouched = true;
                    positionOfToMoveEmoji = i;
                }

                i--;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // After the release, scale, rotate and move callbacks do nothing until a new press
            // lands on an emoji.
            positionOfToMoveEmoji = -1;
        }
    }

    /**
     * The bitmap is repainted in every onDraw, so it shows the emojis as of the last draw.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            //get current scale factor
            if (positionOfToMoveEmoji == -1) return true;

            float currentScaleFactor = mScaleFactorList.get(positionOfToMoveEmoji);

            // The detector factor is multiplied into the stored scale, so pinches build on each
            // other: 0.2 times 1.1 gives 0.22. The result is then clamped, so 0.05 times 0.9 stays
            // at 0.05.
            float newScaleFactor = detector.getScaleFactor()*currentScaleFactor;

// Don't let the object get too small or too large.
            newScaleFactor = Math.max(0.05f, Math.min(newScaleFactor, 1.0f));
            mScaleFactorList.set(positionOfToMoveEmoji, newScaleFactor);

            return true;
        }

    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            if (positionOfToMoveEmoji == -1) return true;

            float currentDegrees = mRotationDegreesList.get(positionOfToMoveEmoji);
            // The detector's delta is subtracted from the stored angle, which drawEmojis passes
            // straight to postRotate about the emoji's center.
            float newDegrees = currentDegrees - detector.getRotationDegreesDelta();
            mRotationDegreesList.set(positionOfToMoveEmoji, newDegrees);

            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {

            if ( positionOfToMoveEmoji == -1 ) return true;

            float currentPositionX = mFocusXList.get(positionOfToMoveEmoji);
            float currentPositionY = mFocusYList.get(positionOfToMoveEmoji);
            // The detector's focus delta is added to the stored center point, which both
            // drawEmojis and the hit test use as the emoji's middle.
            PointF difference = detector.getFocusDelta();
            float newState = 0;

            //adjust the new X
            newState = currentPositionX + (difference.x);
            mFocusXList.set(positionOfToMoveEmoji, newState);

            //adjust the new Y
            newState = currentPositionY + (difference.y);
            mFocusYList.set(positionOfToMoveEmoji, newState);

            return true;
        }
    }

    /**
     * A null view is ignored. A view added twice receives each forwarded event twice.
     */
    public void addSharedTouchEventView(View v) {
        if (v != null) {
            viewsThatShareTheTouchEvent.add(v);
        }
    }

}
