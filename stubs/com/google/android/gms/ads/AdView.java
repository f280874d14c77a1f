// Stand-in for Google Mobile Ads' AdView (ad service, not rebuilt): an empty banner slot, no network, no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
    public AdView(Context context)
    {
        super(context);
    }

    /**
     * Ignored here, unlike Google's AdView, which keeps the ad unit id for loadAd.
     */
    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdSize(AdSize adSize)
    {
    }

    // no ad is fetched: the slot stays empty
    public void loadAd(AdRequest request)
    {
    }

    public void destroy()
    {
    }
}
