/*
 * Shows the edit view's image, with whatever the edit view draws on top, turned about this view's
 * centre and shrunk so the turned frame fits inside the view. The first onDraw after
 * setCustomEditView or release renders a copy at the view's size. Later draws only reuse that copy
 * with a new rotation matrix, so changing the angle never renders again. setCustomEditView and
 * release both put the angle back to 0.
 */
package com.quadavik.imageeditorlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quadavik.imageeditorlib.utils.MathUtils;

import java.lang.ref.SoftReference;

/**
 * Preview of the edit view's image turned by an absolute angle, fitted into the view.
 */
public class RotateImageView extends View {
    private int mRotateAngle;
    private Bitmap mBitmap;
    /**
     * Null until setCustomEditView is called; updateBitmap renders nothing while it is null or its
     * referent has been cleared.
     */
    SoftReference<CustomEditView> mCustomEditViewSR;
    private Rect mSrcRect;
    private RectF mDstRect;

    public RotateImageView(Context context) {
        super(context);
        init(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mRotateAngle = 0;
        mBitmap = null;
        mSrcRect = new Rect();
        mDstRect = new RectF();
    }

    public void setCustomEditView(CustomEditView cev) {
        mCustomEditViewSR = new SoftReference<>(cev);
        release();
        postInvalidate();
    }

    // angle in degrees, counted from the unrotated image
    public void rotateImage(int angle) {
        mRotateAngle = angle;
        // Redraws only; onDraw reuses the cached bitmap with the new angle. The angle is not
        // normalised, and setRotate treats 450 like 90.
        postInvalidate();
    }

    public int getRotateAngle() {
        return mRotateAngle;
    }

    // the image with the edit view's pending items, at the view's size
    private void updateBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0 || mCustomEditViewSR == null) {
            return;
        }
        CustomEditView cev = mCustomEditViewSR.get();
        if (cev == null) {
            return;
        }
        Bitmap bmp = cev.getBitmap();
        if (bmp != null && !bmp.isRecycled()) {
            // Reached only when mBitmap is null or recycled, so nothing needs freeing first; the
            // source is stretched to the view's size.
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            mSrcRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
            mDstRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(bmp, mSrcRect, mDstRect, null);
            cev.drawToDestination(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            updateBitmap();
        }
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // Both objects are given back to MathUtils at the end of the method; setRotate overwrites
        // the whole matrix and bounds.set resets the rect, so earlier contents do not matter.
        Matrix matrix = MathUtils.matrixTake();
        RectF bounds = MathUtils.rectFTake();
        bounds.set(0, 0, w, h);
        matrix.setRotate(mRotateAngle, w / 2f, h / 2f);
        // mapRect turns the view rectangle into the axis-aligned box around its rotated form.
        // Example: a 1000x500 view at 90° gives a 500x1000 box, so the scale is min(1000/500,
        // 500/1000) = 0.5.
        matrix.mapRect(bounds);
        // fit the turned image into the view
        float scale = Math.min(w / bounds.width(), h / bounds.height());
        matrix.postScale(scale, scale, w / 2f, h / 2f);
        // The cached bitmap is the view's size with its origin at 0,0, so the matrix alone rotates
        // it about the centre and scales it to fit.
        canvas.drawBitmap(mBitmap, matrix, null);
        MathUtils.rectFGiven(bounds);
        MathUtils.matrixGiven(matrix);
    }

    public void release() {
        // The angle goes back to 0 together with the bitmap, so the next render starts unrotated.
        mRotateAngle = 0;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
