/*
 * Shares a list of content URIs. doInBackground builds an ACTION_SEND_MULTIPLE intent.
 * onPostExecute, on the main thread, opens a chooser for it if the activity is still alive, and
 * shows a toast if starting it fails.
 */
package com.cyvelor.imageeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShareTask extends AsyncTask<String, Void, Intent>
{
    /**
     * Held weakly so a pending task does not keep a closed activity in memory.
     */
    private final WeakReference<Activity> mActivityRef;
    private final ArrayList<Uri> mUris;

    public ShareTask(Activity activity, ArrayList<Uri> uris)
    {
        mActivityRef = new WeakReference<>(activity);
        mUris = uris;
    }

    @Override
    protected Intent doInBackground(String... params)
    {
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType(params.length > 0 ? params[0] : "image/*");
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUris);
        // Lets the receiving app read the content URIs it is handed.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return share;
    }

    @Override
    protected void onPostExecute(Intent share)
    {
        Activity activity = mActivityRef.get();
        // A cleared reference or a finishing activity ends the task quietly.
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        try
        {
            activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.common_share)));
        }
        catch (Exception ex)
        {
            Toast.makeText(activity, "No apps installed can handle this image", Toast.LENGTH_LONG).show();
        }
    }
}
