package com.quadavik.imageeditorlib.utils;

import android.content.res.Resources;

public class DensityUtil {
    // dp -> px with the screen density
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
