/*
 * Adds a banner ad to the editor screen after super.onCreate has set up binding. The ad unit id is
 * read from the stored settings, and the banner is added to the container, sized from it and
 * loaded. onDestroy destroys the banner before the base class tears down.
 */
package com.quadavik.imageeditorlibadmob;

import android.os.Bundle;

import com.cyvelor.admoblib.AdUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quadavik.imageeditorlib.ImageEditActivity;

// the editor the app starts: ImageEditActivity with a banner in banner_container
public class ImageEditActivityAdmob extends ImageEditActivity {
  protected AdView mAdView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAdView = new AdView(this);
    mAdView.setAdUnitId(ImageEditorAdmobSettings.getAdmobId(this));
    binding.bannerContainer.addView(mAdView);
    mAdView.setAdSize(AdUtils.getAdSize(this, binding.bannerContainer));
    mAdView.loadAd(new AdRequest.Builder().build());
  }

  @Override
  protected void onDestroy() {
    if (mAdView != null) {
      mAdView.destroy();
    }
    super.onDestroy();
  }
}
