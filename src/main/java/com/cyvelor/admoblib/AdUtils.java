/*
 * Provides two ad helpers: one computes an anchored adaptive banner size from the width of the
 * view that will host the banner, and one builds a fixed list of device identifier strings. The
 * two share no state and need no particular call order.
 */
package com.cyvelor.admoblib;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class AdUtils
{
    /**
     * Converts the host width from pixels to density-independent units, then asks AdSize for an
     * anchored adaptive banner in the current orientation. For example, a parent of width 0, a
     * screen 1080 px wide and a density of 2.75 give 1080 / 2.75 = 392.7, which truncates to 392.
     */
    public static AdSize getAdSize(Activity activity, ViewGroup ad_parent)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = ad_parent.getWidth();
        // A parent that has not been laid out yet reports width 0, so the full display width is
        // used instead.
        if (adWidthPixels == 0)
            adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Builds and returns a new list on every call, holding the same 22 fixed strings in this
     * order.
     */
    static public List<String> getTestDeviceList()
    {
        List<String> gAdMobTestDevices = new ArrayList<>();
        gAdMobTestDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
        gAdMobTestDevices.add("52A79F6E35C6EDE2C794EDE7871ABA81");
        gAdMobTestDevices.add("E8A28C0ED3B61587ECC3CA124321374F");
        gAdMobTestDevices.add("645102C3332B57873E3A81FA15F972FE");
        gAdMobTestDevices.add("844E5FA67D702E58E3051A6ED2187A8D");
        gAdMobTestDevices.add("27CF953ED9D06435AD055E425E4AC705");
        gAdMobTestDevices.add("0CEC26FB0CB8D3875FEC6B77C369E958");
        gAdMobTestDevices.add("9681C27B75B8EE743CCAFF53B054DC41");
        gAdMobTestDevices.add("347E0241288EF39739FDD566FF914775");
        gAdMobTestDevices.add("E948FA805D5976F881338D8208903955");
        gAdMobTestDevices.add("E790168B0C7EA94518BCBEFB03A52A66");
        gAdMobTestDevices.add("E285B6C230E50CB134CEB2D084302C63");
        gAdMobTestDevices.add("A942DE06700B09AED848D1C0681E5B35");
        gAdMobTestDevices.add("0C24AB17F1E7880AED25205E4E21BB6E");
        gAdMobTestDevices.add("A46B9B58A8886F0BFC18D7F0CA4B8FAB");
        gAdMobTestDevices.add("CEEAFCCC5801134E807A0F0E15F711CC");
        gAdMobTestDevices.add("9CD76DEEA40E230294BF6B55182125E3");
        gAdMobTestDevices.add("33583002424CC43F7032122F7A92C732");
        gAdMobTestDevices.add("318885105B505B43DC87688469B041D3");
        gAdMobTestDevices.add("584C7843F63CEA7E81FA7B62827616C1");
        gAdMobTestDevices.add("916F5D00BD94B74D41AA2CFEA1FB2AA1");
        gAdMobTestDevices.add("4F8A6D40402CC13EF147A75F10185199");
        return gAdMobTestDevices;
    }
}
