/*
 * Draws a horizontal slider with a filled part up to a round thumb. While a finger drags it, a
 * round bubble above the thumb shows the value. Touch positions become values through xToProgress,
 * and clamp keeps them in range and, unless float mode is on, whole; drawing maps the value back
 * with progressToX. Range and modes arrive through BubbleConfigBuilder and config, and a listener
 * hears changes during a drag, at release and from setProgress.
 */
package com.cyvelor.common.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class BubbleSeekBar extends View
{
    private static final int TRACK_COLOR = 0xFFBDBDBD;
    private static final int SECOND_TRACK_COLOR = 0xFF26A69A;
    private static final int BUBBLE_TEXT_COLOR = 0xFFFFFFFF;

    /**
     * Package-visible so BubbleConfigBuilder can seed itself from the current range and modes.
     */
    float mMin = 0f;
    float mMax = 100f;
    boolean isFloatType;
    boolean isShowPercentage;
    /**
     * Always inside mMin..mMax and whole unless isFloatType, since every assignment after
     * construction goes through clamp.
     */
    private float mProgress;
    /**
     * True from ACTION_DOWN until UP or CANCEL; it enlarges the thumb and makes the bubble appear.
     */
    private boolean isDragging;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    private float mTrackSize, mSecondTrackSize, mThumbRadius, mThumbRadiusOnDragging, mBubbleRadius, mTextSize;

    private OnProgressChangedListener mProgressListener;

    public BubbleSeekBar(Context context)
    {
        this(context, null);
    }

    public BubbleSeekBar(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mTrackSize = dp(2);
        mSecondTrackSize = dp(4);
        mThumbRadius = dp(8);
        mThumbRadiusOnDragging = dp(12);
        mBubbleRadius = dp(16);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mProgress = mMin;
        setClickable(true);
    }

    private float dp(float value)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public BubbleConfigBuilder getConfigBuilder()
    {
        return new BubbleConfigBuilder(this);
    }

    // called by BubbleConfigBuilder.build()
    void config(BubbleConfigBuilder builder)
    {
        mMin = builder.min;
        mMax = builder.max;
        // A reversed range is swapped, so min 100 with max 0 becomes 0..100.
        if (mMax < mMin)
        {
            float tmp = mMin;
            mMin = mMax;
            mMax = tmp;
        }
        isFloatType = builder.floatType;
        isShowPercentage = builder.showPercentage;
        // The current value is clamped again, as it may lie outside the new range or hold a
        // fraction the new mode drops.
        mProgress = clamp(mProgress);
        requestLayout();
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener)
    {
        mProgressListener = listener;
    }

    /**
     * Sets the value from code. The listener gets onProgressChanged and getProgressOnFinally with
     * fromUser false, even when the clamped value equals the old one, but never
     * getProgressOnActionUp.
     */
    public void setProgress(float progress)
    {
        mProgress = clamp(progress);
        if (mProgressListener != null)
        {
            mProgressListener.onProgressChanged(this, getProgressInt(), getProgressFloatValue(), false);
            mProgressListener.getProgressOnFinally(this, getProgressInt(), getProgressFloatValue(), false);
        }
        invalidate();
    }

    private float clamp(float progress)
    {
        if (progress < mMin)
            progress = mMin;
        if (progress > mMax)
            progress = mMax;
        // Math.round picks the nearest whole number with halves going up, so 3.5 becomes 4 and
        // -2.5 becomes -2.
        return isFloatType ? progress : Math.round(progress);
    }

    private int getProgressInt()
    {
        return Math.round(mProgress);
    }

    private float getProgressFloatValue()
    {
        // float values keep one decimal, as the bubble shows them
        return isFloatType ? Math.round(mProgress * 10f) / 10f : mProgress;
    }

    /**
     * The track ends are inset by the dragging thumb radius so the enlarged thumb still fits
     * inside the padding.
     */
    private float trackLeft()
    {
        return getPaddingLeft() + mThumbRadiusOnDragging;
    }

    private float trackRight()
    {
        return getWidth() - getPaddingRight() - mThumbRadiusOnDragging;
    }

    private float trackY()
    {
        return getHeight() - getPaddingBottom() - mThumbRadiusOnDragging;
    }

    private float progressToX(float progress)
    {
        float range = mMax - mMin;
        // An empty range puts the thumb at the left end. With range 0..100 and a track from 24 to
        // 224 px, the value 25 gives 24 + 0.25 × 200 = 74.
        float fraction = range == 0 ? 0 : (progress - mMin) / range;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float xToProgress(float x)
    {
        float width = trackRight() - trackLeft();
        // Before layout, or on a view too narrow for a track, the width is zero or less and every
        // touch maps to the minimum. Touches past either end are pinned to that end.
        float fraction = width <= 0 ? 0 : (x - trackLeft()) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return mMin + fraction * (mMax - mMin);
    }

    private String bubbleText()
    {
        if (isShowPercentage)
        {
            float range = mMax - mMin;
            // The percent is of the range, not of the raw value: with range 20..70 and value 45
            // the bubble shows 50%.
            int percent = range == 0 ? 0 : Math.round((mProgress - mMin) * 100f / range);
            return percent + "%";
        }
        if (isFloatType)
            return String.valueOf(getProgressFloatValue());
        return String.valueOf(getProgressInt());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Leaves room for the bubble's diameter plus three dragging-thumb radii: one below the
        // track centre, one between the track and the bubble, and one spare above the bubble.
        int height = (int) (getPaddingTop() + getPaddingBottom() + mBubbleRadius * 2 + mThumbRadiusOnDragging * 3);
        int width = (int) dp(180) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float y = trackY();
        float left = trackLeft();
        float right = trackRight();
        float thumbX = progressToX(mProgress);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(TRACK_COLOR);
        mPaint.setStrokeWidth(mTrackSize);
        // The unfilled part runs from the thumb to the right end. The filled part, drawn over it
        // with a thicker stroke, runs from the left end to the thumb.
        canvas.drawLine(thumbX, y, right, y, mPaint);

        mPaint.setColor(SECOND_TRACK_COLOR);
        mPaint.setStrokeWidth(mSecondTrackSize);
        canvas.drawLine(left, y, thumbX, y, mPaint);

        // The thumb and bubble reuse the filled track's color, which is still set on the shared
        // paint.
        canvas.drawCircle(thumbX, y, isDragging ? mThumbRadiusOnDragging : mThumbRadius, mPaint);

        if (isDragging)
        {
            // the bubble above the thumb shows the value being picked
            float bubbleY = y - mThumbRadiusOnDragging - mBubbleRadius;
            canvas.drawCircle(thumbX, bubbleY, mBubbleRadius, mPaint);
            String text = bubbleText();
            mPaint.setColor(BUBBLE_TEXT_COLOR);
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
            // drawText takes a baseline, so adding half the text height to the bubble centre puts
            // the text roughly in the middle.
            canvas.drawText(text, thumbX, bubbleY + mTextBounds.height() / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
            return false;

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag; the block is lifted again on
                // UP or CANCEL.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                isDragging = true;
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging)
                    moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                if (isDragging)
                {
                    isDragging = false;
                    // CANCEL keeps the value from the last move; only UP takes the finger's final
                    // position.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP)
                        moveTo(event.getX());
                    if (mProgressListener != null)
                    {
                        // On release the listener gets getProgressOnActionUp, then
                        // getProgressOnFinally, both with fromUser true.
                        mProgressListener.getProgressOnActionUp(this, getProgressInt(), getProgressFloatValue(), true);
                        mProgressListener.getProgressOnFinally(this, getProgressInt(), getProgressFloatValue(), true);
                    }
                    invalidate();
                }
                // performClick runs only for a real UP, so click listeners and accessibility see a
                // tap but not a cancelled gesture.
                if (event.getActionMasked() == MotionEvent.ACTION_UP)
                    performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x)
    {
        float progress = clamp(xToProgress(x));
        // The clamped value is what gets compared, so in whole-number mode, moves that round to
        // the same number send no onProgressChanged.
        boolean changed = progress != mProgress;
        mProgress = progress;
        if (changed && mProgressListener != null)
            mProgressListener.onProgressChanged(this, getProgressInt(), getProgressFloatValue(), true);
        invalidate();
    }

    /**
     * onProgressChanged comes from drags and setProgress. getProgressOnActionUp comes only from a
     * finger release. getProgressOnFinally comes from both a release and setProgress.
     */
    public interface OnProgressChangedListener
    {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
