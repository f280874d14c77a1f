/*
 * Gives activities a single horizontal progress dialog, 0 to 100, that is shown, updated with a
 * percentage and a message line, and closed. Its Cancel button calls the cancelPressed hook, then
 * closes the dialog.
 */
package com.cyvelor.imageeditor;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyvelor.common.LanguageActivity;

public class ProgressActivity extends LanguageActivity
{
    ProgressDialog mProgressDialog;

    public void showProgressDialog(String title)
    {
        // Any dialog already open is dismissed first, so only one exists at a time.
        closeProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage("");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        // Not cancelable by back or outside taps; the Cancel button is the only way for the user
        // to close it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog, which) -> {
            cancelPressed();
            closeProgressDialog();
        });
        mProgressDialog.show();
    }

    public void progressDialog(int percent, String current)
    {
        // Calls made after the dialog is closed, or before one is shown, do nothing.
        if (mProgressDialog != null)
        {
            mProgressDialog.setProgress(percent);
            mProgressDialog.setMessage(current);
        }
    }

    public void closeProgressDialog()
    {
        if (mProgressDialog != null)
        {
            if (mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            // Clearing the field makes a second close harmless and stops later progress calls from
            // reaching a dismissed dialog.
            mProgressDialog = null;
        }
    }

    /**
     * Empty here; the Cancel button calls it just before closing the dialog.
     */
    void cancelPressed()
    {
    }
}
