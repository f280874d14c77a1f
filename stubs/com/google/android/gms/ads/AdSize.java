// Stand-in for Google Mobile Ads' AdSize (ad service, not rebuilt): an anchored banner of the asked width.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize
{
    public final int width;
    public final int height;

    public AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width)
    {
        return new AdSize(width, 50);
    }
}
