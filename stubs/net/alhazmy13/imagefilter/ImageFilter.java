// Stand-in for alhazmy13's ImageFilter library (net.alhazmy13.imagefilter.ImageFilter): the filters FilterImageView applies, worked on the bitmap in place.
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;

public class ImageFilter {

    public enum Filter {
        /**
         * The library's enum has more filters than these, such as BLOCK, LOMO and SOFT_GLOW.
         */
        GRAY, GOTHAM, HDR, INVERT, LIGHT, NEON, OIL, OLD, PIXELATE, RELIEF, SKETCH, TV, MOTION_BLUR
    }

    /**
     * Applies the filter to the bitmap in place and returns it. Options: LIGHT (centerX, centerY, radius),
     * NEON (red, green, blue, threshold), OIL (range), PIXELATE (size), RELIEF (level), SKETCH (radius),
     * MOTION_BLUR (xLength, yLength).
     */
    public static Bitmap applyFilter(Bitmap bitmap, Filter filter, Object... options) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        switch (filter) {
            case GRAY:
                gray(px);
                break;
            case GOTHAM:
                gotham(px);
                break;
            case HDR:
                hdr(px, w, h);
                break;
            case INVERT:
                invert(px);
                break;
            case LIGHT:
                light(px, w, h, num(options, 0), num(options, 1), num(options, 2));
                break;
            case NEON:
                neon(px, w, h, (int) num(options, 0), (int) num(options, 1), (int) num(options, 2), num(options, 3));
                break;
            case OIL:
                oil(px, w, h, (int) num(options, 0));
                break;
            case OLD:
                old(px, w, h);
                break;
            case PIXELATE:
                pixelate(px, w, h, (int) num(options, 0));
                break;
            case RELIEF:
                relief(px, w, h, (int) num(options, 0));
                break;
            case SKETCH:
                sketch(px, w, h, (int) num(options, 0));
                break;
            case TV:
                tv(px, w, h);
                break;
            case MOTION_BLUR:
                motionBlur(px, w, h, (int) num(options, 0), (int) num(options, 1));
                break;
        }
        // This stub writes the result back into the given bitmap, which must therefore be mutable,
        // while the library builds and returns a new bitmap.
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static float num(Object[] options, int index) {
        return ((Number) options[index]).floatValue();
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }

    private static int a(int p) {
        return p >>> 24;
    }

    private static int r(int p) {
        return (p >> 16) & 0xff;
    }

    private static int g(int p) {
        return (p >> 8) & 0xff;
    }

    private static int b(int p) {
        return p & 0xff;
    }

    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int lum(int p) {
        return (r(p) * 299 + g(p) * 587 + b(p) * 114) / 1000;
    }

    private static void gray(int[] px) {
        for (int i = 0; i < px.length; i++) {
            int l = lum(px[i]);
            px[i] = argb(a(px[i]), l, l, l);
        }
    }

    private static void invert(int[] px) {
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            px[i] = argb(a(p), 255 - r(p), 255 - g(p), 255 - b(p));
        }
    }

    /** Cold, half desaturated, high contrast. */
    private static void gotham(int[] px) {
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int l = lum(p);
            float r = (l * 0.6f + r(p) * 0.4f - 128) * 1.3f + 128 - 10;
            float g = (l * 0.6f + g(p) * 0.4f - 128) * 1.3f + 128;
            float b = (l * 0.6f + b(p) * 0.4f - 128) * 1.3f + 128 + 20;
            px[i] = argb(a(p), clamp(r), clamp(g), clamp(b));
        }
    }

    /** Box blur of the given radius on each colour channel (alpha kept), clamped at the edges. */
    private static int[] boxBlur(int[] px, int w, int h, int radius) {
        int[] tmp = new int[px.length];
        int[] out = new int[px.length];
        int n = 2 * radius + 1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sr = 0, sg = 0, sb = 0;
                for (int k = -radius; k <= radius; k++) {
                    int xx = Math.min(w - 1, Math.max(0, x + k));
                    int p = px[y * w + xx];
                    sr += r(p);
                    sg += g(p);
                    sb += b(p);
                }
                tmp[y * w + x] = argb(a(px[y * w + x]), sr / n, sg / n, sb / n);
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sr = 0, sg = 0, sb = 0;
                for (int k = -radius; k <= radius; k++) {
                    int yy = Math.min(h - 1, Math.max(0, y + k));
                    int p = tmp[yy * w + x];
                    sr += r(p);
                    sg += g(p);
                    sb += b(p);
                }
                out[y * w + x] = argb(a(px[y * w + x]), sr / n, sg / n, sb / n);
            }
        }
        return out;
    }

    /** Local contrast: each pixel pushed away from its neighbourhood's mean, a little more saturated. */
    private static void hdr(int[] px, int w, int h) {
        int[] blur = boxBlur(px, w, h, 2);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int q = blur[i];
            float r = r(p) + (r(p) - r(q)) * 1.5f;
            float g = g(p) + (g(p) - g(q)) * 1.5f;
            float b = b(p) + (b(p) - b(q)) * 1.5f;
            float l = 0.299f * r + 0.587f * g + 0.114f * b;
            px[i] = argb(a(p), clamp(l + (r - l) * 1.2f), clamp(l + (g - l) * 1.2f), clamp(l + (b - l) * 1.2f));
        }
    }

    /** A light at (cx, cy): brightens by up to 150, fading to nothing at the radius. */
    private static void light(int[] px, int w, int h, float cx, float cy, float radius) {
        if (radius <= 0) {
            return;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
                if (d >= radius) {
                    continue;
                }
                float add = 150f * (1f - d / radius);
                int i = y * w + x;
                int p = px[i];
                px[i] = argb(a(p), clamp(r(p) + add), clamp(g(p) + add), clamp(b(p) + add));
            }
        }
    }

    private static int[] luminance(int[] px) {
        int[] l = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            l[i] = lum(px[i]);
        }
        return l;
    }

    /** Edges (Sobel magnitude of the luminance) above the threshold glow in the colour; the rest goes black. */
    private static void neon(int[] px, int w, int h, int nr, int ng, int nb, float threshold) {
        int[] l = luminance(px);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int xm = Math.max(0, x - 1), xp = Math.min(w - 1, x + 1);
                int ym = Math.max(0, y - 1), yp = Math.min(h - 1, y + 1);
                int gx = l[ym * w + xp] + 2 * l[y * w + xp] + l[yp * w + xp]
                        - l[ym * w + xm] - 2 * l[y * w + xm] - l[yp * w + xm];
                int gy = l[yp * w + xm] + 2 * l[yp * w + x] + l[yp * w + xp]
                        - l[ym * w + xm] - 2 * l[ym * w + x] - l[ym * w + xp];
                float mag = (float) Math.sqrt(gx * gx + gy * gy);
                int i = y * w + x;
                px[i] = mag > threshold ? argb(a(px[i]), nr, ng, nb) : argb(a(px[i]), 0, 0, 0);
            }
        }
    }

    /** Oil painting: each pixel takes the mean colour of the most common of 20 intensity levels around it. */
    private static void oil(int[] px, int w, int h, int range) {
        if (range <= 0) {
            return;
        }
        final int levels = 20;
        int[] src = px.clone();
        int[] lvl = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            lvl[i] = lum(src[i]) * (levels - 1) / 255;
        }
        int[] count = new int[levels];
        int[] sr = new int[levels], sg = new int[levels], sb = new int[levels];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                java.util.Arrays.fill(count, 0);
                java.util.Arrays.fill(sr, 0);
                java.util.Arrays.fill(sg, 0);
                java.util.Arrays.fill(sb, 0);
                for (int yy = Math.max(0, y - range); yy <= Math.min(h - 1, y + range); yy++) {
                    for (int xx = Math.max(0, x - range); xx <= Math.min(w - 1, x + range); xx++) {
                        int j = yy * w + xx;
                        int k = lvl[j];
                        count[k]++;
                        sr[k] += r(src[j]);
                        sg[k] += g(src[j]);
                        sb[k] += b(src[j]);
                    }
                }
                int best = 0;
                for (int k = 1; k < levels; k++) {
                    if (count[k] > count[best]) {
                        best = k;
                    }
                }
                int i = y * w + x;
                px[i] = argb(a(src[i]), sr[best] / count[best], sg[best] / count[best], sb[best] / count[best]);
            }
        }
    }

    /** Old photo: sepia toned, darker towards the corners. */
    private static void old(int[] px, int w, int h) {
        float cx = (w - 1) / 2f, cy = (h - 1) / 2f;
        float max2 = Math.max(1f, cx * cx + cy * cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int p = px[i];
                float keep = 1f - 0.4f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max2;
                float r = (0.393f * r(p) + 0.769f * g(p) + 0.189f * b(p)) * keep;
                float g = (0.349f * r(p) + 0.686f * g(p) + 0.168f * b(p)) * keep;
                float b = (0.272f * r(p) + 0.534f * g(p) + 0.131f * b(p)) * keep;
                px[i] = argb(a(p), clamp(r), clamp(g), clamp(b));
            }
        }
    }

    /** Blocks of size x size pixels, each filled with its mean colour. */
    private static void pixelate(int[] px, int w, int h, int size) {
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int ex = Math.min(w, bx + size), ey = Math.min(h, by + size);
                long sr = 0, sg = 0, sb = 0;
                int n = 0;
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        int p = px[y * w + x];
                        sr += r(p);
                        sg += g(p);
                        sb += b(p);
                        n++;
                    }
                }
                int mr = (int) (sr / n), mg = (int) (sg / n), mb = (int) (sb / n);
                for (int y = by; y < ey; y++) {
                    for (int x = bx; x < ex; x++) {
                        px[y * w + x] = argb(a(px[y * w + x]), mr, mg, mb);
                    }
                }
            }
        }
    }

    /** Relief (emboss): grey level = level + luminance difference to the lower-right neighbour. */
    private static void relief(int[] px, int w, int h, int level) {
        int[] l = luminance(px);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int j = Math.min(h - 1, y + 1) * w + Math.min(w - 1, x + 1);
                int i = y * w + x;
                int v = clamp(l[i] - l[j] + level);
                px[i] = argb(a(px[i]), v, v, v);
            }
        }
    }

    /** Pencil sketch: grey image colour-dodged with its blurred negative (radius given). */
    private static void sketch(int[] px, int w, int h, int radius) {
        int[] grayPx = new int[px.length];
        int[] invPx = new int[px.length];
        for (int i = 0; i < px.length; i++) {
            int l = lum(px[i]);
            grayPx[i] = l;
            invPx[i] = argb(255, 255 - l, 255 - l, 255 - l);
        }
        int[] blur = boxBlur(invPx, w, h, radius);
        for (int i = 0; i < px.length; i++) {
            int bl = r(blur[i]);
            int v = bl >= 255 ? 255 : Math.min(255, grayPx[i] * 255 / (255 - bl));
            px[i] = argb(a(px[i]), v, v, v);
        }
    }

    /** Old TV: every third row dark as a scan line, colours faded towards grey, fixed-seed noise. */
    private static void tv(int[] px, int w, int h) {
        java.util.Random random = new java.util.Random(w * 31L + h);
        for (int y = 0; y < h; y++) {
            float keep = y % 3 == 0 ? 0.5f : 1f;
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int p = px[i];
                int l = lum(p);
                float noise = random.nextInt(41) - 20;
                px[i] = argb(a(p), clamp(((r(p) + l) / 2f + noise) * keep),
                        clamp(((g(p) + l) / 2f + noise) * keep), clamp(((b(p) + l) / 2f + noise) * keep));
            }
        }
    }

    /** Motion blur: mean of the pixels along (dx, dy) from each pixel, clamped at the edges. */
    private static void motionBlur(int[] px, int w, int h, int dx, int dy) {
        int n = Math.max(Math.abs(dx), Math.abs(dy));
        if (n <= 0) {
            return;
        }
        int[] src = px.clone();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sr = 0, sg = 0, sb = 0;
                for (int k = 0; k <= n; k++) {
                    int xx = Math.min(w - 1, Math.max(0, x + k * dx / n));
                    int yy = Math.min(h - 1, Math.max(0, y + k * dy / n));
                    int p = src[yy * w + xx];
                    sr += r(p);
                    sg += g(p);
                    sb += b(p);
                }
                int i = y * w + x;
                px[i] = argb(a(src[i]), sr / (n + 1), sg / (n + 1), sb / (n + 1));
            }
        }
    }
}
