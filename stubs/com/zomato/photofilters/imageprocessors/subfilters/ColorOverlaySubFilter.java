// Stand-in for Zomato's photofilters library: colour overlay, blends a colour (channels 0..1) over the image by depth/255.
package com.zomato.photofilters.imageprocessors.subfilters;

public class ColorOverlaySubFilter extends PixelSubFilter {
    private final int colorOverlayDepth;
    private final float colorOverlayRed;
    private final float colorOverlayGreen;
    private final float colorOverlayBlue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.colorOverlayDepth = depth;
        this.colorOverlayRed = red;
        this.colorOverlayGreen = green;
        this.colorOverlayBlue = blue;
    }

    @Override
    void processPixels(int[] pixels, int width, int height) {
        float a = colorOverlayDepth / 255f;
        float r0 = colorOverlayRed * 255 * a;
        float g0 = colorOverlayGreen * 255 * a;
        float b0 = colorOverlayBlue * 255 * a;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000)
                    | (clamp(((p >> 16) & 0xff) * (1 - a) + r0) << 16)
                    | (clamp(((p >> 8) & 0xff) * (1 - a) + g0) << 8)
                    | clamp((p & 0xff) * (1 - a) + b0);
        }
    }
}
