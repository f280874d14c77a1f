/*
 * Draws a freehand brush stroke recorded in a CustomPath, used by the paint, mosaic, blur and
 * eraser menus. The menu id picks which stroke-size setting applies, and the shape type picks the
 * color: black for ERASER_FOREGROUND, transparent for ERASER_ALL, and the stroke color otherwise.
 * Each draw rebuilds the path from its recorded actions and strokes it with the shared paint
 * passed to setPaint.
 */
package com.quadavik.imageeditorlib.drawitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;

import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib.constants.Constants;
import com.quadavik.imageeditorlib.view.CustomEditView;

public class BrushPaintItem extends DrawItem {

    /**
     * The stroke color for brush rendering
     */
    int           mStrokeColor;
    /**
     * Pen width in pixels, converted from the dp setting by updateStrokeSize.
     */
    int           mPenSizePixel;

    /**
     * Parcelable
     */
    CustomPath mCustomPath;

    /**
     * Shared paint from setPaint; draw changes its color, style, width, joins and caps.
     */
    Paint mPaint;

    public static final Creator<BrushPaintItem> CREATOR = new Creator<BrushPaintItem>() {
        @Override
        public BrushPaintItem createFromParcel(Parcel in) {
            return new BrushPaintItem(in);
        }

        @Override
        public BrushPaintItem[] newArray(int size) {
            return new BrushPaintItem[size];
        }
    };

    /**
     * Field order matches writeToParcel. The shape type is read again from its own slot at the
     * end, after DrawItem has read its copy.
     */
    protected BrushPaintItem(Parcel in) {
        super(in);
        mStrokeColor        = in.readInt();
        mPenSizePixel        = in.readInt();
        mCustomPath      = in.readParcelable(CustomPath.class.getClassLoader());
        int position = in.readInt();
        // Stored as an ordinal, so the order of the ShapeType constants must stay the same between
        // writing and reading.
        mShapeType = Constants.ShapeType.values()[position];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mStrokeColor);
        dest.writeInt(mPenSizePixel);
        dest.writeParcelable(mCustomPath, flags);
        dest.writeInt(mShapeType.ordinal());
    }

    @Override
    public void setPaint(Paint paint, Paint helpPaint) {
        mPaint = paint;
    }

    public BrushPaintItem(CustomEditView view, int menuId, Constants.ShapeType shapeType, float baseScaleX, float baseScaleY) {

        super(baseScaleX, baseScaleY, view);
        mCustomPath = new CustomPath();
        mShapeType  = shapeType;
        // mMenuId is set before updateStrokeSize because that method picks its setting by menu id.
        mMenuId     = menuId;

        updateColors(view.getContext());

        updateStrokeSize(view.getContext());

    }

    /**
     * Gets the draw-path on which this BrushPaintItem's drawn over
     *
     * @return The drawpath
     */
    public CustomPath getDrawPath() { return mCustomPath; }

    /**
     * Sets the brush stroke color for the BrushPaintItem
     *
     * @param strokeColor Stroke color
     */
    public void setStrokeColor(int strokeColor) { mStrokeColor = strokeColor; }

    @Override
    public void draw(Canvas canvas, boolean showControls, boolean doingMultitouch) {

        // No stroke is painted at all while a multi-touch gesture is in progress.
        if (doingMultitouch) {
            // Skip the drawing if we're doing multi-touch
            return;
        }

        Paint paint = mPaint;

        if (mShapeType == Constants.ShapeType.ERASER_FOREGROUND) {
            paint.setColor(Color.BLACK);
        }
        else if (mShapeType == Constants.ShapeType.ERASER_ALL) {
            paint.setColor(Color.TRANSPARENT);
        }
        else {
            paint.setColor(mStrokeColor);
        }

        // Round joins and caps make a single-point path, which CustomPath turns into a tiny line,
        // show up as a round dot.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mPenSizePixel);

        // Replays the recorded actions into a fresh Path before each draw.
        mCustomPath.drawThisPath();
        canvas.drawPath(mCustomPath.getPath(), paint);
    }

    @Override
    public void updateStrokeSize(Context context) {

        int strokeSizeDP = 0;

        // Each menu has its own size setting; ids not listed here fall back to the paint stroke
        // size.
        if (mMenuId == R.id.main_menu_paint) {
            strokeSizeDP = ImageEditorLibSettings.getPaintStrokeSize(context);
        }
        else if (mMenuId == R.id.main_menu_mosaic) {
            strokeSizeDP = ImageEditorLibSettings.getMosaicBrushSize(context);
        }
        else if (mMenuId == R.id.main_menu_blur) {
            strokeSizeDP = ImageEditorLibSettings.getBlurBrushSize(context);
        }
        else if (mMenuId == R.id.main_menu_eraser) {
            strokeSizeDP = ImageEditorLibSettings.getEraserSize(context);
        }
        else {
            strokeSizeDP = ImageEditorLibSettings.getPaintStrokeSize(context);
        }

        // Example: a 10 dp eraser at density 3.0 gives a 30 px pen.
        mPenSizePixel = (int) (strokeSizeDP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void updateColors(Context context) {
        mStrokeColor = ImageEditorLibSettings.getPaintStrokeColor(context);
    }
}
