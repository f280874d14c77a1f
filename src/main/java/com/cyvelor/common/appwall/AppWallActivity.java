/*
 * Shows a list of promoted apps from AppWallAdapter. Tapping a row opens the page for that row's
 * package through CommonUtilities. Two string IDs are read from the launching intent into fields.
 * The adapter is created in onCreate and released in onDestroy. The list divider is reapplied on
 * every resume.
 */
package com.cyvelor.common.appwall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.R;

public class AppWallActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final String FB_ID = "fb_id";
    public static final String ADMOB_ID = "admob_id";
    private String fbID;
    private String admobID;

    /**
     * Set to null in onDestroy, so it is valid only between onCreate and onDestroy.
     */
    AppWallAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_wall);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        mAdapter = new AppWallAdapter(this);
        ListView lv = findViewById(R.id.promote_list);
        lv.setOnItemClickListener(this);
        lv.setAdapter(mAdapter);
        Intent i = getIntent();
        // A missing extra leaves the field null.
        fbID = i.getStringExtra(FB_ID);
        admobID = i.getStringExtra(ADMOB_ID);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before super.onDestroy, then the reference is dropped.
        mAdapter.release();
        mAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is mapped to a package name by the adapter.
        CommonUtilities.openAppPage(this, mAdapter.getPromotePkgName(position));
    }

    private void updateUI() {
        ListView lv = findViewById(R.id.promote_list);
        lv.setDivider(getResources().getDrawable(R.drawable.app_wall_divider));
    }

    /**
     * Runs on every return to the foreground, so the divider drawable is fetched and set each
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
    }
}
