// Stand-in for Zomato's photofilters library: brightness, adds a value to each colour channel.
package com.zomato.photofilters.imageprocessors.subfilters;

public class BrightnessSubFilter extends PixelSubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    void processPixels(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000)
                    | (clamp(((p >> 16) & 0xff) + brightness) << 16)
                    | (clamp(((p >> 8) & 0xff) + brightness) << 8)
                    | clamp((p & 0xff) + brightness);
        }
    }
}
