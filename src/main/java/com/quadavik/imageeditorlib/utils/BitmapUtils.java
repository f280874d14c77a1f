/*
 * Static bitmap helpers: drawing drawables into new bitmaps, decoding an image shrunk toward a
 * requested size and turned upright from its EXIF tag, and writing bitmaps as PNG through PNGJ or
 * as JPEG through the native PhotoProcessing code. decodeBitmapFromUriOrPath reads the image
 * bounds first, picks a power-of-two sample size with calculateInSampleSize, decodes, rotates, and
 * returns a mutable ARGB_8888 bitmap or null. When CommonUtilities.isAboveQ() is true the string
 * is opened as a content URI through the content resolver; otherwise it is used as a file path.
 */
package com.quadavik.imageeditorlib.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.exifinterface.media.ExifInterface;

import ar.com.hjg.pngj.ImageInfo;
import ar.com.hjg.pngj.ImageLineInt;
import ar.com.hjg.pngj.PngWriter;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.mountaintech.nativephotoprocessor.PhotoProcessing;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;

import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Sizes are in dp and converted to pixels; a drawable that is not a VectorDrawable leaves the
     * new bitmap transparent.
     */
    public static Bitmap createBitmapFromVector(Context context, @DrawableRes int drawableId, float widthOfDP, float heightOfDP) {
        int width = DensityUtil.dip2px(widthOfDP);
        int height = DensityUtil.dip2px(heightOfDP);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        Drawable vectorDrawable = context.getResources().getDrawable(drawableId, null);
        if (vectorDrawable instanceof VectorDrawable) {
            vectorDrawable.setBounds(0, 0, width, height);
            vectorDrawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Copies every pixel into one int array first (1000×1000 takes 4 MB), then writes 8-bit rows
     * with an alpha channel; compressionLevel goes straight to PngWriter.
     */
    public static void writeBitmapToPng(Bitmap bitmap, String saveToPng, int compressionLevel) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);

        ImageInfo header_preview = new ImageInfo(w, h, 8, true);
        try (FileOutputStream fos = new FileOutputStream(saveToPng)) {
            PngWriter png_writer = new PngWriter(fos, header_preview);
            png_writer.setCompLevel(compressionLevel);
            int[] buf;
            // One ImageLineInt is reused; its scanline is passed to PhotoProcessing.handleOneLine
            // with the pixel array, width and row index before each writeRow.
            ImageLineInt line = new ImageLineInt(header_preview);
            int[] sl;

            for (int y = 0; y < header_preview.rows; y++)   // no interlaced
            {
                sl = line.getScanline();
                buf = argb;
                PhotoProcessing.handleOneLine(sl, buf, w, y, header_preview.cols);
                png_writer.writeRow(line, y);
            }
            // end() finishes the PNG before try-with-resources closes the stream.
            png_writer.end();
        }
    }

    public static void writeBitmapToJpeg(Bitmap bitmap, String saveToJpeg, int quality) throws Exception {
        // The native encoder is set up once, fed rows top to bottom, and released in finally even
        // if a row fails.
        PhotoProcessing.initJPEG(bitmap.getWidth(), bitmap.getHeight(), saveToJpeg, quality);
        try {
            for (int i = 0; i<bitmap.getHeight(); ++i) {
                PhotoProcessing.writeJPEGLine(bitmap, i);
            }
        } finally {
            PhotoProcessing.releaseJPEG();
        }
    }

    /**
     * Bitmap resources are decoded directly; anything else is drawn at its intrinsic size, which
     * must be positive for createBitmap.
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, @DrawableRes int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);

        if (drawable instanceof BitmapDrawable) {
            return BitmapFactory.decodeResource(context.getResources(), drawableId);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // mutate() gives the wrapped drawable its own state, so drawing it here does not alter
            // other users of the resource.
            drawable = (DrawableCompat.wrap(drawable)).mutate();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * reqSize bounds both width and height; returns null if the image cannot be opened or decoded.
     */
    public static Bitmap decodeBitmapFromUriOrPath(Context context, String uriOrPath, int reqSize) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (CommonUtilities.isAboveQ()) {
            InputStream input = null;
            try {
                {
                    Cursor cursor = context.getContentResolver().query(Uri.parse(uriOrPath), null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int relativePathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH);
                            if (relativePathIndex >= 0) {
                                String relativePath = cursor.getString(relativePathIndex);
                                if (ImageEditorLibSettings.getRelativePath().equals(relativePath)) {
                                }
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // The first decode only fills outWidth and outHeight; the stream is reopened
                // because that pass consumed it.
                input = context.getContentResolver().openInputStream(Uri.parse(uriOrPath));

                BitmapFactory.decodeStream(input, null, options);

                options.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
                options.inJustDecodeBounds = false;

                input.close();
                input = context.getContentResolver().openInputStream(Uri.parse(uriOrPath));

                bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();

            } catch (Exception e) {
                // Any failure while opening or decoding returns null; finally still closes the
                // stream.
                return null;
            } finally {
                try {
                    if(input != null) {
                        input.close();
                    }
                }
                catch (Throwable ignore) {
                }
            }

            if (null == bitmap) {
                return null;
            }
        } else {
            // Same two-pass bounds-then-decode sequence, reading the file path directly.
            BitmapFactory.decodeFile(uriOrPath, options);
            options.inSampleSize = calculateInSampleSize(options, reqSize, reqSize);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(uriOrPath, options);

            if (null == bitmap) {
                return null;
            }
        }

        int orientation;
        try {
            ExifInterface exifInterface;
            if (CommonUtilities.isAboveQ()) {
                // On the URI branch EXIF is read from a third, separately opened stream.
                try (InputStream input = context.getContentResolver().openInputStream(Uri.parse(uriOrPath))) {
                    exifInterface = new ExifInterface(input);
                }
            } else {
                exifInterface = new ExifInterface(uriOrPath);
            }
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        }
        catch (Throwable ignore) {
            // Unreadable EXIF leaves the bitmap unrotated.
            orientation = ExifInterface.ORIENTATION_UNDEFINED;
        }

        // Only the 90, 180 and 270 rotations are applied; other orientation values leave the
        // bitmap as decoded.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            bitmap = PhotoProcessing.rotate(bitmap, 90);
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            bitmap = PhotoProcessing.rotate(bitmap, 180);
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            bitmap = PhotoProcessing.rotate(bitmap, 270);
        }

        // Callers always get a mutable ARGB_8888 bitmap; the decoded original is recycled after
        // copying.
        if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            final Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = bmp;
        }

        return bitmap;
    }

    //Helper methods
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Takes the larger rounded-up ratio of actual to requested size: 4000×3000 with 1024 gives
        // ceil(3.91)=4 and ceil(2.93)=3, so 4; an image already within bounds gives 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = (int) Math.ceil((float)height / (float)reqHeight);
            final int halfWidth = (int) Math.ceil((float)width / (float)reqWidth);
            inSampleSize = halfHeight > halfWidth ? halfHeight: halfWidth;
        }

        // Round up to the next power of two
        int power = 1;
        // Rounds up to a power of two, so 3000×2000 with 1024 gives ratio 3 and returns 4, never
        // shrinking less than the ratio.
        while (power < inSampleSize) {
            power *= 2;
        }
        if (power != inSampleSize) {
            return power;
        }

        return inSampleSize;
    }
}
