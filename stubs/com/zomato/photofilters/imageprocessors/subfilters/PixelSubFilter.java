// Stand-in for Zomato's photofilters library: shared pixel loop of the sub-filters below (not in the original API).
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class PixelSubFilter implements SubFilter {
    static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        if (inputImage == null || inputImage.isRecycled()) {
            return inputImage;
        }
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        processPixels(pixels, width, height);
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }

    /** Changes the ARGB pixels in place; alpha is kept by every sub-filter. */
    abstract void processPixels(int[] pixels, int width, int height);
}
