/*
 * Shows a photo and draws an undoable list of overlay items on top of it: brush strokes, erasers,
 * shapes, arrows, text stickers and image stickers. The enclosing group forwards touches through
 * customOnTouchEvent. ACTION_DOWN picks a gesture state through handleDown, ACTION_MOVE creates or
 * updates the selected item, and ACTION_UP finishes the gesture and notifies the activity.
 * mDrawItemList and mCurrentMoveIndex form the undo history: only entries up to the index are
 * drawn, and each add first drops the entries after it. Mosaic and blur items are drawn by masking
 * two cache bitmaps, which a background task builds from a downscaled copy of the photo with
 * earlier items baked in. onMeasure fits the view to the photo's aspect ratio, rebuilds those
 * caches and rescales every item, and the activity is reached only through a SoftReference that
 * several methods require.
 */
package com.quadavik.imageeditorlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mountaintech.nativephotoprocessor.PhotoProcessing;
import com.quadavik.imageeditorlib.Dimens;
import com.quadavik.imageeditorlib.EditViewGroup;
import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib._MyLog;
import com.quadavik.imageeditorlib.constants.Constants;
import com.quadavik.imageeditorlib.drawitems.ArrowPaintItem;
import com.quadavik.imageeditorlib.drawitems.BrushPaintItem;
import com.quadavik.imageeditorlib.drawitems.DrawItem;
import com.quadavik.imageeditorlib.drawitems.ImageStickerItem;
import com.quadavik.imageeditorlib.drawitems.ShapePaintItem;
import com.quadavik.imageeditorlib.drawitems.TextStickerItem;
import com.quadavik.imageeditorlib.utils.MathUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Implements the group's outer matrix listener only to track the group's current zoom scale in
 * mCurrentScale.
 */
public class CustomEditView extends View implements EditViewGroup.OuterMatrixChangedListener {
    /**
     * Bundle key for the history index. saveInstance stores the item list under the caller's key
     * but always stores the index under this fixed key; a restore without it falls back to -1.
     */
    private static final String EXTRA_CURRENT_MOVE_INDEX = "current_move_index";

    /**
     * X and y scale of the enclosing group's outer matrix, set in onOuterMatrixChanged. In brush
     * mode, pointer deltas are multiplied by it so the 5 pixel move threshold is measured on
     * screen. For example, at zoom 2 a 3 unit move counts as 6 and is accepted.
     */
    protected float mCurrentScale[] = new float[] { 1, 1 };

    /**
     * Shared paint objects handed to items through setPaint. The text paint goes to text stickers,
     * the eraser paints are picked by getPaintFromShapeType, and mHelpPaint is passed as the
     * second paint to most items. init replaces mTextPaint with a fresh instance.
     */
    protected TextPaint mTextPaint = new TextPaint();
    protected Paint mEraserForegroundPaint = new Paint();
    protected Paint mEraserAllPaint = new Paint();
    protected Paint mHelpPaint = new Paint();

    /**
     * Scratch rectangles reused on every draw so that onDraw and the export paths do not allocate.
     */
    RectF srcRectF = new RectF();
    RectF desRectF = new RectF();

    Rect srcRect = new Rect();
    Rect desRect = new Rect();

    public interface OnImageChangedListener {
        public void onBitmapLoaded(Bitmap bm);
    }

    /**
     * The displayed photo. The view treats it as owned: setImageBitmap and release recycle the
     * previous instance.
     */
    Bitmap mBitmap = null;

    /**
     * Identity, or a uniform downscale set in onMeasure so that a photo larger than the view fits
     * inside it.
     */
    Matrix mImageMatrix = new Matrix();

    /**
     * Gesture state chosen by handleDown on ACTION_DOWN and read by handleMove and handleUp.
     * handleUp in non-brush mode and setMenuId reset it to IDLE_MODE.
     */
    private State mCurrentMode = State.IDLE_MODE;

    /**
     * Records which way the drag left the down point when a shape was created.
     * updateHelpBoxByAddingPos uses it to decide which corner of the shape's box stays pinned at
     * mDownX/mDownY.
     */
    enum AddingPos {
        AddingLT,
        AddingLB,
        AddingRT,
        AddingRB
    }

    /**
     * IDLE ignores moves, MOVE translates the selected item, ROTATE drives it from its rotate
     * handle, ADDING waits for the drag to get long enough to create a shape or arrow, and
     * SCALE_ADDED resizes or rotates the item just created.
     */
    public enum State {
        IDLE_MODE,
        MOVE_MODE,
        ROTATE_MODE,
        ADDING_MODE,
        SCALE_ADDED_MODE
    }

    ;

    Paint mPaint;
    /**
     * Edit history. Indices 0..mCurrentMoveIndex are visible. Later entries are redo entries that
     * stay until undo/redo moves over them or clearForwardableMoves drops them.
     */
    ArrayList<DrawItem> mDrawItemList;
    /**
     * Selected item that the setters and touch gestures act on. It may be null, and it may be an
     * entry outside the visible range.
     */
    DrawItem mCurrentDrawItem;
    /**
     * Pointer position at ACTION_DOWN, or at the hit point of a text or image sticker. It is the
     * base for the move detect distance and the fixed corner for a new shape.
     */
    protected float mDownX, mDownY;
    /**
     * Previous pointer position. Move and rotate deltas are taken against it. A hit on a rotate
     * handle sets it to the handle's center, so the first delta is measured from there.
     */
    protected float mLastX, mLastY;
    /**
     * Set once a move gesture passes the move detect distance. handleUp uses it to tell a tap on a
     * text sticker from a drag.
     */
    boolean mMoved;
    SoftReference<ImageEditActivity> mActivitySR;

    private AddingPos mAddingPos;

    /**
     * Built by InitCacheTask and installed in initDone. The mosaic cache is a pixelated copy of
     * the cache source, and the blur cache is the cache source itself blurred in place. Both are
     * smaller than the view and get stretched when drawn.
     */
    private Bitmap mMosaicCacheBitmap;
    private Bitmap mBlurCacheBitmap;
    private EditText mEditText;
    TextStickerListener mListener;
    private Constants.ShapeType mShapeType = Constants.ShapeType.NONE;
    /**
     * SRC_IN keeps the cache bitmap's pixels only where the stroke just drawn in the same layer
     * has coverage.
     */
    Paint mMosaicPaint;
    /**
     * Index of the last visible history entry; -1 means nothing is shown.
     */
    int mCurrentMoveIndex;
    /**
     * Minimum drag distance before a shape or arrow is created, and also the minimum side length
     * of a shape's box while it is being sized.
     */
    int mMinWidthScaled;

    public void setTextStickerListener(TextStickerListener mListener) {
        this.mListener = mListener;
    }

    /**
     * When an edit field is attached while a text sticker with text is selected, the field is
     * filled with that text.
     */
    public void setEditText(EditText mEditText) {
        this.mEditText = mEditText;
        if (mCurrentDrawItem != null && mEditText != null) {
            if (mCurrentDrawItem instanceof TextStickerItem && ((TextStickerItem) mCurrentDrawItem).getText() != null) {
                this.mEditText.setText(((TextStickerItem) mCurrentDrawItem).getText());
            }
        }
    }

    /**
     * Items must be Parcelable. Only the list and the index are saved; the selection is rebuilt
     * from the index on restore.
     */
    public void saveInstance(Bundle b, String name) {
        b.putParcelableArrayList(name, mDrawItemList);
        b.putInt(EXTRA_CURRENT_MOVE_INDEX, mCurrentMoveIndex);
    }

    /**
     * Parcelled items come back without their view or paints, so each one is rebound to this view
     * and to this view's paints, and image stickers reload their bitmap. init must already have
     * run so that mPaint exists. The selection is restored only when the saved index is inside the
     * list.
     */
    public void initFromInstance(Bundle b, String name) {
        mDrawItemList = b.getParcelableArrayList(name);
        mCurrentMoveIndex = b.getInt(EXTRA_CURRENT_MOVE_INDEX, -1);
        if (mDrawItemList != null) {
            for (DrawItem item : mDrawItemList) {
                item.setView(this);
                if (item instanceof TextStickerItem) {
                    ((TextStickerItem) item).setPaint(mTextPaint, mHelpPaint);
                }
                else {
                    item.setPaint(mPaint, mHelpPaint);
                    if (item instanceof ImageStickerItem) {
                        ((ImageStickerItem) item).loadBitmap();
                    }
                }
            }
        }
        if (mCurrentMoveIndex >= 0 && mCurrentMoveIndex < mDrawItemList.size()) {
            mCurrentDrawItem = mDrawItemList.get(mCurrentMoveIndex);
        }
    }

    /**
     * Only acts in brush or eraser mode. It removes each brush item whose path was never marked
     * done by handleUp, walking backwards so that a removal does not shift entries not yet
     * visited. The index drops by one for each removal at or below it. For example, with [A, B,
     * C], index 2 and B unfinished, B is removed and the index becomes 1, which now points at C.
     */
    public void cancelUndonePaints() {
        if (isCurrentShapeBrushOrEraser()) {
            // clear undone nodes
            for (int i = mDrawItemList.size() - 1; i >= 0; i--) {
                DrawItem drawItem = mDrawItemList.get(i);
                if (drawItem instanceof BrushPaintItem) {
                    if (!((BrushPaintItem) drawItem).getDrawPath().isDone()) {
                        mDrawItemList.remove(i);
                        if (i <= mCurrentMoveIndex) {
                            mCurrentMoveIndex--;
                        }
                    }
                }
            }
            mCurrentDrawItem = null;
        }
    }

    /**
     * These three types share the stroke flow: a new BrushPaintItem on down, quadTo on move,
     * setDone on up.
     */
    boolean isCurrentShapeBrushOrEraser() {
        return mShapeType == Constants.ShapeType.BRUSH || mShapeType == Constants.ShapeType.ERASER_FOREGROUND
                || mShapeType == Constants.ShapeType.ERASER_ALL;
    }

    /**
     * postInvalidate is used, so this may be called from a non-UI thread.
     */
    public void updateShapeProperties() {
        if (mCurrentDrawItem != null) {
            mCurrentDrawItem.updateProperties();
            postInvalidate();
        }
    }

    /**
     * Needs a loaded, unrecycled photo. The old mosaic cache is recycled at once, while the blur
     * cache reference is cleared only if it is already recycled, so a valid one stays visible
     * until initDone replaces it. A running task is cancelled first, and onPostExecute recycles
     * its output when it arrives. The cache source is drawn on the calling thread, and only the
     * mosaic and blur processing run on the pool.
     */
    public void initCache() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            if (mMosaicCacheBitmap != null && !mMosaicCacheBitmap.isRecycled()) {
                mMosaicCacheBitmap.recycle();
            }
            mMosaicCacheBitmap = null;

            if (mBlurCacheBitmap != null && mBlurCacheBitmap.isRecycled()) {
                mBlurCacheBitmap = null;
            }

            int mosaicRadius = ImageEditorLibSettings.getMosaicRadius(getContext());
            int blurRadius = ImageEditorLibSettings.getBlurRadius(getContext());

            if (initCacheTask != null) {
                initCacheTask.cancel(true);
            }
            int width = getWidth();
            int height = getHeight();
            // Before the first layout the view has no size, so the screen size is used instead.
            if (width <= 0 || height <= 0) {
                width = getContext().getResources().getDisplayMetrics().widthPixels;
                height = getContext().getResources().getDisplayMetrics().heightPixels;
            }
            Bitmap bitmap = getCacheSource(mBitmap);
            if (bitmap == null) {
                return;
            }

            initCacheTask = new InitCacheTask();
            initCacheTask.setParam(width, height, mosaicRadius, blurRadius, this);
            initCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
        }
    }

    /**
     * An emoji is a TextStickerItem whose text is the emoji. It starts centered, or offset
     * diagonally from the last text sticker, and falls back to center when that would push it past
     * the right or bottom edge. For example, with a 1000x800 view and emoji width 100, the center
     * is (450, 350). Redo entries are dropped before the new item is appended and selected.
     */
    public void addEmojiItem(String emoji) {
        ImageEditActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int x = (getWidth() - Dimens.getInstance().getEmojiWidth()) / 2;
        int y = (getHeight() - Dimens.getInstance().getEmojiWidth()) / 2;
        // translate from the last translated one
        TextStickerItem lastItem = getLastTextStickerItem();
        if (lastItem != null) {
            x = (int) lastItem.layout_x + Dimens.getInstance().getAddStickerOffset();
            y = (int) lastItem.layout_y + Dimens.getInstance().getAddStickerOffset();
        }
        // the new coordinates are out of the range, reset
        if (x > getWidth() - Dimens.getInstance().getEmojiWidth() || y > getHeight() - Dimens.getInstance().getEmojiWidth()) {
            x = (getWidth() - Dimens.getInstance().getEmojiWidth()) / 2;
            y = (getHeight() - Dimens.getInstance().getEmojiWidth()) / 2;
        }
        clearForwardableMoves();
        TextStickerItem item = new TextStickerItem(this, x, y, getWidth(), getHeight(), activity.getCurrentMenuId());
        item.setPaint(mTextPaint,  mHelpPaint);
        mDrawItemList.add(item);
        mCurrentMoveIndex++;
        mCurrentDrawItem = item;
        item.setText(emoji);
    }

    /**
     * Scans the whole list from the end, including redo entries past mCurrentMoveIndex.
     */
    TextStickerItem getLastTextStickerItem() {
        for (int i = mDrawItemList.size() - 1; i >= 0; i--) {
            DrawItem item = mDrawItemList.get(i);
            if (item instanceof TextStickerItem) {
                return (TextStickerItem)item;
            }
        }
        return null;
    }

    public static interface TextStickerListener {
        void textStickerClicked();

        void textStickerCleared();
    }

    /**
     * Releases each item before clearing. The index returns to -1, so undo and redo both report
     * false afterwards.
     */
    public void reset() {
        for (DrawItem item : mDrawItemList) {
            item.release();
        }
        mDrawItemList.clear();
        mCurrentMoveIndex = -1;
    }

    /**
     * True only when at least one history entry is visible; a history that has been fully undone
     * counts as not edited.
     */
    public boolean isEdited() {
        return mDrawItemList != null && mDrawItemList.size() != 0 && mCurrentMoveIndex >= 0;
    }

    /**
     * Places the sticker at a fixed offset from the top-left corner, or one offset further down
     * and right from the selected image sticker. For example, with offset 40 and a selected
     * sticker at (100, 200), the new one goes to (140, 240). It resets to the corner once x passes
     * half the width or y nears the bottom.
     */
    public void addOneImageSticker(String path, boolean scaleToFitScreen) {
        _MyLog.d("add one image sticker started");
        ImageEditActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int x = Dimens.getInstance().getAddStickerOffset();
        int y = Dimens.getInstance().getAddStickerOffset();
        // translate from the last translated one
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof ImageStickerItem) {
            x = ((ImageStickerItem)mCurrentDrawItem).getLeft() + Dimens.getInstance().getAddStickerOffset();
            y = ((ImageStickerItem)mCurrentDrawItem).getTop() + Dimens.getInstance().getAddStickerOffset();
        }
        // the new coordinates are out of the range, reset
        if (x > getWidth() / 2 || y > getHeight() - Dimens.getInstance().getAddStickerOffset()) {
            x = Dimens.getInstance().getAddStickerOffset();
            y = Dimens.getInstance().getAddStickerOffset();
        }
        clearForwardableMoves();
        _MyLog.d("new image sticker");
        ImageStickerItem item = new ImageStickerItem(this, mHelpPaint, x, y, path, getWidth(), getHeight(), scaleToFitScreen, activity.getCurrentMenuId());
        item.setView(this);
        mDrawItemList.add(item);
        mCurrentMoveIndex++;
        mCurrentDrawItem = item;
        postInvalidate();
    }

    /**
     * Same placement and history rules as the path variant, but the sticker image comes from a
     * resource id and the paints are set after construction.
     */
    public void addOneImageSticker(int resId) {
        ImageEditActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int x = Dimens.getInstance().getAddStickerOffset();
        int y = Dimens.getInstance().getAddStickerOffset();
        // translate from the last translated one
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof ImageStickerItem) {
            x = ((ImageStickerItem) mCurrentDrawItem).getLeft() + Dimens.getInstance().getAddStickerOffset();
            y = ((ImageStickerItem) mCurrentDrawItem).getTop() + Dimens.getInstance().getAddStickerOffset();
        }
        // the new coordinates are out of the range, reset
        if (x > getWidth() / 2 || y > getHeight() - Dimens.getInstance().getAddStickerOffset()) {
            x = Dimens.getInstance().getAddStickerOffset();
            y = Dimens.getInstance().getAddStickerOffset();
        }
        clearForwardableMoves();
        ImageStickerItem item = new ImageStickerItem(this, x, y, resId, getWidth(), getHeight(), activity.getCurrentMenuId());
        item.setPaint(mPaint, mHelpPaint);
        item.setView(this);
        mDrawItemList.add(item);
        mCurrentMoveIndex++;
        mCurrentDrawItem = item;
        postInvalidate();
    }

    /**
     * Only the entry at the current index is checked for removal, so an empty text sticker
     * elsewhere in the history is left in place.
     */
    public void clearEmptyTextSticker() {
        // clean empty text stickers
        // deselect the current text sticker if it has no text
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem && ((TextStickerItem)mCurrentDrawItem).getText() == null) {
            mCurrentDrawItem = null;
        }

        // remove the text sticker at the current index if it has no text
        if (mDrawItemList.size() > 0 && mCurrentMoveIndex >= 0 && mCurrentMoveIndex < mDrawItemList.size()) {
            DrawItem item = mDrawItemList.get(mCurrentMoveIndex);
            if (item != null && item instanceof TextStickerItem && ((TextStickerItem) item).getText() == null) {
                mDrawItemList.remove(mCurrentMoveIndex);
                mCurrentMoveIndex--;
            }
        }
    }

    /**
     * Called by setMenuId when the text menu opens, so an empty sticker exists before any text is
     * typed. New stickers start at the left offset and vertically centered, or cascade from the
     * last text sticker, and reset when x passes half the width or y nears the bottom.
     */
    public void addOneTextStickerItem() {
        ImageEditActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // if there is already a new text sticker, skip adding a new one
        // else there will end up more than one new text stickers
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem && ((TextStickerItem)mCurrentDrawItem).getText() == null) {
            return;
        }

        int x = Dimens.getInstance().getAddStickerOffset();
        int y = getHeight() / 2;
        // translate from the last translated one
        TextStickerItem lastItem = getLastTextStickerItem();
        if (lastItem != null) {
            x = (int) lastItem.layout_x + Dimens.getInstance().getAddStickerOffset();
            y = (int) lastItem.layout_y + Dimens.getInstance().getAddStickerOffset();
        }
        // the new coordinates are out of the range, reset
        if (x > getWidth() / 2 || y > getHeight() - Dimens.getInstance().getAddStickerOffset()) {
            x = Dimens.getInstance().getAddStickerOffset();
            y = getHeight() / 2;
        }
        clearForwardableMoves();
        TextStickerItem item = new TextStickerItem(this, x, y, getWidth(), getHeight(), activity.getCurrentMenuId());
        item.setPaint(mTextPaint,  mHelpPaint);
        mDrawItemList.add(item);
        mCurrentMoveIndex++;
        mCurrentDrawItem = item;
        postInvalidate();
    }

    /**
     * Only redraws when a text sticker is selected. The styling setters below redraw in every
     * case.
     */
    public void setText(String text) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setText(text);
            invalidate();
        }
    }

    public void setTextColor(int color) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setTextColor(color);
        }
        invalidate();
    }

    public void setTextSize(int textSize) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setTextSize(textSize);
        }
        invalidate();
    }

    public void setTextGlowSize(float size) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setGlowSize(size);
        }
        invalidate();
    }

    /**
     * The color is also stored as the settings default, which getTextCurrentBackgroundColor
     * returns whenever no text sticker is selected.
     */
    public void setTextStickerBackgroundColor(int color) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setBackgroundColor(color);
        }
        ImageEditorLibSettings.setDefaultTextBackgroundColor(getContext(), color);
        invalidate();
    }

    public int getTextCurrentBackgroundColor() {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            return ((TextStickerItem)mCurrentDrawItem).getBackgroundColor();
        }
        return ImageEditorLibSettings.getDefaultTextBackgroundColor(getContext());
    }

    public void setTextGlowColor(int color) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setGlowColor(color);
        }
        ImageEditorLibSettings.setDefaultTextGlowColor(getContext(), color);
        invalidate();
    }

    public int getCurrentTextSize() {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            return ((TextStickerItem)mCurrentDrawItem).getTextSize();
        }
        return ImageEditorLibSettings.getDefaultTextSize(getContext());
    }

    /**
     * Without a selected text sticker, the distance defaults to 0 and the angle getter below
     * defaults to 45.
     */
    public int getCurrentShadowDistance() {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            return ((TextStickerItem)mCurrentDrawItem).getCurrentShadowDistance();
        }
        return 0;
    }

    public void setCurrentShadowDistance(int percent) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setCurrentShadowDistance(percent);
            invalidate();
        }
    }

    public int getCurrentShadowAngle() {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            return ((TextStickerItem)mCurrentDrawItem).getCurrentShadowAngle();
        }
        return 45;
    }

    public void setCurrentShadowAngle(int degree) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setCurrentShadowAngle(degree);
            invalidate();
        }
    }

    public void setCurrentShadowColor(int color) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setShadowColor(color);
            invalidate();
        }
    }

    public int getCurrentShadowColor() {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            return ((TextStickerItem)mCurrentDrawItem).getShadowColor();
        }
        return ImageEditorLibSettings.getDefaultTextShadowColor(getContext());
    }

    public int getGlowType() {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            return ((TextStickerItem)mCurrentDrawItem).getGlowType();
        }
        return ImageEditorLibSettings.getGlowType(getContext());
    }

    /**
     * The glow type is saved to settings even when no text sticker is selected, and getGlowType
     * falls back to that saved value.
     */
    public void setGlowType(int type) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setGlowType(type);
            invalidate();
        }
        ImageEditorLibSettings.setGlowType(getContext(), type);
    }

    public float getCurrentGlowSize() {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            return ((TextStickerItem)mCurrentDrawItem).getGlowSize();
        }
        return ImageEditorLibSettings.getDefaultGlowSize(getContext());
    }

    public void setTextBold(boolean bold) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setTextBold(bold);
        }
        invalidate();
    }

    public void setTextUnderline(boolean underline) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setTextUnderline(underline);
        }
        invalidate();
    }

    public void setTextItalic(boolean italic) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setTextItalic(italic);
        }
        invalidate();
    }

    public void setTextAlign(int textAlign) {
        if (mCurrentDrawItem != null && mCurrentDrawItem instanceof TextStickerItem) {
            ((TextStickerItem)mCurrentDrawItem).setTextAlign(textAlign);
        }
        invalidate();
    }

    /**
     * Every constructor calls init, so the paints and the empty history exist before any other
     * method runs.
     */
    public CustomEditView(Context context) {
        super(context);
        init(context);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        // A hardware layer is used so that the CLEAR and DST_OUT eraser modes draw correctly.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mActivitySR = null;

        mTextPaint = new TextPaint();
        mTextPaint.setColor(ImageEditorLibSettings.getDefaultTextColor(context));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(80);
        mTextPaint.setAntiAlias(true);
        // This later call wins, so the text paint ends up left aligned.
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);

        // CLEAR wipes everything under the stroke. onDraw draws ERASER_ALL items before the
        // overlay layer, so they clear the photo pixels too.
        mEraserAllPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.CLEAR));
        mEraserAllPaint.setAntiAlias(true);
        mEraserAllPaint.setDither(true);
        mEraserAllPaint.setStyle(Paint.Style.STROKE);
        mEraserAllPaint.setStrokeJoin(Paint.Join.ROUND);
        mEraserAllPaint.setStrokeCap(Paint.Cap.ROUND);

        // DST_OUT removes only what is already in the destination. Foreground eraser strokes are
        // drawn inside the overlay layer, so they erase earlier overlay strokes and leave the
        // photo underneath.
        mEraserForegroundPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
        mEraserForegroundPaint.setAntiAlias(true);
        mEraserForegroundPaint.setDither(true);
        mEraserForegroundPaint.setStyle(Paint.Style.STROKE);
        mEraserForegroundPaint.setStrokeJoin(Paint.Join.ROUND);
        mEraserForegroundPaint.setStrokeCap(Paint.Cap.ROUND);

        mMosaicPaint = new Paint();
        mMosaicPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));

        mCurrentMoveIndex = -1;
        mActivitySR = null;
        mDrawItemList = new ArrayList<DrawItem>();
        mDrawItemList.clear();
        mDownX = mDownY = 0;
        mMoved = false;

        // Black 4 pixel stroke, passed to items as their second paint.
        mHelpPaint.setColor(Color.BLACK);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(4);

        mMinWidthScaled = Dimens.getInstance().getAddDetectDistance();

    }

    /**
     * True when at least one entry is visible.
     */
    public boolean canUndo() {
        return mCurrentMoveIndex >= 0 && mDrawItemList.size() > 0;
    }

    /**
     * True when entries exist past the index; for example, size 3 with index 1 can redo.
     */
    public boolean canRedo() {
        return mDrawItemList.size() > 0
                && mDrawItemList.size() > (mCurrentMoveIndex + 1);
    }

    /**
     * Moves one entry forward and selects it.
     */
    public void redo() {
        if (!canRedo()) {
            return;
        }
        mCurrentMoveIndex++;

        if (mDrawItemList.size() > 0 && mCurrentMoveIndex >= 0) {
            mCurrentDrawItem = mDrawItemList.get(mCurrentMoveIndex);
        }

        postInvalidate();
    }

    public void updatePaintColors() {
        if (mCurrentDrawItem != null) {
            mCurrentDrawItem.updateColors(getContext());
            postInvalidate();
        }
    }

    /**
     * Stroke size is only refreshed for shapes and arrows; other selections are ignored.
     */
    public void updateCurrentShapeBrushSize() {
        if (mCurrentDrawItem != null && (mCurrentDrawItem instanceof ShapePaintItem || mCurrentDrawItem instanceof ArrowPaintItem)) {
            mCurrentDrawItem.updateStrokeSize(getContext());
            postInvalidate();
        }
    }

    /**
     * Entries are not removed, only hidden past the index, so redo can show them again. At index
     * -1 nothing is selected.
     */
    public void undo() {
        if (!canUndo()) {
            return;
        }
        mCurrentMoveIndex--;

        if (mDrawItemList.size() > 0 && mCurrentMoveIndex >= 0) {
            mCurrentDrawItem = mDrawItemList.get(mCurrentMoveIndex);
        } else {
            mCurrentDrawItem = null;
        }

        postInvalidate();
    }

    /**
     * Must be called before touches work: customOnTouchEvent, the add methods and
     * drawingItemSameAsMenu all give up without the activity.
     */
    public void setCallback(ImageEditActivity callback) {
        mActivitySR = new SoftReference<ImageEditActivity>(callback);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();

        canvas.drawBitmap(mBitmap, mImageMatrix, null);

        // draw eraser-all
        for (int i = 0; i <= mCurrentMoveIndex && i < mDrawItemList.size(); i++) {
            DrawItem item = mDrawItemList.get(i);
            canvas.save();
            Matrix m = MathUtils.matrixTake();
            m.setScale(item.getBaseScaleX() * getWidth(), item.getBaseScaleY() * getHeight());
            canvas.concat(m);
            if (item.getShapeType() == Constants.ShapeType.ERASER_ALL) {
                // The selection look is drawn only for the top visible item, and only while its
                // menu is the active one.
                item.draw(canvas, drawingItemSameAsMenu(item) && i == mCurrentMoveIndex, false);
            }
            canvas.restore();
        }

        // Keeping the overlay in its own layer limits foreground erasers and the SRC_IN mosaic
        // step to overlay pixels, so the photo below is left alone.
        int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);

        for (int i = 0; i <= mCurrentMoveIndex && i < mDrawItemList.size(); i++) {
            DrawItem item = mDrawItemList.get(i);
            canvas.save();
            Matrix m = MathUtils.matrixTake();
            m.setScale(item.getBaseScaleX() * getWidth(), item.getBaseScaleY() * getHeight());
            canvas.concat(m);
            // Mosaic and blur items are recognized by menu id, not by shape type.
            if (item.getMenuId() == R.id.main_menu_mosaic || item.getMenuId() == R.id.main_menu_blur) {
                Bitmap cacheBitmap = item.getMenuId() == R.id.main_menu_mosaic ? mMosaicCacheBitmap : mBlurCacheBitmap;
                if (cacheBitmap == null || cacheBitmap.isRecycled()) {
                    // The pooled matrix is returned and the save is popped before skipping, so the
                    // save count stays balanced while the cache is not ready yet.
                    MathUtils.matrixGiven(m);
                    canvas.restore();
                    continue;
                }
                // The cache is smaller than the view, so its whole area is stretched over the full
                // view rectangle.
                srcRect.set(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
                desRect.set(0, 0, getWidth(), getHeight());
                int layerCount = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
                // draw path
                item.draw(canvas, false, false);
                // draw images with xfermode
                canvas.drawBitmap(cacheBitmap, srcRect, desRect, mMosaicPaint);
                canvas.restoreToCount(layerCount);
                // This second draw happens after the nested layer is restored, so the SRC_IN
                // composite cannot clip it.
                if (drawingItemSameAsMenu(item) && i == mCurrentMoveIndex) {
                    item.draw(canvas, true, true);
                }
            } else if (item.getShapeType() != Constants.ShapeType.ERASER_ALL) {
                item.draw(canvas, drawingItemSameAsMenu(item) && i == mCurrentMoveIndex, false);
            }
            MathUtils.matrixGiven(m);
            canvas.restore();
        }
        canvas.restoreToCount(count);
    }

    /**
     * False whenever the activity is gone.
     */
    boolean drawingItemSameAsMenu(DrawItem item) {
        ImageEditActivity activity = mActivitySR == null ? null
                : mActivitySR.get();

        if (activity == null) {
            return false;
        }

        return activity.getCurrentMenuId() == item.getMenuId();
    }

    /**
     * Renders the visible items onto another canvas, such as an export bitmap. The view rectangle
     * is fitted into the canvas with CENTER, and no selection frames are drawn. mBitmap is not
     * drawn here. For example, a 500x400 view on a 2000x1600 canvas is scaled by 4.
     */
    public void drawToDestination(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        canvas.save();
        srcRectF.set(0, 0, getWidth(), getHeight());
        desRectF.set(0, 0, w, h);

        Matrix m = MathUtils.matrixTake();
        m.setRectToRect(srcRectF, desRectF, Matrix.ScaleToFit.CENTER);

        canvas.concat(m);

        for (int i = 0; i <= mCurrentMoveIndex; i++) {
            DrawItem item = mDrawItemList.get(i);
            canvas.save();
            Matrix mm = MathUtils.matrixTake();
            mm.setScale(item.getBaseScaleX() * getWidth(), item.getBaseScaleY() * getHeight());
            canvas.concat(mm);
            if (item.getShapeType() == Constants.ShapeType.ERASER_ALL) {
                item.draw(canvas, false, false);
            }
            canvas.restore();
        }
        // After the fitting concat, coordinates are in view space, so the layer bounds use the
        // view size.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        for (int i = 0; i <= mCurrentMoveIndex; i++) {
            DrawItem item = mDrawItemList.get(i);
            canvas.save();
            Matrix mm = MathUtils.matrixTake();
            mm.setScale(item.getBaseScaleX() * getWidth(), item.getBaseScaleY() * getHeight());
            canvas.concat(mm);

            if (item.getMenuId() == R.id.main_menu_mosaic || item.getMenuId() == R.id.main_menu_blur) {
                Bitmap cacheBitmap = item.getMenuId() == R.id.main_menu_mosaic ? mMosaicCacheBitmap : mBlurCacheBitmap;
                if (cacheBitmap == null || cacheBitmap.isRecycled()) {
                    MathUtils.matrixGiven(mm);
                    canvas.restore();
                    continue;
                }
                srcRect.set(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight());
                desRect.set(0, 0, getWidth(), getHeight());
                int saveCount = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
                item.draw(canvas, false, false);
                canvas.drawBitmap(cacheBitmap, srcRect, desRect, mMosaicPaint);
                canvas.restoreToCount(saveCount);
            }
            else if (item.getShapeType() != Constants.ShapeType.ERASER_ALL) {
                item.draw(canvas, false, false);
            }
            MathUtils.matrixGiven(mm);
            canvas.restore();
        }
        canvas.restoreToCount(count);

        MathUtils.matrixGiven(m);
        canvas.restore();

    }

    /**
     * Bakes items into the cache source. It finds the last mosaic or blur entry in the whole list
     * and draws only the non-mosaic items before it, or all of them when there is none. For
     * example, with [brush, text, mosaic, brush] and index 3, only the first brush and the text
     * are drawn.
     */
    private void drawToDestinationForMosaicBlur(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        canvas.save();
        // The fit uses the measured size, while items are scaled by getWidth()/getHeight() below.
        srcRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        desRectF.set(0, 0, w, h);

        Matrix m = MathUtils.matrixTake();
        m.setRectToRect(srcRectF, desRectF, Matrix.ScaleToFit.CENTER);

        canvas.concat(m);

        int lastMosaicIdx = -1;
        for (int j = mDrawItemList.size() - 1; j >= 0; j--) {
            DrawItem item = mDrawItemList.get(j);
            if (item.getMenuId() == R.id.main_menu_mosaic || item.getMenuId() ==  R.id.main_menu_blur) {
                // there is a mosaic item
                lastMosaicIdx = j;
                break;
            }
        }
        // ERASER_ALL items up to the index are drawn whatever their position relative to
        // lastMosaicIdx.
        for (int i = 0; i <= mCurrentMoveIndex; i++) {
            DrawItem item = mDrawItemList.get(i);
            canvas.save();
            Matrix mm = MathUtils.matrixTake();
            mm.setScale(item.getBaseScaleX() * getWidth(), item.getBaseScaleY() * getHeight());
            canvas.concat(mm);
            if (item.getShapeType() == Constants.ShapeType.ERASER_ALL) {
                item.draw(canvas, false, false);
            }
            canvas.restore();
        }
        int count = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);

        for (int i = 0; i <= mCurrentMoveIndex; i++) {
            if (i < lastMosaicIdx || lastMosaicIdx == -1) {
                DrawItem item = mDrawItemList.get(i);
                if (item.getMenuId() == R.id.main_menu_mosaic || item.getMenuId() == R.id.main_menu_blur) {
                    continue;
                }
                canvas.save();
                Matrix mm = MathUtils.matrixTake();
                mm.setScale(item.getBaseScaleX() * getWidth(), item.getBaseScaleY() * getHeight());
                canvas.concat(mm);
                if (item.getShapeType() != Constants.ShapeType.ERASER_ALL) {
                    item.draw(canvas, false, false);
                }
                MathUtils.matrixGiven(mm);
                canvas.restore();
            }
        }
        canvas.restoreToCount(count);

        MathUtils.matrixGiven(m);
        canvas.restore();
    }

    /**
     * Handles only touches that the enclosing group has already turned into CustomMotionEvents. It
     * returns false, leaving the touch unhandled, when there is no activity or no menu is active.
     * Otherwise it consumes the event.
     */
    public boolean customOnTouchEvent(EditViewGroup.CustomMotionEvent event) {
        int action = event.getAction();
        action = action & MotionEvent.ACTION_MASK;
        float cx = 0, cy = 0;

        cx = event.getX();
        cy = event.getY();

        ImageEditActivity activity = getActivity();
        if (activity == null) {
            return false;
        }
        if (activity.getCurrentMenuId() == R.id.main_menu_none) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = cx;
                mLastY = cy;
                mCurrentMode = handleDown(cx, cy);
                break;
            case MotionEvent.ACTION_UP:
                handleUp();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isCurrentShapeBrushOrEraser()) {
                    // Small moves are ignored without updating mLastX/mLastY, so the distance
                    // builds up until one step passes 5 screen pixels. For example, at scale 0.5
                    // an 8 unit move counts as 4 and is dropped.
                    if (Math.abs(cx - mLastX) * mCurrentScale[0] > 5 || Math.abs(cy - mLastY) * mCurrentScale[1] > 5) {
                        handleMove(cx, cy);
                        mLastX = cx;
                        mLastY = cy;
                        invalidate();
                    }
                } else {
                    handleMove(cx, cy);
                }
                break;
        }
        return true;
    }

    /**
     * A brush stroke is marked done here, which protects it from cancelUndonePaints, and is then
     * deselected. For other modes, a down and up on a text sticker's box without passing the move
     * distance counts as a click. The activity is told on every up.
     */
    void handleUp() {
        if (isCurrentShapeBrushOrEraser()) {
            if (mCurrentDrawItem != null && mCurrentDrawItem instanceof BrushPaintItem) {
                ((BrushPaintItem)mCurrentDrawItem).getDrawPath().setDone();
            }
            mCurrentDrawItem = null;
            invalidate();
        }
        else {
            if (mCurrentDrawItem instanceof TextStickerItem && mCurrentMode == State.MOVE_MODE && !mMoved && mListener != null) {
                mListener.textStickerClicked();
            }
            if (mCurrentMode == State.MOVE_MODE || mCurrentMode == State.ROTATE_MODE) {
                invalidate();
            }
            mCurrentMode = State.IDLE_MODE;
        }

        ImageEditActivity activity = mActivitySR == null ? null : mActivitySR
                .get();
        if (activity != null) {
            activity.paintUpdated();
        }
    }

    /**
     * In brush mode the path is extended from the previous point with quadTo. Otherwise the
     * gesture state decides: ADDING creates an item once the drag is long enough, SCALE_ADDED
     * resizes or rotates the item just created, and MOVE or ROTATE move the selected item.
     */
    void handleMove(float cx, float cy) {
        if (isCurrentShapeBrushOrEraser()) {
            if (mCurrentDrawItem != null && mCurrentDrawItem instanceof BrushPaintItem) {
                ((BrushPaintItem)mCurrentDrawItem).getDrawPath().quadTo(mLastX, mLastY, cx, cy);
            }
        }
        else {
            if (mCurrentMode == State.ADDING_MODE) {
                if (mShapeType == Constants.ShapeType.ARROW) {
                    addArrowPaintItemIfNeeded(cx, cy);
                } else {
                    addShapePaintItemIfNeeded(cx, cy);
                }
            } else if (mCurrentMode == State.SCALE_ADDED_MODE) {
                if (mCurrentDrawItem != null) {
                    if (mShapeType == Constants.ShapeType.ARROW) {
                        ArrowPaintItem drawItem = (ArrowPaintItem) mCurrentDrawItem;
                        // The arrow is driven by deltas, so mLastX/mLastY must move along with
                        // each step.
                        drawItem.updateRotate(cx - mLastX, cy - mLastY, mLastX, mLastY);
                        mLastX = cx;
                        mLastY = cy;
                    } else {
                        ShapePaintItem drawItem = (ShapePaintItem) mCurrentDrawItem;
                        // The box is rebuilt from the fixed down point on every move rather than
                        // from deltas, so mLastX/mLastY are not needed.
                        updateHelpBoxByAddingPos(mAddingPos, mDownX, mDownY, cx, cy, drawItem.getHelpRect());
                    }
                    invalidate();
                }
            } else {
                if (mCurrentDrawItem != null) {
                    if (mCurrentDrawItem instanceof ShapePaintItem) {
                        ShapePaintItem drawItem = (ShapePaintItem) mCurrentDrawItem;
                        moveOrRotateDrawItemIfNeeded(drawItem, cx, cy);
                    } else if (mCurrentDrawItem instanceof ArrowPaintItem) {
                        ArrowPaintItem drawItem = (ArrowPaintItem) mCurrentDrawItem;
                        moveOrRotateArrowPaintItemIfNeeded(drawItem, cx, cy);
                    } else if (mCurrentDrawItem instanceof TextStickerItem) {
                        moveOrRotateDrawItemIfNeeded((TextStickerItem)mCurrentDrawItem, cx, cy);
                    } else if (mCurrentDrawItem instanceof ImageStickerItem) {
                        moveOrRotateDrawItemIfNeeded((ImageStickerItem)mCurrentDrawItem, cx, cy);
                    }
                }

            }
        }
    }

    /**
     * In move mode, translates by the delta since the previous point and sets mMoved once the
     * total offset from the down point passes the move detect distance. In rotate mode it passes
     * the delta and the previous point to the arrow.
     */
    private void moveOrRotateArrowPaintItemIfNeeded(ArrowPaintItem drawItem, float cx, float cy) {
        if (mCurrentMode == State.MOVE_MODE) {
            drawItem.updatePos(cx - mLastX, cy - mLastY);
            invalidate();
            mLastX = cx;
            mLastY = cy;

            if (Math.abs((int) (cx - mDownX)) > Dimens.getInstance().getMoveDetectDistance()
                    || Math.abs((int) (cy - mDownY)) > Dimens.getInstance().getMoveDetectDistance()) {
                mMoved = true;
            }
        } else if (mCurrentMode == State.ROTATE_MODE) {
            drawItem.updateRotate(cx - mLastX, cy - mLastY, mLastX, mLastY);
            invalidate();
            mLastX = cx;
            mLastY = cy;
        }
    }

    /**
     * Same as the arrow variant, except that rotate mode also scales, using only the delta.
     */
    private void moveOrRotateDrawItemIfNeeded(DrawItem drawItem, float cx, float cy) {
        if (mCurrentMode == State.MOVE_MODE) {
            drawItem.updatePos(cx - mLastX, cy - mLastY);
            invalidate();
            mLastX = cx;
            mLastY = cy;
            if (Math.abs((int) (cx - mDownX)) > Dimens.getInstance().getMoveDetectDistance()
                    || Math.abs((int) (cy - mDownY)) > Dimens.getInstance().getMoveDetectDistance()) {
                mMoved = true;
            }
        } else if (mCurrentMode == State.ROTATE_MODE) {
            drawItem.updateRotateAndScale(cx - mLastX, cy - mLastY);
            invalidate();
            mLastX = cx;
            mLastY = cy;
        }
    }

    ImageEditActivity getActivity() {
        if (mActivitySR != null) {
            return mActivitySR.get();
        }
        return null;
    }

    /**
     * The parameters shadow the fields of the same name and carry the current pointer; the fields
     * are not updated here. A shape is created only when both sides of the drag exceed
     * mMinWidthScaled, and the quadrant is chosen relative to the down point, with ties falling to
     * AddingRB. For example, down (100, 100), pointer (40, 160) and minimum 30 gives dx 60 and dy
     * 60, so AddingLB.
     */
    private void addShapePaintItemIfNeeded(float mLastX, float mLastY) {
        ImageEditActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        int minDX = (int) Math.abs(mLastX - mDownX);
        int minDY = (int) Math.abs(mLastY - mDownY);
        if (minDX > mMinWidthScaled && minDY > mMinWidthScaled) {
            clearForwardableMoves();
            mCurrentDrawItem = new ShapePaintItem(this, activity.getCurrentMenuId(), mShapeType, getWidth(), getHeight());
            mCurrentDrawItem.setPaint(mPaint, mHelpPaint);
            mDrawItemList.add(mCurrentDrawItem);

            mCurrentMoveIndex++;
            mCurrentMode = State.SCALE_ADDED_MODE;
            if (mLastX < mDownX && mLastY < mDownY) {
                mAddingPos = AddingPos.AddingLT;
            } else if (mLastX < mDownX && mLastY > mDownY) {
                mAddingPos = AddingPos.AddingLB;
            } else if (mLastX > mDownX && mLastY < mDownY) {
                mAddingPos = AddingPos.AddingRT;
            } else {
                mAddingPos = AddingPos.AddingRB;
            }
            ShapePaintItem drawItem = (ShapePaintItem) mCurrentDrawItem;
            updateHelpBoxByAddingPos(mAddingPos, mDownX, mDownY, mLastX, mLastY, drawItem.getHelpRect());
            // A mosaic or blur shape needs the caches, so they are rebuilt when one is created.
            if (mCurrentDrawItem.getMenuId() == R.id.main_menu_mosaic || mCurrentDrawItem.getMenuId() == R.id.main_menu_blur) {
                initCache();
            }
            invalidate();
        }
    }

    /**
     * Keeps the down point as one corner and the pointer as the opposite one, with each side at
     * least mMinWidthScaled even when the pointer crosses back over the down point. For example,
     * AddingLT with down (200, 200), pointer (190, 120) and minimum 30 gives x1 = 170, because 10
     * < 30, and y1 = 120, so the box is (170, 120, 200, 200).
     */
    private void updateHelpBoxByAddingPos(AddingPos addingPos, float mDownX, float mDownY, float mLastX, float mLastY, RectF helpRect) {
        float x1, y1, x2, y2;
        if (addingPos == AddingPos.AddingLT) {
            x1 = mDownX - mLastX < mMinWidthScaled ? mDownX - mMinWidthScaled : mLastX;
            y1 = mDownY - mLastY < mMinWidthScaled ? mDownY - mMinWidthScaled : mLastY;
            x2 = mDownX;
            y2 = mDownY;
        } else if (addingPos == AddingPos.AddingLB) {
            x1 = mDownX - mLastX < mMinWidthScaled ? mDownX - mMinWidthScaled : mLastX;
            y1 = mDownY;
            x2 = mDownX;
            y2 = mLastY - mDownY < mMinWidthScaled ? mDownY + mMinWidthScaled : mLastY;
        } else if (addingPos == AddingPos.AddingRT) {
            x1 = mDownX;
            y1 = mDownY - mLastY < mMinWidthScaled ? mDownY - mMinWidthScaled : mLastY;
            x2 = mLastX - mDownX < mMinWidthScaled ? mDownX + mMinWidthScaled : mLastX;
            y2 = mDownY;
        } else {
            x1 = mDownX;
            y1 = mDownY;
            x2 = mLastX - mDownX < mMinWidthScaled ? mDownX + mMinWidthScaled : mLastX;
            y2 = mLastY - mDownY < mMinWidthScaled ? mDownY + mMinWidthScaled : mLastY;
        }
        helpRect.left = x1;
        helpRect.top = y1;
        helpRect.right = x2;
        helpRect.bottom = y2;
    }

    /**
     * Unlike shapes, an arrow is created once either side of the drag exceeds the minimum. The
     * fields are set to the pointer because later SCALE_ADDED moves feed deltas from them into
     * updateRotate.
     */
    private void addArrowPaintItemIfNeeded(float mLastX, float mLastY) {
        int minDX = (int) Math.abs(mLastX - mDownX);
        int minDY = (int) Math.abs(mLastY - mDownY);
        if (minDX > mMinWidthScaled || minDY > mMinWidthScaled) {
            clearForwardableMoves();
            mCurrentDrawItem = new ArrowPaintItem(this, getWidth(), getHeight());
            mCurrentDrawItem.setPaint(mPaint, mHelpPaint);
            mDrawItemList.add(mCurrentDrawItem);

            mCurrentMoveIndex++;
            mCurrentMode = State.SCALE_ADDED_MODE;
            ArrowPaintItem drawItem = (ArrowPaintItem) mCurrentDrawItem;
            drawItem.initHelpRect(mDownX, mDownY, mLastX, mLastY);
            this.mLastX = mLastX;
            this.mLastY = mLastY;
            invalidate();
        }
    }

    /**
     * Drops every redo entry past the index before a new item is appended. For example, size 5
     * with index 2 removes entries 4 and 3. At index -1 it empties the list.
     */
    private void clearForwardableMoves() {
        while (mDrawItemList.size() > 0 && mDrawItemList.size() - 1 > mCurrentMoveIndex) {
            mDrawItemList.remove(mDrawItemList.size() - 1);
        }
    }

    /**
     * Removes the current entry together with every entry after it, then selects the new last one.
     * For example, size 5 with index 2 leaves two entries and index 1.
     */
    private void clearMovesFromCurrentIndex() {
        if (mCurrentMoveIndex >= 0 && mCurrentMoveIndex <= mDrawItemList.size() - 1) {
            mDrawItemList.remove(mCurrentMoveIndex);
            while (mDrawItemList.size() > 0 && mDrawItemList.size() > mCurrentMoveIndex) {
                mDrawItemList.remove(mDrawItemList.size() - 1);
            }
            if (mDrawItemList.size() > 0) {
                mCurrentDrawItem = mDrawItemList.get(mDrawItemList.size() - 1);
                mCurrentMoveIndex = mDrawItemList.size() - 1;
            } else {
                mCurrentMoveIndex = -1;
                mCurrentDrawItem = null;
            }
        }
    }

    /**
     * The two eraser types get their composite paints; every other type uses the shared stroke
     * paint.
     */
    Paint getPaintFromShapeType(Constants.ShapeType type) {
        switch (type) {
            case ERASER_FOREGROUND:
                return mEraserForegroundPaint;
            case ERASER_ALL:
                return mEraserAllPaint;
        }
        return mPaint;
    }

    /**
     * Switching to a brush or eraser clears the selection, so later moves and setters do not act
     * on the previously selected item.
     */
    public void setShapeType(Constants.ShapeType mShapeType) {
        this.mShapeType = mShapeType;
        if (isCurrentShapeBrushOrEraser() && mCurrentDrawItem != null) {
            mCurrentDrawItem = null;
        }
    }

    /**
     * customOnTouchEvent has already checked the activity before calling this. A brush or eraser
     * down starts a new stroke at the point, drops redo entries, appends it and makes it the top
     * entry. Otherwise the selected item is hit tested only when it belongs to the active menu. A
     * miss falls back to ADDING_MODE for drag-created shape types, and to IDLE_MODE for everything
     * else.
     */
    State handleDown(float cx, float cy) {
        ImageEditActivity activity = mActivitySR == null ? null : mActivitySR
                .get();
        if (activity != null) {
            activity.onActionDown();
        }

        mDownX = cx;
        mDownY = cy;
        if (isCurrentShapeBrushOrEraser()) {
            BrushPaintItem drawItem = new BrushPaintItem(this, activity.getCurrentMenuId(), mShapeType, getWidth(), getHeight());
            drawItem.setPaint(getPaintFromShapeType(mShapeType), null);
            drawItem.getDrawPath().moveTo(cx, cy);
            mCurrentDrawItem = drawItem;
            clearForwardableMoves();
            mDrawItemList.add(mCurrentDrawItem);
            mCurrentMoveIndex = mDrawItemList.size() - 1;
        }
        else {
            State result = State.IDLE_MODE;
            if (mCurrentDrawItem != null && drawingItemSameAsMenu(mCurrentDrawItem)) {
                if (mCurrentDrawItem instanceof ShapePaintItem) {
                    ShapePaintItem drawItem = (ShapePaintItem) mCurrentDrawItem;
                    result = checkShapePaintItemDown(drawItem, cx, cy);
                }
                else if (mCurrentDrawItem instanceof ArrowPaintItem) {
                    result = checkArrowPaintItemDown((ArrowPaintItem)mCurrentDrawItem, cx, cy);
                }
                else if (mCurrentDrawItem instanceof TextStickerItem) {
                    result = checkTextStickerItemDown((TextStickerItem)mCurrentDrawItem, cx, cy);
                }
                else if (mCurrentDrawItem instanceof ImageStickerItem) {
                    result = checkImageStickerItemDown((ImageStickerItem)mCurrentDrawItem, cx, cy);
                }
            }

            if (result != State.IDLE_MODE) {
                return result;
            }
            if (canBeAddingMode()) {
                result = State.ADDING_MODE;
            }
            return result;
        }
        return State.IDLE_MODE;
    }

    /**
     * These are the types created by dragging out a box or line in handleMove.
     */
    boolean canBeAddingMode() {
        return mShapeType == Constants.ShapeType.RECTANGLE || mShapeType == Constants.ShapeType.CIRCLE
            || mShapeType == Constants.ShapeType.POLYGON || mShapeType == Constants.ShapeType.STAR
            || mShapeType == Constants.ShapeType.HEART || mShapeType == Constants.ShapeType.ARROW;
    }

    /**
     * Tests in order: delete handle, rotate handle, inside the box. Delete drops the shape and
     * every entry after it.
     */
    private State checkShapePaintItemDown(ShapePaintItem mCurrentDrawItem, float cx, float cy) {
        Rect deleteRect = mCurrentDrawItem.getDeleteRect();
        if (deleteRect.contains((int) cx, (int) cy)) {
            clearMovesFromCurrentIndex();
            invalidate();
            return State.IDLE_MODE;
        }
        Rect rotateRect = mCurrentDrawItem.getRotateRect();
        if (rotateRect.contains((int) cx, (int) cy)) {
            mLastX = rotateRect.centerX();
            mLastY = rotateRect.centerY();
            return State.ROTATE_MODE;
        }
        if (mCurrentDrawItem.detectInHelpBox(cx, cy)) {
            mLastX = cx;
            mLastY = cy;
            mMoved = false;
            return State.MOVE_MODE;
        }
        if (canBeAddingMode()) {
            return State.ADDING_MODE;
        } else {
            return State.IDLE_MODE;
        }
    }

    /**
     * Removes only the current entry, then selects the list's last item and moves the index to the
     * end. Any entries that were after the removed one therefore become visible.
     */
    private void removeCurrentItem() {
        mDrawItemList.remove(mCurrentMoveIndex);
        if (mDrawItemList.size() > 0) {
            mCurrentDrawItem = mDrawItemList.get(mDrawItemList.size() - 1);
            mCurrentMoveIndex = mDrawItemList.size() - 1;
        } else {
            mCurrentMoveIndex = -1;
            mCurrentDrawItem = null;
        }
    }

    /**
     * Like the shape check, but delete removes only this entry and notifies the listener. A miss
     * returns IDLE_MODE so handleDown can decide on adding. A hit inside the box resets
     * mDownX/mDownY, so move detection and the click test in handleUp are measured from this
     * point.
     */
    State checkTextStickerItemDown(TextStickerItem item, float cx, float cy) {
        if (item != null) {
            Rect deleteRect = item.getDeleteRect();
            if (deleteRect.contains((int) cx, (int) cy)) {
                removeCurrentItem();
                if (mListener != null) {
                    mListener.textStickerCleared();
                }
                invalidate();
                return State.IDLE_MODE;
            }
            Rect rotateRect = item.getRotateRect();
            if (rotateRect.contains((int) cx, (int) cy)) {
                mLastX = rotateRect.centerX();
                mLastY = rotateRect.centerY();
                return State.ROTATE_MODE;
            }
            if (item.detectInHelpBox(cx, cy)) {
                mLastX = cx;
                mLastY = cy;
                mDownX = mLastX;
                mDownY = mLastY;
                mMoved = false;
                return State.MOVE_MODE;
            }
        }
        return State.IDLE_MODE;
    }

    /**
     * Same as the text sticker check but without the listener call. mMoved is left unchanged.
     */
    State checkImageStickerItemDown(ImageStickerItem item, float cx, float cy) {
        if (item != null) {
            Rect deleteRect = item.getDeleteRect();
            if (deleteRect.contains((int) cx, (int) cy)) {
                removeCurrentItem();
                invalidate();
                return State.IDLE_MODE;
            }
            Rect rotateRect = item.getRotateRect();
            if (rotateRect.contains((int) cx, (int) cy)) {
                mLastX = rotateRect.centerX();
                mLastY = rotateRect.centerY();
                return State.ROTATE_MODE;
            }
            if (item.detectInHelpBox(cx, cy)) {
                mLastX = cx;
                mLastY = cy;
                mDownX = mLastX;
                mDownY = mLastY;
                return State.MOVE_MODE;
            }
        }
        return State.IDLE_MODE;
    }

    /**
     * Same order and outcomes as the shape check, applied to an arrow's handles and box.
     */
    private State checkArrowPaintItemDown(ArrowPaintItem mCurrentDrawItem, float cx, float cy) {
        Rect deleteRect = mCurrentDrawItem.getDeleteRect();
        if (deleteRect.contains((int) cx, (int) cy)) {
            clearMovesFromCurrentIndex();
            invalidate();
            return State.IDLE_MODE;
        }
        Rect rotateRect = mCurrentDrawItem.getRotateRect();
        if (rotateRect.contains((int) cx, (int) cy)) {
            mLastX = rotateRect.centerX();
            mLastY = rotateRect.centerY();
            return State.ROTATE_MODE;
        }
        if (mCurrentDrawItem.detectInHelpBox(cx, cy)) {
            mLastX = cx;
            mLastY = cy;
            mMoved = false;
            return State.MOVE_MODE;
        }
        if (canBeAddingMode()) {
            return State.ADDING_MODE;
        } else {
            return State.IDLE_MODE;
        }
    }

    /**
     * Static, so it holds the view only through the callback set in setParam, which must be called
     * before execute.
     */
    static class InitCacheTask extends AsyncTask<Bitmap, Void, Pair<Bitmap, Bitmap>> {

        int mWidth, mHeight, mMosaicRadius, mBlurRadius;
        CustomEditView callback;

        public void setParam(int width, int height, int mosaicRadius, int blurRadius, CustomEditView callback) {
            this.callback = callback;
            mWidth = width;
            mHeight = height;
            mMosaicRadius = mosaicRadius;
            mBlurRadius = blurRadius;
        }

        @Override
        protected void onPostExecute(Pair<Bitmap, Bitmap> objects) {
            super.onPostExecute(objects);
            if (isCancelled()) {
                if (objects.first != null && !objects.first.isRecycled()) {
                    objects.first.recycle();
                }
                if (objects.second != null && !objects.second.isRecycled()) {
                    objects.second.recycle();
                }
            }
            else {
                callback.initDone(objects);
            }
        }

        @Override
        protected void onCancelled(Pair<Bitmap, Bitmap> objects) {
            // a cancelled task gets this call instead of onPostExecute, whose cancelled branch recycles its bitmaps
            if (objects != null) {
                onPostExecute(objects);
            }
        }

        @Override
        protected Pair<Bitmap, Bitmap> doInBackground(Bitmap... bitmaps) {
            Bitmap b = bitmaps[0];
            if (b == null || b.isRecycled()) { return null; }

            Bitmap mosaicCacheBitmap = PhotoProcessing.mosaicBitmap(b, mMosaicRadius);
            // the source bitmap is blurred in place and used as the blur cache
            PhotoProcessing.blurBitmap(b, mBlurRadius);
            Pair<Bitmap, Bitmap> objects = new Pair<Bitmap, Bitmap>(mosaicCacheBitmap, b);
            return objects;
        }
    }

    /**
     * Latest cache task; initCache cancels it before starting a replacement.
     */
    InitCacheTask initCacheTask;

    /**
     * Rebuilds both caches so that new radius settings take effect.
     */
    public void updateRadius() {
        initCache();
        postInvalidate();
    }

    /**
     * Passing the current bitmap again returns early so it is not recycled. forceLayout flags the
     * view for a fresh measure on the next layout pass, and onMeasure then fits the view and
     * rebuilds the caches.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (mBitmap == bitmap) {
            return;
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;
        forceLayout();
    }

    public void setMenuId(int id) {
        // The gesture state is reset so that no stale mode carries over to the new menu. The text
        // menu adds an empty sticker right away, and paint, mosaic and blur all draw with brush
        // strokes.
        mCurrentMode = State.IDLE_MODE;
        if (id == R.id.main_menu_text) {
            mShapeType = Constants.ShapeType.NONE;
            addOneTextStickerItem();
        } else if (id == R.id.main_menu_paint || id == R.id.main_menu_mosaic || id == R.id.main_menu_blur) {
            mShapeType = Constants.ShapeType.BRUSH;
        } else {
            mShapeType = Constants.ShapeType.NONE;
        }
        postInvalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public boolean isReady() {
        return mBitmap != null && !mBitmap.isRecycled() && getWidth() > 0 && getHeight() > 0;
    }

    /**
     * Recycles the photo and both caches and drops the references, so onDraw and initCache do
     * nothing afterwards.
     */
    public void release() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        if (mMosaicCacheBitmap != null && !mMosaicCacheBitmap.isRecycled()) {
            mMosaicCacheBitmap.recycle();
        }
        mMosaicCacheBitmap = null;
        if (mBlurCacheBitmap != null && !mBlurCacheBitmap.isRecycled()) {
            mBlurCacheBitmap.recycle();
        }
        mBlurCacheBitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (mBitmap == null || mBitmap.isRecycled()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        float bitmapRatio;
        int width = widthSize;
        int height = heightSize;
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(w, widthSize);
            } else {
                width = w;
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(h, heightSize);
            } else {
                height = h;
            }
        }

        mImageMatrix.reset();
        float scale;
        if (width > 0 && height > 0 && (width < mBitmap.getWidth() || height < mBitmap.getHeight())) {
            float bitmapViewRatio = (float) width / height;
            bitmapRatio = (float) mBitmap.getWidth() / mBitmap.getHeight();
            if (bitmapViewRatio > bitmapRatio) {
                width = (int) (height * bitmapRatio);
            } else {
                height = (int) (width / bitmapRatio);
            }
            // convert from original -> displaying width
            scale = (float) width / mBitmap.getWidth();
            mImageMatrix.setScale(scale, scale);
        }
        super.onMeasure(width, height);
        setMeasuredDimension(width, height);
        // Every measure rebuilds the caches and updates each item's base scale to the new size.
        initCache();
        if (mDrawItemList != null) {
            for (DrawItem item : mDrawItemList) {
                item.setBaseScale(width, height);
            }
        }
    }

    @Override
    public void onOuterMatrixChanged(EditViewGroup group) {
        Matrix m = MathUtils.matrixTake();
        group.getOuterMatrix(m);
        mCurrentScale = MathUtils.getMatrixScale(m);
        MathUtils.matrixGiven(m);
    }

    /**
     * Runs on the main thread from onPostExecute. first is the mosaic cache and second the blur
     * cache.
     */
    public void initDone(Pair<Bitmap, Bitmap> objects) {
        mMosaicCacheBitmap = objects.first;
        mBlurCacheBitmap = objects.second;
        postInvalidate();
    }


    /**
     * Builds the bitmap the caches are computed from, at one third of the photo's width with
     * matching height. For example, 3000x2000 gives 1000x666. It falls back to full size when a
     * third would be zero or the height rounds to zero; a 5x3 photo gives w 1 and h 1 * 3 / 5 = 0,
     * so it stays 5x3. The photo is drawn scaled into it, and the earlier overlay items are baked
     * on top.
     */
    Bitmap getCacheSource(Bitmap sourceBitmap) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }
        int w = sourceBitmap.getWidth() / 3;
        int h = sourceBitmap.getHeight() / 3;
        if (w > 0 && h > 0 && sourceBitmap.getWidth() > w && sourceBitmap.getHeight() > h) {
            h = w * sourceBitmap.getHeight() / sourceBitmap.getWidth();
        } else {
            w = sourceBitmap.getWidth();
            h = sourceBitmap.getHeight();
        }
        if (h <= 0) {
            w = sourceBitmap.getWidth();
            h = sourceBitmap.getHeight();
        }
        Bitmap outBitmap = Bitmap.createBitmap(w,
                h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outBitmap);
        Rect srcRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Rect dstRect = new Rect(0, 0, w, h);

        canvas.drawBitmap(sourceBitmap, srcRect, dstRect, null);
        drawToDestinationForMosaicBlur(canvas);
        return outBitmap;
    }

}
