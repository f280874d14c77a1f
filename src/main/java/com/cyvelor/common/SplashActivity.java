/*
 * Shows a full-screen splash layout, then opens a given activity after a delay unless that launch
 * has been cancelled.
 */
package com.cyvelor.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.cyvelor.common.customdialog.R;

public class SplashActivity extends Activity {
    boolean cancelTimer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        cancelTimer = false;
        super.onCreate(savedInstanceState);

        // The title must be removed before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash_activity);
    }

    /**
     * Only stops a pending launch if called before the delay ends; once the launch has run, this
     * has no effect.
     */
    public void cancelTimer() {
        cancelTimer = true;
    }

    /**
     * Must be called after onCreate, because the delay is posted on a view from the splash layout.
     */
    public void runTimer(final Class activityClass) {
        findViewById(R.id.loading_parent).postDelayed(() -> {
            if(!cancelTimer) {
                Intent i = new Intent(SplashActivity.this, activityClass);
                startActivity(i);
                finish();
            }
        }, 3000); // 3000 is the delayed time in milliseconds.
    }
}
