/*
 * Holds the editor's fixed size limits and touch thresholds behind a lazily created singleton.
 * Each value is computed when the instance is first built, mostly converted from dp to pixels, and
 * afterwards is only read through getters. getRectCrossAngleDis is the one value computed per
 * call.
 */
package com.quadavik.imageeditorlib;

import android.content.res.Resources;
import android.graphics.RectF;

public class Dimens {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static Dimens mSelf;
    /**
     * Not passed through dpToPixels, unlike most sizes below.
     */
    private float mMaxGlowSize = 8;
    private int mAddDetectDistance = dpToPixels(20);
    private int mControlButtonWidth = dpToPixels(20);
    private int mMoveDetectDistance = dpToPixels(5);
    private int mAddStickerOffset = dpToPixels(20);
    private int mDefaultTextSize = dpToPixels(18);
    private int mMinTextSize = dpToPixels(8);
    private int mMaxTextSize = dpToPixels(150);
    /**
     * Zero pixels, with no dp conversion.
     */
    private int mMinShadowDistance = 0;
    private int mMaxShadowDistance = dpToPixels(100);
    private int mEmojiWidth = dpToPixels(50);
    private int mMaxEmojiWidth = dpToPixels(200);

    private Dimens() {
    }

    public static Dimens getInstance() {
        if ( mSelf == null )
            mSelf = new Dimens();
        return mSelf;
    }

    public int getAddDetectDistance() { return mAddDetectDistance; }

    public int getRectCrossAngleDis(RectF frameRect) {
        // Diagonal length of the rectangle, truncated to an int: a 30x40 rect gives 50.
        return (int) Math.sqrt(frameRect.width() * frameRect.width() + frameRect.height() * frameRect.height());
    }

    public int getMaxEmojiWidth() { return mMaxEmojiWidth; }

    public int getEmojiWidth() { return mEmojiWidth; }

    public int getMinShadowDistance() { return mMinShadowDistance; }

    public int getMaxShadowDistance() { return mMaxShadowDistance; }

    private int dpToPixels(float dp) {
        // Uses the system display density, so no Context is needed, and truncates: 18 dp at
        // density 2.75 gives 49.5, stored as 49 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public float getMaxGlowSize() { return mMaxGlowSize; }

    public int getControlButtonWidth() { return mControlButtonWidth; }

    public int getDefaultTextSize() { return mDefaultTextSize; }

    public int getMinTextSize() { return mMinTextSize; }

    public int getMaxTextSize() { return mMaxTextSize; }

    public int getMoveDetectDistance() {
        return mMoveDetectDistance;
    }

    public int getAddStickerOffset() {
        return mAddStickerOffset;
    }
}
