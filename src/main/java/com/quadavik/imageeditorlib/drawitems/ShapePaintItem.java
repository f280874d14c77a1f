/*
 * Keeps a shape (polygon, heart, star, circle or rounded rectangle) that the user can move, rotate
 * and scale, and draws it for the paint, mosaic or blur menu. Construction reads colors and stroke
 * size from settings, and updateProperties reads the shape parameters for the current menu. Touch
 * handling changes mHelpBoxRect through updatePos and changes mScale and mRotateAngle through
 * updateRotateAndScale. draw styles mPaint and renders through drawShape, then places the delete
 * and rotate handles that later drags and hit tests rely on. setPaint must be called before draw,
 * because draw dereferences mPaint.
 */
package com.quadavik.imageeditorlib.drawitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.quadavik.imageeditorlib.Dimens;
import com.quadavik.imageeditorlib.DrawablePool;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib.constants.Constants;
import com.quadavik.imageeditorlib.utils.PaintUtil;
import com.quadavik.imageeditorlib.utils.RectUtil;
import com.quadavik.imageeditorlib.view.CustomEditView;

public class ShapePaintItem extends DrawItem
{
    /**
     * Fill and stroke paint handed in by setPaint; it stays null until then and drawShape changes
     * its style and color on every call.
     */
    Paint mPaint;
    Paint mHelpPaint;

    int mFillColor;
    int mStrokeColor;
    /**
     * Stroke width in pixels: the settings value times display density, e.g. 4 at density 2.0
     * gives 8.
     */
    int mStrokeSize;

    /**
     * Box of the shape before scale and rotation; both are applied around its center only when
     * drawing and hit testing.
     */
    private RectF mHelpBoxRect = new RectF();
    /**
     * Handle bounds, one control button wide; draw moves them onto the box's corners whenever help
     * is shown.
     */
    private Rect mDeleteDstRect = new Rect();
    private Rect mRotateDstRect = new Rect();
    /**
     * Accumulated rotation in degrees, positive clockwise as with Canvas.rotate.
     */
    public float mRotateAngle = 0f;
    /**
     * Multiplicative scale; each rotate-handle drag multiplies it by the ratio of handle
     * distances.
     */
    public float mScale = 1.0f;
    /**
     * Reused in detectInHelpBox so hit testing creates no Point per touch.
     */
    private Point mPoint = new Point(0, 0);

    /**
     * Fraction, not percent: a setting of 40 is stored as 0.4.
     */
    private float mStarInnerRadius;
    private int   mStarAnglesCount;
    private int   mPolygonAnglesCount;
    /**
     * Percent of the box's shorter side, turned into pixels when a rectangle is drawn.
     */
    private int   mRectangleCornerRadius;

    public static final Parcelable.Creator<ShapePaintItem> CREATOR = new Parcelable.Creator<ShapePaintItem>() {
        @Override
        public ShapePaintItem createFromParcel(Parcel source) {
            return new ShapePaintItem(source);
        }

        @Override
        public ShapePaintItem[] newArray(int size) {
            return new ShapePaintItem[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them after the superclass state, so
     * any change must be made in both places.
     */
    ShapePaintItem(Parcel source) {
        super(source);

        mStrokeColor = source.readInt();
        mFillColor   = source.readInt();
        mStrokeSize  = source.readInt();

        mHelpBoxRect = new RectF();
        mHelpBoxRect.left   = source.readFloat();
        mHelpBoxRect.top    = source.readFloat();
        mHelpBoxRect.right  = source.readFloat();
        mHelpBoxRect.bottom = source.readFloat();

        mDeleteDstRect = new Rect();
        mRotateDstRect = new Rect();
        mRotateAngle = source.readFloat();
        mScale       = source.readFloat();

        mStarInnerRadius    = source.readFloat();
        mStarAnglesCount    = source.readInt();
        mPolygonAnglesCount = source.readInt();
        mRectangleCornerRadius = source.readInt();

        // Handle size is not parceled; it is rebuilt from the current Dimens so restored items
        // match the device's button size.
        int width = Dimens.getInstance().getControlButtonWidth();
        mDeleteDstRect.set(0, 0, width, width);
        mRotateDstRect.set(0, 0, width, width);
    }

    /**
     * mShapeType and mMenuId are set before updateProperties because that method chooses its
     * settings by mMenuId.
     */
    public ShapePaintItem (final CustomEditView cev, final int menuId, final Constants.ShapeType type, final float baseScaleX, final float baseScaleY)
    {
        super(baseScaleX, baseScaleY, cev);

        updateColors(cev.getContext());
        updateStrokeSize(cev.getContext());

        int width = Dimens.getInstance().getControlButtonWidth();
        mDeleteDstRect.set(0, 0, width, width);
        mRotateDstRect.set(0, 0, width, width);

        mShapeType = type;
        mMenuId    = menuId;

        updateProperties();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(mStrokeColor);
        dest.writeInt(mFillColor);
        dest.writeInt(mStrokeSize);

        dest.writeFloat(mHelpBoxRect.left);
        dest.writeFloat(mHelpBoxRect.top);
        dest.writeFloat(mHelpBoxRect.right);
        dest.writeFloat(mHelpBoxRect.bottom);

        dest.writeFloat(mRotateAngle);
        dest.writeFloat(mScale);

        dest.writeFloat(mStarInnerRadius);
        dest.writeInt(mStarAnglesCount);
        dest.writeInt(mPolygonAnglesCount);
        dest.writeInt(mRectangleCornerRadius);
    }

    @Override
    public void updateProperties() {
        View cev = null;
        if (viewSR != null) {
            cev = viewSR.get();
        }

        if (cev == null) {
            return;
        }

        final Context context = cev.getContext();
        if (mMenuId == R.id.main_menu_paint) {
            // Settings store the inner radius as a percent, so 50 becomes 0.5 here.
            mStarInnerRadius       = (float)ImageEditorLibSettings.paintStarInnerRadius(context) / 100f;
            mStarAnglesCount       = ImageEditorLibSettings.paintStarAnglesCount(context);
            mPolygonAnglesCount    = ImageEditorLibSettings.paintPolygonAnglesCount(context);
            mRectangleCornerRadius = ImageEditorLibSettings.paintRectangleCornerRadius(context);
        } else if (mMenuId == R.id.main_menu_mosaic) {
            mStarInnerRadius       = (float)ImageEditorLibSettings.mosaicStarInnerRadius(context) / 100f;
            mStarAnglesCount       = ImageEditorLibSettings.mosaicStarAnglesCount(context);
            mPolygonAnglesCount    = ImageEditorLibSettings.mosaicPolygonAnglesCount(context);
            mRectangleCornerRadius = ImageEditorLibSettings.mosaicRectangleCornerRadius(context);
        } else if (mMenuId == R.id.main_menu_blur) {
            mStarInnerRadius       = (float)ImageEditorLibSettings.blurStarInnerRadius(context) / 100f;
            mStarAnglesCount       = ImageEditorLibSettings.blurStarAnglesCount(context);
            mPolygonAnglesCount    = ImageEditorLibSettings.blurPolygonAnglesCount(context);
            mRectangleCornerRadius = ImageEditorLibSettings.blurRectangleCornerRadius(context);
        }
    }

    @Override
    public void setPaint(Paint paint, Paint helpPaint)
    {
        mPaint     = paint;
        mHelpPaint = helpPaint;
    }

    public RectF getHelpRect()
    {
        return mHelpBoxRect;
    }

    @Override
    public void updatePos(float x, float y)
    {
        // x and y are deltas, so the box shifts by the drag distance; the handles follow on the
        // next draw.
        mHelpBoxRect.offset(x, y);
    }

    public Rect getDeleteRect()
    {
        return mDeleteDstRect;
    }

    public Rect getRotateRect()
    {
        return mRotateDstRect;
    }

    @Override
    public void updateRotateAndScale(float x, float y)
    {
        float centerX = mHelpBoxRect.centerX();
        float centerY = mHelpBoxRect.centerY();

        // The handle position comes from the last draw with help shown, so draw must have run
        // before a drag is applied.
        float originPressX = mRotateDstRect.centerX();
        float originPressY = mRotateDstRect.centerY();

        float lastVecX = originPressX - centerX;
        float lastVecY = originPressY - centerY;

        float curVecX = x + originPressX - centerX;
        float curVecY = y + originPressY - centerY;

        float lastLen = (float)Math.sqrt(lastVecX * lastVecX + lastVecY * lastVecY);
        float curLen  = (float)Math.sqrt(curVecX * curVecX + curVecY * curVecY);

        float scale = curLen / lastLen;
        mScale *= scale;

        // Shrinking stops once the scaled box diagonal would fall below the detect distance; the
        // scale is undone and the rotation for this step is skipped too. Growing is never blocked.
        if (Dimens.getInstance().getRectCrossAngleDis(mHelpBoxRect) * mScale < Dimens.getInstance().getAddDetectDistance() && scale < 1.0f) {
            mScale /= scale;
            return;
        }
        double cosValue = (lastVecX * curVecX + lastVecY * curVecY) / (lastLen * curLen);

        // Float rounding can push the cosine just past plus or minus one, where acos gives NaN;
        // the rotation is skipped for that step but the scale change stays.
        if (cosValue > 1 || cosValue < -1) {
            return;
        }
        float value = (float)Math.acos(cosValue);

        // the sign of the cross product gives the rotation direction
        if ((lastVecX * curVecY - curVecX * lastVecY) <= 0) {
            value = -value;
        }
        value = (float) Math.toDegrees(value);
        mRotateAngle += value;
    }

    /**
     * Scales and rotates the canvas about the center of the scaled box, then draws using the
     * unscaled box so the canvas transform supplies the scale. In the paint menu a shape is drawn
     * twice, filled with the given paint and then stroked in mStrokeColor. In mosaic and blur a
     * single pass uses the paint as given. While touch is active with help shown, only mHelpPaint
     * is used.
     */
    public void drawShape(Canvas canvas, float scale, float rotateAngle, Paint paint, boolean showHelp, boolean isTouchActive)
    {
        RectF rect = new RectF();
        rect.set(mHelpBoxRect);
        RectUtil.scaleRect(rect, scale);

        canvas.save();
        canvas.scale(scale, scale, rect.centerX(), rect.centerY());
        canvas.rotate(rotateAngle, rect.centerX(), rect.centerY());
        // Reset to the unscaled box, since the canvas scale is already in place and scaling again
        // would apply it twice.
        rect.set(mHelpBoxRect);

        if (mShapeType == Constants.ShapeType.POLYGON) {
            if (showHelp && isTouchActive) {
                PaintUtil.drawPolygon(canvas, rect, mHelpPaint, mPolygonAnglesCount, null);
            } else {
                if (mMenuId == R.id.main_menu_paint) {
                    PaintUtil.drawPolygon(canvas, rect, paint, mPolygonAnglesCount, null);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(mStrokeColor);
                    // Reset so the stroke pass starts from the same bounds as the fill pass.
                    rect.set(mHelpBoxRect);
                    PaintUtil.drawPolygon(canvas, rect, paint, mPolygonAnglesCount, showHelp ? mHelpPaint : null);
                } else if ((mMenuId == R.id.main_menu_mosaic) || (mMenuId == R.id.main_menu_blur)) {
                    PaintUtil.drawPolygon(canvas, rect, paint, mPolygonAnglesCount, showHelp ? mHelpPaint : null);
                }
            }

        } else if (mShapeType == Constants.ShapeType.HEART) {
            if (showHelp && isTouchActive) {
                PaintUtil.drawHeart(canvas, rect, mHelpPaint);
            } else {
                if (mMenuId == R.id.main_menu_paint) {
                    PaintUtil.drawHeart(canvas, rect, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(mStrokeColor);
                    rect.set(mHelpBoxRect);
                    PaintUtil.drawHeart(canvas, rect, paint);
                } else if ((mMenuId == R.id.main_menu_mosaic) || (mMenuId == R.id.main_menu_blur)) {
                    PaintUtil.drawHeart(canvas, rect, paint);
                }
            }

        } else if (mShapeType == Constants.ShapeType.STAR) {
            if (showHelp && isTouchActive) {
                PaintUtil.drawStar(canvas, rect, mHelpPaint, mStarAnglesCount, mStarInnerRadius, null);
            } else {
                if (mMenuId == R.id.main_menu_paint) {
                    PaintUtil.drawStar(canvas, rect, paint, mStarAnglesCount, mStarInnerRadius, null);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(mStrokeColor);
                    rect.set(mHelpBoxRect);
                    PaintUtil.drawStar(canvas, rect, paint, mStarAnglesCount, mStarInnerRadius, showHelp ? mHelpPaint : null);
                } else if ((mMenuId == R.id.main_menu_mosaic) || (mMenuId == R.id.main_menu_blur)) {
                    PaintUtil.drawStar(canvas, rect, paint, mStarAnglesCount, mStarInnerRadius, showHelp ? mHelpPaint : null);
                }
            }

        } else if (mShapeType == Constants.ShapeType.CIRCLE) {
            if (showHelp && isTouchActive) {
                canvas.drawOval(mHelpBoxRect, mHelpPaint);
            } else {
                if (mMenuId == R.id.main_menu_paint) {
                    canvas.drawOval(mHelpBoxRect, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(mStrokeColor);
                    canvas.drawOval(mHelpBoxRect, paint);
                } else if ((mMenuId == R.id.main_menu_mosaic) || (mMenuId == R.id.main_menu_blur)) {
                    canvas.drawOval(mHelpBoxRect, paint);
                }
            }

        } else if (mShapeType == Constants.ShapeType.RECTANGLE) {
            // Corner radius is the percent of the shorter side, e.g. a 200 by 100 box at 20
            // percent gives 20.
            int radius = (int)((mHelpBoxRect.width() > mHelpBoxRect.height() ? mHelpBoxRect.height() : mHelpBoxRect.width()) * mRectangleCornerRadius / 100f);

            if (showHelp && isTouchActive) {
                canvas.drawRoundRect(mHelpBoxRect, radius, radius, mHelpPaint);
            } else {
                if (mMenuId == R.id.main_menu_paint) {
                    canvas.drawRoundRect(mHelpBoxRect, radius, radius, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(mStrokeColor);
                    canvas.drawRoundRect(mHelpBoxRect, radius, radius, paint);
                } else if ((mMenuId == R.id.main_menu_mosaic) || (mMenuId == R.id.main_menu_blur)) {
                    canvas.drawRoundRect(mHelpBoxRect, radius, radius, paint);
                }
            }
        }

        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas, boolean showHelp, boolean isTouchActive)
    {
        View cev = null;
        if (viewSR != null) {
            cev = viewSR.get();
        }

        if (cev == null) {
            return;
        }

        final Context context = cev.getContext();

        // Mosaic and blur shapes are filled white whatever colors are set.
        if ((mMenuId == R.id.main_menu_mosaic) || (mMenuId == R.id.main_menu_blur)) {
            mPaint.setStyle(Paint.Style.FILL);

            mPaint.setColor(Color.WHITE);

        } else {
            mPaint.setStyle(Paint.Style.FILL);
            // Width set now takes effect in drawShape's second, stroked pass in the paint menu.
            mPaint.setStrokeWidth(mStrokeSize);
            mPaint.setColor(mFillColor);
        }

        drawShape(canvas, mScale, mRotateAngle, mPaint, showHelp, isTouchActive);

        if (!showHelp) {
            return;
        }

        mPaint.setStyle(Paint.Style.STROKE);

        RectF rect = new RectF();

        rect.set(mHelpBoxRect);
        RectUtil.scaleRect(rect, mScale);
        // Half a button width, so each handle is centered on its corner: delete on the top-left
        // and rotate on the bottom-right of the scaled box.
        int width = mDeleteDstRect.width() >> 1;
        int height = width;
        mDeleteDstRect.offsetTo((int) (rect.left - width), (int) (rect.top - height));
        mRotateDstRect.offsetTo((int) (rect.right - width), (int) (rect.bottom - height));
        
        // Turns the handle rects about the box center so they stay on the corners of the rotated
        // shape; updateRotateAndScale and the getters read these positions.
        RectUtil.rotateRect(mDeleteDstRect, rect.centerX(), rect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mRotateDstRect, rect.centerX(), rect.centerY(), mRotateAngle);

        // (Rectangle)pentの場合、helpboxは表示しない.
        if ((mShapeType != Constants.ShapeType.RECTANGLE) || (mMenuId != R.id.main_menu_paint)) {
            // The help frame is drawn rotated with fixed 10-pixel corners around the scaled box.
            canvas.save();
            canvas.rotate(mRotateAngle, rect.centerX(), rect.centerY());
            canvas.drawRoundRect(rect, 10, 10, mHelpPaint);
            canvas.restore();
        }

        // Handle icons come from the shared pool on each draw rather than being held by the item.
        Drawable delDrawable = DrawablePool.getInstance(context).getDrawable(R.drawable.ic_edit_delete);
        Drawable rotateDrawable = DrawablePool.getInstance(context).getDrawable(R.drawable.edit_rotate);

        delDrawable.setBounds(mDeleteDstRect);
        delDrawable.draw(canvas);
        rotateDrawable.setBounds(mRotateDstRect);
        rotateDrawable.draw(canvas);
    }

    /**
     * Undoes the rotation by turning the touch point by the negative angle about the box center,
     * then tests it against the scaled box; coordinates are truncated to whole pixels first.
     */
    public boolean detectInHelpBox(final float x, final float y)
    {
        mPoint.set((int)x, (int)y);
        RectUtil.rotatePoint(mPoint, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), -mRotateAngle);
        RectF rect = new RectF(mHelpBoxRect);
        RectUtil.scaleRect(rect, mScale);
        return rect.contains(mPoint.x, mPoint.y);
    }

    @Override
    public void updateStrokeSize(final Context context)
    {
        // Converts the settings value from dp to pixels with the display density.
        int strokeSize = ImageEditorLibSettings.getPaintStrokeSize(context);
        mStrokeSize = (int)(strokeSize * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void updateColors(final Context context)
    {
        // Re-reads both colors from settings; they take effect on the next draw.
        mStrokeColor = ImageEditorLibSettings.getPaintStrokeColor(context);
        mFillColor = ImageEditorLibSettings.getPaintFillColor(context);
    }
}
