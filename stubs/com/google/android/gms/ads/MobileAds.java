// Stand-in for Google Mobile Ads' MobileAds (ad service, not rebuilt): the calls the app makes, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
    /**
     * Does nothing here, unlike the real call, which starts the Mobile Ads SDK.
     */
    public static void initialize(Context context)
    {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration)
    {
    }

    public static void setAppVolume(float volume)
    {
    }
}
