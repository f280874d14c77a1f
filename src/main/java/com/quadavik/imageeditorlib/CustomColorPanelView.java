/*
 * Extends the color picker's swatch view so the swatch can be cut to a shape taken from a bitmap.
 * setShapeBitmap stores the mask and its source bounds. onDraw then paints the normal swatch into
 * an offscreen layer and draws the mask over it, inset by a 1 dp border. The DST_IN blend keeps
 * swatch pixels only where the mask is opaque. Without a mask the view draws exactly as its parent
 * does.
 */
package com.quadavik.imageeditorlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.jaredrummler.android.colorpicker.ColorPanelView;

public class CustomColorPanelView extends ColorPanelView {

    Paint borderPaint;
    private int borderWidthPx;
    Bitmap mShapeBitmap = null;
    Rect desRect = new Rect();
    Rect srRect = new Rect();
    Paint paint;
    PorterDuffXfermode xfermode;

    public CustomColorPanelView(Context context) { this(context, null); }

    public CustomColorPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomColorPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        customInit(context);
    }

    void customInit(Context context) {
        // DST_IN keeps the swatch already drawn underneath, scaled by the mask's alpha, so
        // transparent areas of the mask erase the swatch.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint = new Paint();
        paint.setXfermode(xfermode);
        borderWidthPx = dpToPx(context, 1f);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
    }

    static int dpToPx(Context context, float dp) {
        float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Rounds half up: 1.5 px becomes 2, while 0.3 px gives 0, which the check below raises to
        // 1.
        int px = (int)(pxValue + 0.5);
        // never round a positive size down to zero
        if ( px == 0 )
            if ( pxValue > 0f )
                px = 1;
        return px;
    }

    public void setShapeBitmap(Bitmap bmp) {
        mShapeBitmap = bmp;
        // bmp must be non-null; its full bounds become the source rectangle used in onDraw.
        srRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
        setShape(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if ( mShapeBitmap != null) {
            // The offscreen layer confines the DST_IN blend to the swatch pixels; without it the
            // mask would also clear whatever lies beneath on the canvas.
            int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            desRect.set(0, 0, getWidth(), getHeight());
            // Insets the mask by borderWidthPx on every side. For example, a 48x48 view with a 3
            // px border gives a mask rectangle from (3,3) to (45,45).
            int left = desRect.left + borderWidthPx;
            int top = desRect.top + borderWidthPx;
            int bottom = desRect.bottom - borderWidthPx;
            int right = desRect.right - borderWidthPx;
            desRect.set(left, top, right, bottom);
            canvas.drawBitmap(mShapeBitmap, srRect, desRect, paint);
            // Restoring composites the masked layer back onto the real canvas.
            canvas.restoreToCount(sc);
        }
        else
            super.onDraw(canvas);
    }
}
