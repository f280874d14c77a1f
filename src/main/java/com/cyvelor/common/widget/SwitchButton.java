/*
 * A CompoundButton that paints its own pill-shaped track and round thumb in place of a button
 * drawable or background. The track color and the thumb's end follow isChecked, and setChecked
 * forces a redraw. Clicks toggle it through CompoundButton's own handling.
 */
package com.cyvelor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

public class SwitchButton extends CompoundButton
{
    private static final int TRACK_ON_COLOR = 0xFF26A69A;
    private static final int TRACK_OFF_COLOR = 0xFFBDBDBD;
    private static final int THUMB_COLOR = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();

    public SwitchButton(Context context)
    {
        this(context, null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        // With background and button drawable cleared, and onDraw not calling super, the track and
        // thumb are all that is painted; any text is not drawn.
        setBackground(null);
        setButtonDrawable(null);
    }

    private int dp(float value)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setChecked(boolean checked)
    {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Default size is 48 × 28 dp plus padding, and resolveSize lets the parent's spec override
        // it.
        int width = dp(48) + getPaddingLeft() + getPaddingRight();
        int height = dp(28) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        mTrackRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the track height as corner radius makes both ends fully round.
        float radius = mTrackRect.height() / 2f;
        mPaint.setColor(isChecked() ? TRACK_ON_COLOR : TRACK_OFF_COLOR);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // The thumb is 3 dp smaller than the end radius, leaving a rim. A 28 dp track gives a 14
        // dp end radius and an 11 dp thumb.
        float thumbRadius = radius - dp(3);
        // The thumb centre sits one end radius in from the right end when checked, and from the
        // left end otherwise.
        float cx = isChecked() ? mTrackRect.right - radius : mTrackRect.left + radius;
        mPaint.setColor(THUMB_COLOR);
        canvas.drawCircle(cx, mTrackRect.centerY(), thumbRadius, mPaint);
    }
}
