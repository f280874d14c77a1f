// Stand-in for Zomato's photofilters library (com.zomato.photofilters.imageprocessors.SubFilter): one step of a Filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    /** Works on the bitmap in place and returns it. */
    Bitmap process(Bitmap inputImage);
}
