/*
 * Renders a live, colour-adjusted preview of the image held by a CustomEditView. Each setter
 * stores one value, rebuilds a Filter from all current values and re-renders. Only settings that
 * differ from neutral get a sub-filter. To render, the source bitmap and whatever the edit view
 * draws are painted into a bitmap of this view's size, and the filter then processes it. draw()
 * shows that cached bitmap, rendering it first when it is missing, and release() clears every
 * adjustment along with the bitmap. The edit view is held through a SoftReference, so rendering
 * stops once it has been cleared.
 */
package com.quadavik.imageeditorlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.lang.ref.SoftReference;
import java.util.List;

public class AdjustImageView extends View {
    /**
     * The rendered, filtered preview, sized to the view as it was at render time; null or recycled
     * means draw() must render it again.
     */
    private Bitmap mBitmap;
    /**
     * Null until setCustomEditView is called; updateFilter does nothing while it is null or its
     * referent has been cleared.
     */
    SoftReference<CustomEditView> mCustomEditViewSR;
    private Rect mSrcRect;
    private RectF mDstRect;

    /**
     * Neutral values, set by resetValues, are brightness 0, contrast 1, saturation 1, vignette 0
     * and overlay depth 0; buildFilter leaves out any sub-filter whose value is neutral.
     */
    private int mBrightness;
    private float mContrast;
    private float mSaturation;
    private int mVignette;
    private int mOverlayDepth;
    /**
     * Packed colour int; only its red, green and blue parts reach the overlay, each scaled to
     * 0..1, and its alpha is ignored.
     */
    private int mOverlayColor;
    /**
     * Tone-curve knots; null, or knots that all lie on x == y, count as no curve.
     */
    private Point[] mRgbKnots;
    private Point[] mRedKnots;
    private Point[] mGreenKnots;
    private Point[] mBlueKnots;
    /**
     * Replaced by a new instance on every setter call, never edited in place; it starts empty, so
     * getFilter returns null until some value leaves neutral.
     */
    private Filter mFilter;

    public AdjustImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdjustImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mBitmap = null;
        mSrcRect = new Rect();
        mDstRect = new RectF();
        resetValues();
    }

    private void resetValues() {
        mBrightness = 0;
        mContrast = 1f;
        mSaturation = 1f;
        mVignette = 0;
        mOverlayDepth = 0;
        mOverlayColor = 0;
        mRgbKnots = null;
        mRedKnots = null;
        mGreenKnots = null;
        mBlueKnots = null;
        // A fresh, empty Filter, so a reset also drops every sub-filter built from earlier values.
        mFilter = new Filter();
    }

    public void setCustomEditView(CustomEditView cev) {
        mCustomEditViewSR = new SoftReference<>(cev);
        // release() resets all adjustments and frees the old preview, so the new edit view starts
        // from neutral and is rendered on the next draw.
        release();
        postInvalidate();
    }

    public void setBrightness(int brightness) {
        mBrightness = brightness;
        adjustmentChanged();
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
        adjustmentChanged();
    }

    public void setSaturation(float saturation) {
        mSaturation = saturation;
        adjustmentChanged();
    }

    public void setVignette(int vignette) {
        mVignette = vignette;
        adjustmentChanged();
    }

    public void setColorOverlay(int depth, int color) {
        mOverlayDepth = depth;
        mOverlayColor = color;
        adjustmentChanged();
    }

    public void setCurves(Point[] rgb, Point[] red, Point[] green, Point[] blue) {
        mRgbKnots = rgb;
        mRedKnots = red;
        mGreenKnots = green;
        mBlueKnots = blue;
        adjustmentChanged();
    }

    /** The adjustments set so far as one filter, in a fixed order; null when none differs from neutral. */
    public Filter getFilter() {
        // Returns the live instance; a later setter swaps in a new Filter, so a reference taken
        // here keeps the old adjustments.
        return mFilter.getSubFilters().size() > 0 ? mFilter : null;
    }

    public List<SubFilter> getSubFilters() {
        // Read from the current filter; call again after any setter, because mFilter is replaced
        // then.
        return mFilter.getSubFilters();
    }

    /**
     * True for null, for an empty array, or when every knot has x equal to y. For example,
     * {(0,0),(128,140),(255,255)} is false because of (128,140).
     */
    private static boolean isIdentity(Point[] knots) {
        if (knots == null) {
            return true;
        }
        for (Point p : knots) {
            if (p.x != p.y) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sub-filters go in as brightness, contrast, saturation, tone curves, colour overlay,
     * vignette; the Filter runs them in list order, so later steps see the output of earlier ones.
     */
    private void buildFilter() {
        mFilter = new Filter();
        if (mBrightness != 0) {
            mFilter.addSubFilter(new BrightnessSubFilter(mBrightness));
        }
        if (mContrast != 1f) {
            mFilter.addSubFilter(new ContrastSubFilter(mContrast));
        }
        if (mSaturation != 1f) {
            mFilter.addSubFilter(new SaturationSubfilter(mSaturation));
        }
        // One ToneCurveSubFilter takes all four curves as soon as any one of them differs; the
        // other arrays are passed as they are, null included.
        if (!isIdentity(mRgbKnots) || !isIdentity(mRedKnots) || !isIdentity(mGreenKnots) || !isIdentity(mBlueKnots)) {
            mFilter.addSubFilter(new ToneCurveSubFilter(mRgbKnots, mRedKnots, mGreenKnots, mBlueKnots));
        }
        if (mOverlayDepth != 0) {
            // Example: an overlay colour with red part 0x80 gives 128 / 255 ≈ 0.502 for red, and
            // likewise for green and blue.
            mFilter.addSubFilter(new ColorOverlaySubFilter(mOverlayDepth, Color.red(mOverlayColor) / 255f,
                    Color.green(mOverlayColor) / 255f, Color.blue(mOverlayColor) / 255f));
        }
        if (mVignette != 0) {
            mFilter.addSubFilter(new VignetteSubfilter(mVignette));
        }
    }

    /**
     * The filter must be rebuilt before updateFilter renders with it; postInvalidate then
     * schedules draw() and may be called off the UI thread.
     */
    private void adjustmentChanged() {
        buildFilter();
        updateFilter();
        postInvalidate();
    }

    public void updateFilter() {
        // Before layout there is no size to render into, and without an edit view there is no
        // source. mBitmap is then left as it is, and draw() retries while it is null or recycled.
        if (getWidth() <= 0 || getHeight() <= 0 || mCustomEditViewSR == null) {
            return;
        }

        CustomEditView cev = mCustomEditViewSR.get();
        if (cev == null) {
            return;
        }

        Bitmap bmp = cev.getBitmap();
        if (bmp != null && !bmp.isRecycled()) {
            // The previous preview is recycled before being replaced, so its pixel memory is freed
            // at once; draw() treats a recycled bitmap like a missing one.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            // The preview takes the view's size, not the source's, so the source is stretched to
            // fill it. For example, a 4000x3000 photo in a 1080x1080 view becomes 1080x1080 with
            // its aspect ratio lost.
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);

            mSrcRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
            mDstRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(bmp, mSrcRect, mDstRect, null);
            // Whatever the edit view draws here goes on top before filtering, so the adjustments
            // apply to it as well.
            cev.drawToDestination(canvas);
            mFilter.processFilter(mBitmap);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The preview is drawn after super.draw, so it covers the background and anything else the
        // base view painted.
        super.draw(canvas);
        // Lazy render: the first draw after layout, setCustomEditView or release builds the
        // preview here.
        if (mBitmap == null || mBitmap.isRecycled()) {
            updateFilter();
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            // The preview keeps the view size it had when rendered; if the view has resized since,
            // it is stretched to the current size.
            mSrcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mDstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBitmap, mSrcRect, mDstRect, null);
        }
    }

    public void release() {
        // resetValues runs first, so release clears every adjustment, not just the bitmap, and the
        // next render shows the image unfiltered.
        resetValues();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
