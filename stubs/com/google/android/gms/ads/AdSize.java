// Stand-in for Google Mobile Ads' AdSize (ad service, not rebuilt): the banner size the empty slot is given.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize
{
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width)
    {
        return new AdSize();
    }
}
