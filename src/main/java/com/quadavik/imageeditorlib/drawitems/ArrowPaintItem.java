/*
 * Builds an arrow from a drag gesture and lets the user stretch, rotate, move and hit-test it. The
 * arrow lives in mHelpBoxRect in unrotated coordinates, with its tail at the left edge and its
 * thickness as the box height. It is rotated by mRotateAngle about the left-center point of that
 * box. initHelpRect sets the box and angle from a drag, and updateRotate adjusts both from a drag
 * on the rotate handle. draw paints the arrow and, on request, the box and two handle icons, whose
 * rects it also repositions for later hit tests.
 */
package com.quadavik.imageeditorlib.drawitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;

import com.quadavik.imageeditorlib.Dimens;
import com.quadavik.imageeditorlib.DrawablePool;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib.utils.DensityUtil;
import com.quadavik.imageeditorlib.utils.PaintUtil;
import com.quadavik.imageeditorlib.utils.RectUtil;
import com.quadavik.imageeditorlib.view.CustomEditView;

public class ArrowPaintItem extends DrawItem {

    int mStrokeColor;
    int mFillColor;
    int mStrokeSize;
    /**
     * Arrow thickness in pixels, which updateProperties and initHelpRect use as the box height.
     */
    int mSize;
    /**
     * Degrees for Canvas.rotate about the box's left-center, so a positive value turns clockwise
     * on screen.
     */
    public float mRotateAngle = 0;

    private RectF mHelpBoxRect   = new RectF();

    /**
     * Square handle rects, controlWidth on each side; only their width is used to size and place
     * them.
     */
    private Rect mDeleteDstRect = new Rect();
    private Rect mRotateDstRect = new Rect();

    private Point mPoint = new Point(0, 0);

    /**
     * Set by setPaint and not parceled, so setPaint must be called before draw.
     */
    Paint mPaint;
    Paint mHelpPaint;

    public static final Creator<ArrowPaintItem> CREATOR = new Creator<ArrowPaintItem>() {
        @Override
        public ArrowPaintItem createFromParcel(Parcel in) {
            return new ArrowPaintItem(in);
        }

        @Override
        public ArrowPaintItem[] newArray(int size) {
            return new ArrowPaintItem[size];
        }
    };

    @Override
    public void setPaint(Paint paint, Paint helpPaint) {
        mPaint = paint;
        mHelpPaint = helpPaint;
    }

    public RectF getHelpRect() {
        return mHelpBoxRect;
    }

    @Override
    public void updatePos(float dx, float dy) {
        // Only the box moves; draw places the handle rects again from the box.
        mHelpBoxRect.offset(dx, dy);
    }

    public Rect getDeleteRect() {
        return mDeleteDstRect;
    }

    public Rect getRotateRect() {
        return mRotateDstRect;
    }

    public void initHelpRect(float startX, float startY, float endX, float endY) {

        float deltaX = endX - startX;
        float deltaY = endY - startY;

        int deleteWidth = mDeleteDstRect.width();

        float centerY;

        float dis = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        // Example: a drag from (0,0) to (100,0) with handle width 40 and mSize 30 gives a box of
        // (0,-15,80,15); the delete rect moves to (-40,-20) and the rotate rect to (80,-20).
        mHelpBoxRect.set(startX, startY - mSize / 2f, startX + dis - deleteWidth / 2f, startY + mSize / 2f);

        centerY = mHelpBoxRect.centerY();

        mDeleteDstRect.offsetTo((int)mHelpBoxRect.left - deleteWidth, (int)(centerY - deleteWidth / 2f));
        mRotateDstRect.offsetTo((int)mHelpBoxRect.right, (int)(centerY - deleteWidth / 2f));

        // Screen y grows downward, so deltaY > 0 gives 0 to 180 degrees and anything else gives
        // 180 to 360; a drag straight to the right gives 360, which draws the same as 0.
        if (deltaY > 0) {
            mRotateAngle = (float) Math.toDegrees(Math.acos(deltaX / dis));
        } else {
            mRotateAngle = 360 - (float) Math.toDegrees(Math.acos(deltaX / dis));
        }
    }

    public void updateRotate(float dx, float dy) {
        // The drag starts at the rotate handle's center, which draw has already moved to rotated
        // screen coordinates.
        updateRotate(dx, dy, mRotateDstRect.centerX(), mRotateDstRect.centerY());
    }

    public void updateRotate(final float dx, final float dy, float centerX, float centerY) {

        float left   = mHelpBoxRect.left;
        float cntY   = mHelpBoxRect.centerY();

        // s points from the pivot to the drag start, and e points from the pivot to the drag end.
        float sx = centerX - left;
        float sy = centerY - cntY;

        float ex = dx + centerX - left;
        float ey = dy + centerY - cntY;

        float deleteWidth = mDeleteDstRect.width();

        double sSquared = sx * sx + sy * sy;
        float sDirectDistance = (float)Math.sqrt(sSquared);
        double eSquared = ex * ex + ey * ey;
        float eDirectDistance = (float)Math.sqrt(eSquared);

        // A drag that would make the arrow shorter than the detect distance is ignored, and
        // nothing changes.
        if (eDirectDistance - deleteWidth / 2f <
                Dimens.getInstance().getAddDetectDistance()) {
            return;
        }

        // The new length is kept even if the angle step below returns early.
        mHelpBoxRect.right = left + eDirectDistance - deleteWidth / 2f;

        float angle = 0;
        float dotProduct = sx * ex + sy * ey;
        double cosAngle = dotProduct / (sDirectDistance * eDirectDistance);

        // Float rounding can push the cosine just past ±1, where acos would give NaN, so the angle
        // is left unchanged.
        if (cosAngle > 1.0 || cosAngle < -1.0) {
            return;
        }

        // The sign of the cross product gives the turn direction. Example: s=(100,0) and e=(0,100)
        // give a dot product of 0, so acos is 90; the cross product is 10000, so the angle is +90.
        int direction = (sx * ey - ex * sy > 0) ? 1 : -1;
        angle  = direction * (float)Math.toDegrees(Math.acos(cosAngle));

        float angle2 = (float)Math.toDegrees(Math.acos(dotProduct / (Math.sqrt(sSquared) * Math.sqrt(eSquared))));
        Math.abs(angle - angle2);

        mRotateAngle += angle;
    }

    /**
     * Fills and then strokes the same arrow with the passed paint, which ends up in STROKE style
     * with the stroke color and width.
     */
    public void drawShape(Canvas canvas, float rotateAngle, Paint paint) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mFillColor);

        canvas.save();
        canvas.rotate(rotateAngle, mHelpBoxRect.left, mHelpBoxRect.centerY());

        PaintUtil.drawArrow(canvas, mHelpBoxRect, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mStrokeColor);
        paint.setStrokeWidth(mStrokeSize);
        PaintUtil.drawArrow(canvas, mHelpBoxRect, paint);

        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas, boolean showHelpRect, boolean doingMultitouch) {

        // The view is needed for the Context that the drawable pool uses; without it nothing is
        // drawn, not even the arrow.
        View view = null;
        if (viewSR != null) {
            view = viewSR.get();
        }
        if (view == null) {
            // Not available
            return;
        }
        Context context = view.getContext();

        drawShape(canvas, mRotateAngle, mPaint);

        if (!showHelpRect) {
            return;
        }

        //Stroke style
        mPaint.setStyle(Paint.Style.STROKE);

        //Translate delete draw rect to appropriate offset
        int deleteWidth = (mDeleteDstRect.width() >> 1);

        // deleteWidth holds half the handle width, for example 40 >> 1 = 20. The delete handle
        // sits left of the tail and the rotate handle right of the head, both centered on the box.
        // Both are then rotated about the pivot, because updateRotate and the touch code read
        // these rects.
        mDeleteDstRect.offsetTo((int)(mHelpBoxRect.left - mDeleteDstRect.width()),
                (int)(mHelpBoxRect.centerY() - deleteWidth));

        mRotateDstRect.offsetTo((int)mHelpBoxRect.right, (int)(mHelpBoxRect.centerY() - deleteWidth));

        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.left, mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.left, mHelpBoxRect.centerY(), mRotateAngle);

        canvas.save();
        // The box is drawn on a rotated canvas, while the icons are drawn after restore because
        // their rects are already rotated.
        canvas.rotate(mRotateAngle, mHelpBoxRect.left, mHelpBoxRect.centerY());
        canvas.drawRect(mHelpBoxRect, mHelpPaint);
        canvas.restore();

        Drawable deleteDrawable = DrawablePool.getInstance(context).getDrawable(R.drawable.ic_edit_delete);
        Drawable rotateDrawable = DrawablePool.getInstance(context).getDrawable(R.drawable.edit_rotate);

        // Draw the delete and rotate icons at their rotated positions
        deleteDrawable.setBounds(mDeleteDstRect);
        deleteDrawable.draw(canvas);
        rotateDrawable.setBounds(mRotateDstRect);
        rotateDrawable.draw(canvas);
    }

    public boolean detectInHelpBox(float x, float y) {

        // The touch point is truncated to int and rotated by the negative angle back into the
        // box's unrotated frame.
        mPoint.set((int)x, (int)y);
        RectUtil.rotatePoint(mPoint, mHelpBoxRect.left, mHelpBoxRect.centerY(), -mRotateAngle);

        return mHelpBoxRect.contains(mPoint.x, mPoint.y);
    }

    /**
     * Reads in exactly the order that writeToParcel writes.
     */
    ArrowPaintItem(Parcel in) {
        super(in);
        mStrokeColor = in.readInt();
        mFillColor   = in.readInt();
        mStrokeSize  = in.readInt();

        mHelpBoxRect = new RectF();
        mHelpBoxRect.left   = in.readFloat();
        mHelpBoxRect.top    = in.readFloat();
        mHelpBoxRect.right  = in.readFloat();
        mHelpBoxRect.bottom = in.readFloat();

        // Handle rects are not parceled, so they are rebuilt at the control width and placed by
        // the next draw; viewSR stays null until setView is called.
        mDeleteDstRect = new Rect();
        mRotateDstRect = new Rect();

        mRotateAngle = in.readFloat();

        mSize = in.readInt();

        int controlWidth = Dimens.getInstance().getControlButtonWidth();

        mDeleteDstRect.set(0, 0, controlWidth, controlWidth);
        mRotateDstRect.set(0, 0, controlWidth, controlWidth);
    }

    public ArrowPaintItem(CustomEditView view, float baseScaleX, float baseScaleY) {
        super(baseScaleX, baseScaleY, view);
        mMenuId = R.id.main_menu_paint;

        // updateProperties runs last because it needs the view stored by super and gives the box
        // its height.
        updateColors(view.getContext());

        updateStrokeSize(view.getContext());

        int controlWidth = Dimens.getInstance().getControlButtonWidth();
        mDeleteDstRect.set(0, 0, controlWidth, controlWidth);
        mRotateDstRect.set(0, 0, controlWidth, controlWidth);

        updateProperties();
    }

    @Override
    public void updateStrokeSize(Context context) {

        int strokeSizeDP = ImageEditorLibSettings.getPaintStrokeSize(context);
        // Converts dp to pixels and truncates: 4 dp at density 2.75 gives 11.
        mStrokeSize = (int) (strokeSizeDP * context.getResources().getDisplayMetrics().density);

    }

    @Override
    public void updateColors(Context context) {
        mStrokeColor = ImageEditorLibSettings.getPaintStrokeColor(context);
        mFillColor   = ImageEditorLibSettings.getPaintFillColor(context);
    }

    @Override
    public void updateProperties() {

        // Retrieve view from softreference
        View view = null;
        if (viewSR != null) {
            view = viewSR.get();
        }
        if (view == null) {
            // Not available
            return;
        }
        Context context = view.getContext();

        int fixSize = DensityUtil.dip2px(
                ImageEditorLibSettings.paintArrowSize(view.getContext()));

        mSize = fixSize;

        // Keeps the vertical center: an empty box at 0 with fixSize 30 gives halfOffset 15, top
        // -15 and bottom 15.
        float halfOffset = (fixSize - mHelpBoxRect.height()) / 2;

        mHelpBoxRect.top -= halfOffset;
        mHelpBoxRect.bottom = mHelpBoxRect.top + fixSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Appends after DrawItem's fields, in the order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeInt(mStrokeColor);
        dest.writeInt(mFillColor);
        dest.writeInt(mStrokeSize);

        dest.writeFloat(mHelpBoxRect.left);
        dest.writeFloat(mHelpBoxRect.top);
        dest.writeFloat(mHelpBoxRect.right);
        dest.writeFloat(mHelpBoxRect.bottom);

        dest.writeFloat(mRotateAngle);
        dest.writeInt(mSize);
    }
}
