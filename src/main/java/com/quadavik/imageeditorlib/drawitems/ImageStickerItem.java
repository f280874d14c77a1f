/*
 * Holds one sticker bitmap on the edit view, with its position, scale and rotation, and draws it
 * with a framing box plus delete and rotate handles. Each constructor sizes the handles and calls
 * loadBitmap. That method decodes the image from a resource id, a file path or a content URI on a
 * worker thread, stores it under the object lock, then runs handleBitmapLoaded on the main thread.
 * Each draw rebuilds mHelpBoxRect and the handle rects, which updateRotateAndScale,
 * detectInHelpBox and the getters then read. release recycles the bitmap; a load that finishes
 * after release recycles its result as well.
 */
package com.quadavik.imageeditorlib.drawitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.quadavik.imageeditorlib.Dimens;
import com.quadavik.imageeditorlib.DrawablePool;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib._MyLog;
import com.quadavik.imageeditorlib.utils.BitmapUtils;
import com.quadavik.imageeditorlib.utils.RectUtil;
import com.quadavik.imageeditorlib.view.CustomEditView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageStickerItem extends DrawItem {
    /**
     * Pixels added on each side of the image when drawImage builds the help box, so the outline
     * sits just outside the bitmap.
     */
    int mPadding = 2;
    /**
     * Rebuilt by drawImage on every draw from the layout origin, the image size and mPadding, then
     * scaled; its center is the pivot for rotation, handles and hit tests.
     */
    private RectF mHelpBoxRect = new RectF();
    //下面用来放准备要画的那个按钮
    private Rect mDeleteDstRect = new Rect();
    //下面用来放准备要画的旋转缩放按钮
    private Rect mRotateDstRect = new Rect();

    /**
     * Rotation in degrees and uniform scale factor; both are written to the parcel so a restored
     * sticker keeps them.
     */
    public float mRotateAngle = 0f;
    public float mScale = 1f;
    /**
     * -1 means no resource; the image is then read from mUriStr.
     */
    private int mResId = -1;

    /**
     * Top-left of the unscaled image in view coordinates, passed to drawImage as whole pixels.
     */
    public float layout_x;
    public float layout_y;
    private String mUriStr;
    private Bitmap mImage;
    private Point mPoint = new Point(0, 0);
    /**
     * 1 when mUriStr is a filesystem path, 0 when it is a content URI; kept as an int so it
     * parcels with writeInt.
     */
    int mIsPath = 0;
    /**
     * True only for items rebuilt from a Parcel; it stops handleBitmapLoaded from replacing the
     * saved scale with the initial fit.
     */
    boolean mIsRestored = true;
    /**
     * Read and written only while holding this object's lock, shared by release and the loader's
     * synchronized block.
     */
    private boolean mReleased;

    /**
     * Only the second paint is kept; it outlines the help box, and drawPaint is ignored.
     */
    @Override
    public void setPaint(Paint drawPaint, Paint rectPaint) {
        mHelpPaint = rectPaint;
    }

    Paint mHelpPaint;

    /**
     * Builds a sticker from a resource id; mHelpPaint is not set here and comes only from
     * setPaint.
     */
    public ImageStickerItem(CustomEditView view, int x, int y, int resId, float baseScaleX, float baseScaleY, int menuId) {
        super(baseScaleX, baseScaleY, view);
        mMenuId = menuId;
        mIsRestored = false;
        mImage = null;
        mResId = resId;
        layout_x = x;
        layout_y = y;
        // Both handles are squares of the control button width; their position is set later in
        // draw.
        int wh = Dimens.getInstance().getControlButtonWidth();
        mDeleteDstRect.set(0, 0, wh, wh);
        mRotateDstRect.set(0, 0, wh, wh);
        mIsPath = 0;
        loadBitmap();
    }

    /**
     * Builds a sticker from a file path (isPath true) or a content URI string.
     */
    public ImageStickerItem(CustomEditView view, Paint helpPaint, int x, int y, String uriStr, float baseScaleX, float baseScaleY, boolean isPath, int menuId) {
        super(baseScaleX, baseScaleY, view);
        mMenuId = menuId;
        mIsPath = isPath ? 1 : 0;
        mIsRestored = false;
        mHelpPaint = helpPaint;
        mImage = null;
        mResId = -1;
        mUriStr = uriStr;
        layout_x = x;
        layout_y = y;
        int wh = Dimens.getInstance().getControlButtonWidth();
        mDeleteDstRect.set(0, 0, wh, wh);
        mRotateDstRect.set(0, 0, wh, wh);
        loadBitmap();
    }

    /**
     * Field order here must match the reads in the Parcel constructor exactly, or every later
     * value is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(layout_x);
        dest.writeFloat(layout_y);
        dest.writeFloat(mRotateAngle);
        dest.writeFloat(mScale);
        dest.writeInt(mResId);
        dest.writeString(mUriStr);
        dest.writeInt(mIsPath);
    }

    public static final Parcelable.Creator<ImageStickerItem> CREATOR = new Parcelable.Creator<ImageStickerItem>() {

        @Override
        public ImageStickerItem createFromParcel(Parcel source) {
            return new ImageStickerItem(source);
        }

        @Override
        public ImageStickerItem[] newArray(int size) {
            return new ImageStickerItem[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel wrote them, then reloads the bitmap, since
     * the bitmap itself is not parcelled.
     */
    public ImageStickerItem(Parcel source) {
        super(source);
        mIsRestored = true;
        layout_x = source.readFloat();
        layout_y = source.readFloat();
        mRotateAngle = source.readFloat();
        mScale = source.readFloat();
        mResId = source.readInt();
        mUriStr = source.readString();
        mIsPath = source.readInt();
        int wh = Dimens.getInstance().getControlButtonWidth();
        mDeleteDstRect.set(0, 0, wh, wh);
        mRotateDstRect.set(0, 0, wh, wh);
        loadBitmap();
    }

    /**
     * Returns without loading when the view is gone. Each call makes its own single-thread
     * executor; shutdown after execute still lets the queued task run, and the thread ends once it
     * finishes.
     */
    public void loadBitmap() {
        _MyLog.d("start image sticker load bitmap");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        View tmp_view = null;
        if(viewSR != null)
            tmp_view = viewSR.get();
        if(tmp_view==null)
            return;
        Context context = tmp_view.getContext();
        Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            Bitmap bmp = null;
            _MyLog.d("image sticker load executor  start");
            // Resource stickers go through the vector drawable helper and skip the sampling below.
            if (mResId != -1) {
                bmp = BitmapUtils.getBitmapFromVectorDrawable(appContext, mResId);
            } else {
                try {
                    _MyLog.d("image sticker load executor 1");

                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass reads only the dimensions into options.outWidth without
                    // allocating pixels.
                    options.inJustDecodeBounds = true;
                    String customDir = ImageEditorLibSettings.getCustomStickerDir(appContext);
                    if (mIsPath == 1) {
                        File file = new File(mUriStr);
                        // If the file is missing or unreadable, outWidth stays 0, so the sample
                        // size below falls back to 1.
                        if (file.exists() && file.canRead()) {
                            BitmapFactory.decodeFile(mUriStr, options);
                        }
                    } else {
                        Uri uri = Uri.parse(mUriStr);
                        Rect r = new Rect();

                        _MyLog.d("image sticker load executor 2");
                        ParcelFileDescriptor parcelFileDescriptor = appContext.getContentResolver().openFileDescriptor(uri, "r");

                        _MyLog.d("image sticker load executor 22");
                        BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), r, options);

                        _MyLog.d("image sticker load executor 23");
                        // Copies the content behind the same descriptor into the custom sticker
                        // directory, named by the current time in milliseconds.
                        String filename = customDir + "/" + Long.valueOf(System.currentTimeMillis()).toString();
                        CommonUtilities.copyFile(new File(filename),
                                new FileInputStream(parcelFileDescriptor.getFileDescriptor()));
                        try {
                            parcelFileDescriptor.close();
                        } catch (Throwable e) {

                        }
                        _MyLog.d("image sticker load executor 3");
                    }

                    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
                    int displayWidth = metrics.widthPixels;
                    // Sampling aims for about two thirds of the display width. Example: display
                    // 1080 gives 720; a 3000 px wide image gives 3000/720 = 4; a 500 px image
                    // gives 0, clamped to 1. The decoder rounds inSampleSize down to a power of
                    // two.
                    int fixedWidth = displayWidth * 2 / 3;

                    int sampleSizeW = options.outWidth / fixedWidth;

                    int sampleSize = sampleSizeW;
                    sampleSize = sampleSize > 0 ? sampleSize : 1;

                    options.inSampleSize = sampleSize;
                    options.inJustDecodeBounds = false;
                    if (mIsPath == 1) {
                        bmp = BitmapFactory.decodeFile(mUriStr, options);
                    } else {

                        // Opens the URI a second time because the first descriptor was closed
                        // after the bounds pass and the copy.
                        Uri uri = Uri.parse(mUriStr);
                        Rect r = new Rect();
                        ParcelFileDescriptor parcelFileDescriptor = appContext.getContentResolver().openFileDescriptor(uri, "r");
                        InputStream is = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                        bmp = BitmapFactory.decodeStream(is, r, options);

                        try {
                            parcelFileDescriptor.close();
                            is.close();
                        } catch (Throwable e) {

                        }
                    }
                    // Normalises every bitmap to ARGB_8888 with a mutable copy, then recycles the
                    // original.
                    if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
                        Bitmap tmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                        bmp.recycle();
                        bmp = tmp;
                    }
                } catch (Exception ex) {
                    bmp = null;
                    _MyLog.d("image sticker load image failed:" + ex);
                }
            }

            // Here this is the sticker, since lambdas share the enclosing instance. If release
            // already ran, calling it again under the same lock recycles the bitmap that just
            // arrived.
            synchronized (this) {
                mImage = bmp;
                if (mReleased)
                    release();
            }
            // Layout work and invalidation must run on the main looper.
            handler.post(() -> {
                handleBitmapLoaded();
            });
        });
        executor.shutdown();
    }

    /**
     * Runs on the main thread after a load, finished or failed. It sizes the box to the bitmap
     * and, for new stickers only, fits wide images.
     */
    public void handleBitmapLoaded() {
        View tmp_view = null;
        if(viewSR != null)
            tmp_view = viewSR.get();
        if(tmp_view==null)
            return;
        Context context = tmp_view.getContext();
        _MyLog.d("image sticker image loaded");
        // Empty rects contain no point, so the box and handles can no longer be hit.
        if (mImage == null) {
            mHelpBoxRect.set(0, 0, 0, 0);
            mDeleteDstRect.set(0, 0, 0, 0);
            mRotateDstRect.set(0, 0, 0, 0);
            return;
        }
        mHelpBoxRect.set(0, 0, mImage.getWidth(), mImage.getHeight());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;

        // Fresh stickers wider than half the display are scaled to exactly half. Example: display
        // 1080 and image 800 give mScale 1080/1600 = 0.675. The box is scaled, moved so its corner
        // sits at the requested point, and scaled back by 1/mScale. Its left and top, truncated to
        // whole pixels, become the new origin.
        if (!mIsRestored) {
            if (mImage.getWidth() > displayWidth / 2) {
                mScale = displayWidth / (mImage.getWidth() * 2.f);
                RectUtil.scaleRect(mHelpBoxRect, mScale);
                float movex = layout_x - mHelpBoxRect.left;
                float movey = layout_y - mHelpBoxRect.top;
                mHelpBoxRect.offset(movex, movey);
                RectUtil.scaleRect(mHelpBoxRect, 1f / mScale);
                layout_x = (int) mHelpBoxRect.left;
                layout_y = (int) mHelpBoxRect.top;
            }
        }
        // postInvalidate asks the view to redraw so the loaded sticker appears.
        tmp_view.postInvalidate();
    }

    /**
     * Reflects the box from the last draw, not layout_x directly.
     */
    public int getLeft() {
        return (int) (mHelpBoxRect.left);
    }

    public int getTop() {
        return (int) (mHelpBoxRect.top);
    }

    /**
     * Returns the live rect, which draw moves every frame.
     */
    public Rect getDeleteRect() {
        return mDeleteDstRect;
    }

    public Rect getRotateRect() {
        return mRotateDstRect;
    }

    /**
     * Only moves the origin; the box and handles follow on the next draw.
     */
    @Override
    public void updatePos(float disx, float disy) {
        layout_x += disx;
        layout_y += disy;
    }

    /**
     * Treats (dx, dy) as a drag of the rotate handle's center. The scale factor is the new
     * distance from the box center over the old one: a handle 100 px away dragged to 150 px gives
     * 1.5.
     */
    @Override
    public void updateRotateAndScale(float dx, float dy) {
        float centerX = mHelpBoxRect.centerX();
        float centerY = mHelpBoxRect.centerY();
        //本次操作的点
        float x = mRotateDstRect.centerX();
        float y = mRotateDstRect.centerY();

        float the_dis = (float) Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
        float dis = (float) Math.sqrt((dx + x - centerX) * (dx + x - centerX) + (dy + y - centerY) * (dy + y - centerY));
        float scale = dis / the_dis;
        mScale *= scale;
        // A shrink is undone and rotation skipped when the box's Dimens measure times the factor
        // falls below the add-detect distance.
        if ((Dimens.getInstance().getRectCrossAngleDis(mHelpBoxRect) * scale < Dimens.getInstance().getAddDetectDistance())
                    && scale < 1f) {
            mScale = mScale / scale;
            return;
        }

        // cosine of the angle between the handle vector before and after the move
        double cos_angle = ((x - centerX) * (dx + x - centerX) + (y - centerY) * (dy + y - centerY)) / (dis * the_dis);
        // acos is only defined on [-1, 1]; any other value skips the rotation step.
        if (cos_angle > 1 || cos_angle < -1) {
            return;
        }
        float cross = ((x - centerX) * (dy + y - centerY) - (dx + x - centerX) * (y - centerY));
        // With y pointing down, a positive cross product is a clockwise turn on screen, matching
        // Canvas.rotate's positive direction.
        int sign = cross > 0 ? 1 : -1;
        float m_angle = sign * (float) Math.toDegrees(Math.acos(cos_angle));
        mRotateAngle += m_angle;

    }

    /**
     * drawImage must run first because it rebuilds mHelpBoxRect, which places the handles. The
     * handles are repositioned even when the help box is hidden, so hit tests stay current.
     */
    @Override
    public void draw(Canvas canvas, boolean showHelpRect, boolean doingMultitouch) {
        View tmp_view = null;
        if(viewSR != null)
            tmp_view = viewSR.get();
        if(tmp_view==null)
            return;
        Context context = tmp_view.getContext();
        if (mImage == null) {
            return;
        }
        drawImage(canvas, (int) layout_x, (int) layout_y, mScale, mRotateAngle);

        // Half the handle width centers each handle on its box corner before the handle rects are
        // rotated about the box center.
        int padding = mDeleteDstRect.width() >> 1;
        mDeleteDstRect.offsetTo((int) (mHelpBoxRect.left - padding), (int) (mHelpBoxRect.top - padding));
        mRotateDstRect.offsetTo((int) (mHelpBoxRect.right - padding), (int) (mHelpBoxRect.bottom - padding));

        RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);

        if (!showHelpRect) {
            return;
        }

        // Only the outline is drawn rotated; the handles were already rotated as rects.
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.drawRoundRect(mHelpBoxRect, 10, 10, mHelpPaint);
        canvas.restore();

        // Drawables come from the shared pool, so their bounds are reset on every draw.
        Drawable drawableDelete = DrawablePool.getInstance(context).getDrawable(R.drawable.ic_edit_delete);
        Drawable drawableRotate = DrawablePool.getInstance(context).getDrawable(R.drawable.edit_rotate);

        drawableDelete.setBounds(mDeleteDstRect);
        drawableDelete.draw(canvas);
        drawableRotate.setBounds(mRotateDstRect);
        drawableRotate.draw(canvas);
    }

    /**
     * Example: a 100x50 image at (10,20) with mPadding 2 gives box (8,18,112,72). target keeps
     * that unscaled box, so the bitmap stretches into it including padding. Canvas scale and
     * rotate about the scaled box's center give the final placement.
     */
    public void drawImage(Canvas canvas, int x, int y, float scale, float angle) {
        if (mImage == null) {
            return;
        }

        mHelpBoxRect.set(x - mPadding, y - mPadding, x + mImage.getWidth() + mPadding, y + mImage.getHeight() + mPadding);
        Rect target = new Rect((int) mHelpBoxRect.left, (int) mHelpBoxRect.top, (int) mHelpBoxRect.right, (int) mHelpBoxRect.bottom);
        RectUtil.scaleRect(mHelpBoxRect, scale);
        canvas.save();
        canvas.scale(scale, scale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.rotate(angle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        Rect rect = new Rect();
        rect.set(0, 0, mImage.getWidth(), mImage.getHeight());
        canvas.drawBitmap(mImage, rect, target, null);
        canvas.restore();
    }

    /**
     * Rotates the touch point back by the sticker angle about the box center, then tests it
     * against the unrotated box. Coordinates are truncated to int first.
     */
    public boolean detectInHelpBox(float x, float y) {
        mPoint.set((int) x, (int) y);
        RectUtil.rotatePoint(mPoint, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), -mRotateAngle);
        if (mHelpBoxRect.contains(mPoint.x, mPoint.y)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Safe to call twice, since only an unrecycled bitmap is recycled. mReleased makes a load
     * still in flight recycle its bitmap once it arrives.
     */
    @Override
    public synchronized void release() {
        mReleased = true;
        if (mImage != null && !mImage.isRecycled()) {
            mImage.recycle();
        }
        mImage = null;
    }
}
