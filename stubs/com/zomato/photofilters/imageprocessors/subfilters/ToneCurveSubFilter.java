// Stand-in for Zomato's photofilters library: tone curves, a smooth curve through the knots (0..255) for all channels, then one per channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;

import java.util.Arrays;

public class ToneCurveSubFilter extends PixelSubFilter {
    private final int[] rgbCurve;
    private final int[] redCurve;
    private final int[] greenCurve;
    private final int[] blueCurve;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = curve(rgbKnots);
        redCurve = curve(redKnots);
        greenCurve = curve(greenKnots);
        blueCurve = curve(blueKnots);
    }

    /** 256-entry table of a monotone cubic (Fritsch-Carlson) through the knots; identity without knots. */
    static int[] curve(Point[] knots) {
        int[] table = new int[256];
        if (knots == null || knots.length == 0) {
            for (int i = 0; i < 256; i++) {
                table[i] = i;
            }
            return table;
        }
        Point[] pts = knots.clone();
        Arrays.sort(pts, (a, b) -> Float.compare(a.x, b.x));
        // drop knots sharing an x
        int n = 0;
        for (Point p : pts) {
            if (n == 0 || p.x > pts[n - 1].x) {
                pts[n++] = p;
            }
        }
        if (n == 1) {
            Arrays.fill(table, clamp(pts[0].y));
            return table;
        }
        // The library draws its curves with a Bezier spline rather than this monotone cubic, so
        // values between knots can differ.
        float[] d = new float[n - 1];
        for (int k = 0; k < n - 1; k++) {
            d[k] = (pts[k + 1].y - pts[k].y) / (pts[k + 1].x - pts[k].x);
        }
        float[] m = new float[n];
        m[0] = d[0];
        m[n - 1] = d[n - 2];
        for (int k = 1; k < n - 1; k++) {
            m[k] = d[k - 1] * d[k] <= 0 ? 0 : (d[k - 1] + d[k]) / 2;
        }
        for (int k = 0; k < n - 1; k++) {
            if (d[k] == 0) {
                m[k] = 0;
                m[k + 1] = 0;
            } else {
                float a = m[k] / d[k];
                float b = m[k + 1] / d[k];
                float s = a * a + b * b;
                if (s > 9) {
                    float t = 3 / (float) Math.sqrt(s);
                    m[k] = t * a * d[k];
                    m[k + 1] = t * b * d[k];
                }
            }
        }
        int k = 0;
        for (int x = 0; x < 256; x++) {
            if (x <= pts[0].x) {
                table[x] = clamp(pts[0].y);
                continue;
            }
            if (x >= pts[n - 1].x) {
                table[x] = clamp(pts[n - 1].y);
                continue;
            }
            while (x > pts[k + 1].x) {
                k++;
            }
            float h = pts[k + 1].x - pts[k].x;
            float t = (x - pts[k].x) / h;
            float t2 = t * t;
            float t3 = t2 * t;
            float y = (2 * t3 - 3 * t2 + 1) * pts[k].y + (t3 - 2 * t2 + t) * h * m[k]
                    + (-2 * t3 + 3 * t2) * pts[k + 1].y + (t3 - t2) * h * m[k + 1];
            table[x] = clamp(y);
        }
        return table;
    }

    @Override
    void processPixels(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000)
                    | (redCurve[rgbCurve[(p >> 16) & 0xff]] << 16)
                    | (greenCurve[rgbCurve[(p >> 8) & 0xff]] << 8)
                    | blueCurve[rgbCurve[p & 0xff]];
        }
    }
}
