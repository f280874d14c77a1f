/*
 * Base for the editor's drawable items, holding the menu id, shape type, the inverse of the base
 * scale and a soft reference to the editor view. writeToParcel writes the scale pair, the shape
 * type ordinal and the menu id, and the Parcel constructor reads them back in that order.
 * Subclasses call super first and then append their own fields. Most hooks are empty defaults that
 * subclasses override; setPaint is the only abstract one.
 */
package com.quadavik.imageeditorlib.drawitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib.constants.Constants;
import com.quadavik.imageeditorlib.view.CustomEditView;

import java.lang.ref.SoftReference;

/**
 * Abstract class representing a draw item
 */
public abstract class DrawItem implements Parcelable {

    protected int mMenuId = R.id.main_menu_none;
    protected Constants.ShapeType mShapeType = Constants.ShapeType.NONE;

    float mBaseScaleX;
    float mBaseScaleY;

    /**
     * Soft reference so the view can be collected; the Parcel constructor leaves it null, so
     * callers must null-check it or call setView.
     */
    SoftReference<CustomEditView> viewSR;

    public DrawItem(float scaleX, float scaleY, CustomEditView view) {
        // Store the inverse of the given scale
        mBaseScaleX = 1f / scaleX;
        // Example: a scale of 2 is stored as 0.5; by float division a scale of 0 gives Infinity.
        mBaseScaleY = 1f / scaleY;

        setView(view);
    }

    DrawItem(Parcel in) {
        mBaseScaleX = in.readFloat();
        mBaseScaleY = in.readFloat();

        // The ordinal indexes ShapeType.values(), so the enum order must match the one used when
        // the item was written.
        mShapeType  = Constants.ShapeType.values()[in.readInt()];
        mMenuId     = in.readInt();
    }

    public void setView(CustomEditView view) {
        viewSR = new SoftReference<>(view);
    }

    @Override
    public String toString() {
        return   "mBaseScaleX=" + mBaseScaleX
                + ", mBaseScaleY=" + mBaseScaleY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(mBaseScaleX);
        dest.writeFloat(mBaseScaleY);
        dest.writeInt(mShapeType.ordinal());

        // The Parcel constructor reads the menu id last, in this position.
        dest.writeInt(mMenuId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getBaseScaleX() {
        return mBaseScaleX;
    }

    public float getBaseScaleY() {
        return mBaseScaleY;
    }

    public void setBaseScale(float scaleX, float scaleY) {
        // Store the inverse of the given scale
        mBaseScaleX = 1f / scaleX;
        // getBaseScaleX and getBaseScaleY return these inverses, not the values passed in.
        mBaseScaleY = 1f / scaleY;
    }

    /* ** Action for the each draw item ** */
    public int getMenuId() { return mMenuId; }
    public Constants.ShapeType getShapeType() { return mShapeType; }
    public void updateColors(Context context) {}
    public void updateStrokeSize(Context context) {}
    public void updateRotateAndScale(float x, float y) {}
    public void draw(Canvas canvas, boolean showHelpRect, boolean doingMultitouch) {}
    public void updatePos(float x, float y) {}
    public void updateProperties() {}
    public void release() {}
    public abstract void setPaint(Paint paint, Paint helpPaint);
}
