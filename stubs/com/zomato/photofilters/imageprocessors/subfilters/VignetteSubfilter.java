// Stand-in for Zomato's photofilters library: vignette, darkens towards the corners by alpha/255 at most.
package com.zomato.photofilters.imageprocessors.subfilters;

public class VignetteSubfilter extends PixelSubFilter {
    private final int alpha;

    public VignetteSubfilter(int alpha) {
        this.alpha = alpha;
    }

    @Override
    void processPixels(int[] pixels, int width, int height) {
        float cx = (width - 1) / 2f;
        float cy = (height - 1) / 2f;
        float maxDist2 = cx * cx + cy * cy;
        if (maxDist2 <= 0) {
            return;
        }
        // The library lays its own vignette image over the bitmap at this alpha; this stub darkens
        // radially instead.
        float strength = alpha / 255f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float d2 = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxDist2;
                float keep = 1f - strength * d2;
                int i = y * width + x;
                int p = pixels[i];
                pixels[i] = (p & 0xff000000)
                        | (clamp(((p >> 16) & 0xff) * keep) << 16)
                        | (clamp(((p >> 8) & 0xff) * keep) << 8)
                        | clamp((p & 0xff) * keep);
            }
        }
    }
}
