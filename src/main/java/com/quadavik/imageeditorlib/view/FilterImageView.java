/*
 * Builds a filtered preview of the image being edited in a linked CustomEditView and paints it
 * scaled to this view. updateFilter copies the editor's bitmap and its drawn overlay into a new
 * bitmap the size of this view, then applyFilter changes that copy in place for the selected
 * filter id. setFilterMenuId picks the filter and rebuilds at once, while draw rebuilds lazily
 * whenever the copy is missing or recycled. release clears both the filter choice and the copy.
 * The editor is held through a SoftReference, so once it is cleared no preview is built.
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

import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;

import java.lang.ref.SoftReference;

import net.alhazmy13.imagefilter.ImageFilter;

public class FilterImageView extends View {
    /**
     * -1 means no filter: isEdited reports false, applyFilter matches no branch and leaves the
     * copy unchanged, and release resets to this value.
     */
    private int mFilterMenuId = -1;
    private Bitmap mBitmap;
    /**
     * If the referent is cleared, updateFilter returns early and draw paints nothing beyond the
     * background.
     */
    SoftReference<CustomEditView> mCustomEditViewSR;
    /**
     * Both rectangles are reused by updateFilter and draw, so no rectangle is allocated per frame.
     */
    private Rect mSrcRect;
    private RectF mDstRect;


    /**
     * Before the view has a size, updateFilter returns early and the first draw builds the preview
     * instead.
     */
    public void setFilterMenuId(int id) {
        mFilterMenuId = id;
        updateFilter();
        postInvalidate();
    }

    public int getFilterMenuId() {
        return mFilterMenuId;
    }

    public Bitmap getBitmap(){return mBitmap;}

    public boolean isEdited(){return mFilterMenuId != -1;}

    public FilterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mBitmap = null;
        mSrcRect = new Rect();
        mDstRect = new RectF();
    }

    /**
     * release drops the previous preview and resets the filter to -1, so a newly linked editor
     * starts unfiltered and draw rebuilds from it.
     */
    public void setCustomEditView(CustomEditView cev) {
        mCustomEditViewSR = new SoftReference<>(cev);
        release();
        postInvalidate();
    }

    /**
     * Works in place on bmp; a null or recycled bitmap, or an id matching no branch, leaves it
     * untouched.
     */
    public void applyFilter(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            if (mFilterMenuId == R.id.filter_menu_gray) {
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.GRAY);
            } else if (mFilterMenuId == R.id.filter_menu_gotham) {
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.GOTHAM);
            } else if (mFilterMenuId == R.id.filter_menu_hdr) {
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.HDR);
            } else if(mFilterMenuId == R.id.filter_menu_invert){
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.INVERT);
            } else if (mFilterMenuId == R.id.filter_menu_lights) {
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                int max = width > height ? width : height;
                // Settings values are percentages: for an 800x600 bitmap with light X 50, centerX
                // = 400, and light radius 30 of the longer side 800 gives 240; integer division
                // truncates.
                int centerX = width * ImageEditorLibSettings.getLightX(getContext()) / 100;
                int centerY = height * ImageEditorLibSettings.getLightY(getContext()) / 100;
                int radius = max * ImageEditorLibSettings.getLightRadius(getContext()) / 100;
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.LIGHT, centerX, centerY, radius);

            } else if(mFilterMenuId == R.id.filter_menu_neon) {
                float maxThreshold = ImageEditorLibSettings.MAX_NEON_THRESHOLD;
                float minThreshold = ImageEditorLibSettings.MIN_NEON_THRESHOLD;
                // Maps the 0..100 setting linearly onto MIN..MAX in float arithmetic, so 0 gives
                // MIN, 100 gives MAX and 50 the midpoint.
                float threshold = ImageEditorLibSettings.getNeonThreshold(getContext()) * (maxThreshold - minThreshold) / 100 + minThreshold;
                int neonColor = ImageEditorLibSettings.getNeonColor(getContext());
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.NEON, Color.red(neonColor), Color.green(neonColor), Color.blue(neonColor), threshold);

            } else if(mFilterMenuId == R.id.filter_menu_oil_painting) {
                int maxRange = ImageEditorLibSettings.MAX_OIL_RANGE;
                int minRange = ImageEditorLibSettings.MIN_OIL_RANGE;
                int rangePercent = ImageEditorLibSettings.getOilPaintingRange(getContext());
                // Same linear mapping for the oil range, truncated to int after the float
                // calculation.
                int range = (int)((float)rangePercent * (maxRange - minRange) / 100 + minRange);

                int width = bmp.getWidth();
                int height = bmp.getHeight();
                int max = width > height ? width : height;
                int value = max * rangePercent / 1000;

                ImageFilter.applyFilter(bmp, ImageFilter.Filter.OIL, range);

            } else if(mFilterMenuId == R.id.filter_menu_old_photo) {
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.OLD);
            } else if(mFilterMenuId == R.id.filter_menu_pixelate) {
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                int max = width > height ? width : height;
                // Cell size is a percentage of the longer side: 1000 px with size 2 gives 20; a
                // result of 0 is raised to 1.
                int radius = (int) (max * ImageEditorLibSettings.getPixelateSize(getContext()) / 100.0f);
                radius = radius <= 0 ? 1 : radius;
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.PIXELATE, radius);

            } else if(mFilterMenuId == R.id.filter_menu_reliefs) {
                int value = ImageEditorLibSettings.getReliefThreshold(getContext());
                // Integer mapping of the 0..100 setting onto MIN..MAX; the product is divided by
                // 100 after multiplying, so small steps are kept until truncation.
                value = ImageEditorLibSettings.MIN_RELIEF_THRESHOLD + value * (ImageEditorLibSettings.MAX_RELIEF_THRESHOLD - ImageEditorLibSettings.MIN_RELIEF_THRESHOLD)/100;
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.RELIEF, value);

            } else if(mFilterMenuId == R.id.filter_menu_sketches) {
                int value = ImageEditorLibSettings.getSketchThreshold(getContext());
                value = ImageEditorLibSettings.MIN_SKETCH_THRESHOLD + value * (ImageEditorLibSettings.MAX_SKETCH_THRESHOLD - ImageEditorLibSettings.MIN_SKETCH_THRESHOLD)/100;
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.SKETCH, value);

            }  else if(mFilterMenuId == R.id.filter_menu_old_tv) {
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.TV);

            } else if(mFilterMenuId == R.id.filter_menu_motion_blur) {
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                int max = width > height ? width : height;
                // Blur length is a percentage of the longer side, floored at 0; the vertical
                // component passed is always 0.
                int radius = (int) (max * ImageEditorLibSettings.getMotionBlurX(getContext()) / 100.0f);
                radius = radius < 0 ? 0 : radius;
                ImageFilter.applyFilter(bmp, ImageFilter.Filter.MOTION_BLUR, radius, 0);

            }
        }
    }

    /**
     * Needs a nonzero size and a live editor. The editor's bitmap is stretched to fill the whole
     * view, so its aspect ratio is not kept.
     */
    public void updateFilter() {
        if (getWidth() <= 0 || getHeight() <= 0 || mCustomEditViewSR == null) {
            return;
        }

        CustomEditView cev = mCustomEditViewSR.get();
        if(cev == null){
            return;
        }

        Bitmap bmp = cev.getBitmap();
        if (bmp != null && !bmp.isRecycled()) {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);

            mSrcRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
            mDstRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            canvas.drawBitmap(bmp, mSrcRect, mDstRect, null);
            // The overlay is drawn after the base image, so the filter that follows affects both.
            cev.drawToDestination(canvas);
            applyFilter(mBitmap);
        }
    }

    /**
     * Whatever the size of mBitmap, it is stretched to the current view bounds.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            updateFilter();
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            mSrcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mDstRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBitmap, mSrcRect, mDstRect, null);
        }
    }

    /**
     * After this call getBitmap returns null until updateFilter runs again.
     */
    public void release() {
        mFilterMenuId = -1;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }

    interface FilterCallback{
        void filterCompleted(Bitmap bitmap);
    }

    // No-op: filters are applied synchronously in applyFilter.
    public void applyFilterSync(Bitmap bmp, FilterCallback callback){
    }
}
