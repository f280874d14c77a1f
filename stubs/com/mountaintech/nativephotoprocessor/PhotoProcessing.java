// Stand-in for the native image processor (libNativeImageProcessor's Java API): the same work done in Java.
package com.mountaintech.nativephotoprocessor;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoProcessing {

    // the JPEG being written row by row
    private static Bitmap sJpegBitmap;
    private static String sJpegPath;
    private static int sJpegQuality;

    // a new bitmap: the source turned clockwise by 90, 180 or 270 degrees
    public static Bitmap rotate(Bitmap src, int angle) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int turns = ((angle % 360) + 360) % 360 / 90;
        int ow = (turns % 2 == 0) ? w : h;
        int oh = (turns % 2 == 0) ? h : w;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx, ny;
                switch (turns) {
                    case 1:
                        nx = h - 1 - y;
                        ny = x;
                        break;
                    case 2:
                        nx = w - 1 - x;
                        ny = h - 1 - y;
                        break;
                    case 3:
                        nx = y;
                        ny = w - 1 - x;
                        break;
                    default:
                        nx = x;
                        ny = y;
                        break;
                }
                out[ny * ow + nx] = in[y * w + x];
            }
        }
        Bitmap result = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, ow, 0, 0, ow, oh);
        return result;
    }

    // a new bitmap of the source in square blocks, each the average colour of its pixels; the block side grows with radius
    public static Bitmap mosaicBitmap(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int block = Math.max(2, radius * 2);
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int by = 0; by < h; by += block) {
            int ey = Math.min(by + block, h);
            for (int bx = 0; bx < w; bx += block) {
                int ex = Math.min(bx + block, w);
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int c = px[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                int avg = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        px[y * w + x] = avg;
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(px, 0, w, 0, 0, w, h);
        return result;
    }

    // blurs the bitmap in place: three box-blur passes (close to a gaussian) of the given radius
    public static void blurBitmap(Bitmap bitmap, int radius) {
        if (radius < 1 || !bitmap.isMutable()) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, tmp, w, h, radius, true);
            boxBlur(tmp, px, w, h, radius, false);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
    }

    // one box-blur pass along rows (horizontal) or columns, edges clamped
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, clamp(i, len), w, horizontal)];
                sa += c >>> 24;
                sr += (c >> 16) & 0xFF;
                sg += (c >> 8) & 0xFF;
                sb += c & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                out[index(line, i, w, horizontal)] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                int cOut = in[index(line, clamp(i - r, len), w, horizontal)];
                int cIn = in[index(line, clamp(i + r + 1, len), w, horizontal)];
                sa += (cIn >>> 24) - (cOut >>> 24);
                sr += ((cIn >> 16) & 0xFF) - ((cOut >> 16) & 0xFF);
                sg += ((cIn >> 8) & 0xFF) - ((cOut >> 8) & 0xFF);
                sb += (cIn & 0xFF) - (cOut & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    // one row of ARGB pixels into a pngj RGBA scanline
    public static void handleOneLine(int[] scanline, int[] argb, int width, int row, int cols) {
        int offset = row * width;
        for (int x = 0; x < cols; x++) {
            int c = argb[offset + x];
            scanline[x * 4] = (c >> 16) & 0xFF;
            scanline[x * 4 + 1] = (c >> 8) & 0xFF;
            scanline[x * 4 + 2] = c & 0xFF;
            scanline[x * 4 + 3] = c >>> 24;
        }
    }

    // starts a JPEG of width x height at path, quality 0..100
    public static synchronized void initJPEG(int width, int height, String path, int quality) {
        releaseBuffer();
        sJpegBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sJpegPath = path;
        sJpegQuality = Math.max(0, Math.min(100, quality));
    }

    // takes row `row` of the bitmap into the JPEG
    public static synchronized void writeJPEGLine(Bitmap bitmap, int row) {
        if (sJpegBitmap == null || row < 0 || row >= sJpegBitmap.getHeight()) {
            return;
        }
        int w = Math.min(bitmap.getWidth(), sJpegBitmap.getWidth());
        int[] line = new int[w];
        bitmap.getPixels(line, 0, w, 0, row, w, 1);
        // JPEG has no alpha: transparent pixels are laid on white
        for (int x = 0; x < w; x++) {
            int c = line[x];
            int a = c >>> 24;
            if (a != 0xFF) {
                int r = (((c >> 16) & 0xFF) * a + 0xFF * (0xFF - a)) / 0xFF;
                int g = (((c >> 8) & 0xFF) * a + 0xFF * (0xFF - a)) / 0xFF;
                int b = ((c & 0xFF) * a + 0xFF * (0xFF - a)) / 0xFF;
                line[x] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        sJpegBitmap.setPixels(line, 0, w, 0, row, w, 1);
    }

    // encodes the rows written and closes the file
    public static synchronized void releaseJPEG() throws IOException {
        if (sJpegBitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(sJpegPath)) {
            if (!sJpegBitmap.compress(Bitmap.CompressFormat.JPEG, sJpegQuality, out)) {
                throw new IOException("JPEG encoding failed: " + sJpegPath);
            }
        } finally {
            releaseBuffer();
        }
    }

    private static void releaseBuffer() {
        if (sJpegBitmap != null && !sJpegBitmap.isRecycled()) {
            sJpegBitmap.recycle();
        }
        sJpegBitmap = null;
        sJpegPath = null;
    }

    // the image kept in the processor's memory: nothing in this app stores one
    public static Bitmap restoreBitmapFromNative() {
        return null;
    }
}
