// Stand-in for Zomato's photofilters library: saturation, scales each channel's distance from the pixel's luminance (1 = unchanged, 0 = grey).
package com.zomato.photofilters.imageprocessors.subfilters;

public class SaturationSubfilter extends PixelSubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    void processPixels(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            float lum = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = (p & 0xff000000)
                    | (clamp(lum + (r - lum) * level) << 16)
                    | (clamp(lum + (g - lum) * level) << 8)
                    | clamp(lum + (b - lum) * level);
        }
    }
}
