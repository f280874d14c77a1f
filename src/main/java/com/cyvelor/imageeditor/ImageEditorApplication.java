/*
 * Sets up the app: configures the ad id and the editor library's tool color, background and shared
 * authority, then runs the rest only when the split check passes or DEVELOPER_MODE is set. That
 * rest calls super.onCreate and initializes MobileAds with the test device list and half app
 * volume, ignoring any Throwable. attachBaseContext wraps the base context through LocaleHelper.
 */
package com.cyvelor.imageeditor;

import android.app.Application;
import android.content.Context;

import com.cyvelor.admoblib.AdUtils;
import com.cyvelor.common.LocaleHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlibadmob.ImageEditorAdmobSettings;

public class ImageEditorApplication extends Application
{
    private static final String MAIN_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    boolean DEVELOPER_MODE = false;

    @Override
    public void onCreate()
    {
        ImageEditorAdmobSettings.setAdmobId(this, MAIN_BANNER_ID);
        ImageEditorSettings.init(this);
        ImageEditorLibSettings.setToolBackgroundColor(this, 0xFF505050);
        ImageEditorLibSettings.setBackgroundResId(this, R.drawable.edit_bg);
        // The package name is passed as the shared authority, matching the authority FileUtil uses
        // for its FileProvider URIs.
        ImageEditorLibSettings.setSharedAuthority(this, getPackageName());

        // Check that all required splits are downloaded, request their
        // download if missing and disable all app components corresponding to
        // missing splits.
        if (DEVELOPER_MODE || !MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits())
        {
            super.onCreate();

            try
            {
                MobileAds.initialize(this);
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(AdUtils.getTestDeviceList()).build());
                MobileAds.setAppVolume(0.5f);
            }catch(Throwable ex)
            {
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

}
