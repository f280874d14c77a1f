/*
 * Gives editor screens shared feedback helpers: one blocking spinner dialog and short on-screen
 * messages. showLoading builds the dialog on its first call and only rewrites the dialog's text
 * while one is open. hideLoading dismisses the dialog and forgets it, so the next showLoading
 * builds a fresh one.
 */
package com.quadavik.imageeditorlib;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cyvelor.common.LanguageActivity;
import com.google.android.material.snackbar.Snackbar;

public class BaseActivity extends LanguageActivity {

    /**
     * Null whenever no spinner is showing. The null checks on this field let repeated showLoading
     * calls reuse one dialog instead of stacking several.
     */
    private ProgressDialog mProgressDialog;

    protected void showLoading(int resid) {
        showLoading(getResources().getString(resid));
    }

    protected void showLoading(String message) {
        if (mProgressDialog != null)
            updateLoading(message);
        else {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(message);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so a back press leaves it up; only hideLoading closes it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    protected void updateLoading(String message) {
        if (mProgressDialog != null)
            mProgressDialog.setMessage(message);
    }

    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void changeLan(String lan) {
    }

    protected void showSnackbar(String message) {
        // Falls back to a Toast when the window has no content view to anchor a Snackbar.
        View contentView = findViewById(android.R.id.content);
        if ( contentView != null )
            Snackbar.make(contentView, message, Snackbar.LENGTH_SHORT).show();
        else
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showSnackbar(int messageId) {
        showSnackbar(getResources().getString(messageId));
    }
}
