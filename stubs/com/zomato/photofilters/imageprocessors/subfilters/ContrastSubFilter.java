// Stand-in for Zomato's photofilters library: contrast, scales each channel's distance from mid-grey (1 = unchanged).
package com.zomato.photofilters.imageprocessors.subfilters;

public class ContrastSubFilter extends PixelSubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void processPixels(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000)
                    | (clamp((((p >> 16) & 0xff) - 128) * contrast + 128) << 16)
                    | (clamp((((p >> 8) & 0xff) - 128) * contrast + 128) << 8)
                    | clamp(((p & 0xff) - 128) * contrast + 128);
        }
    }
}
