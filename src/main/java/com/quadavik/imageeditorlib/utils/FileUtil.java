package com.quadavik.imageeditorlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.quadavik.imageeditorlib.R;

import java.io.File;

public class FileUtil {

    // shares an image file; from N on through the FileProvider of the given authority
    public static void doShare(Context ctx, String currentShareFileName, boolean fromNonActivity, String authority) {
        try {
            File f = new File(currentShareFileName);

            Intent share = new Intent(Intent.ACTION_SEND);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so it is set on the send intent here and on the chooser
            // below.
            if (fromNonActivity)
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (CommonUtilities.isAboveN()) {
                // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
                // outside the paths configured for authority; the catch below turns that into the
                // toast.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, authority, f));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + f.getAbsolutePath()));
            }
            share.setType("image/*");
            Intent intentShowContent = Intent.createChooser(share, ctx.getResources().getString(R.string.common_share));
            if (fromNonActivity)
                intentShowContent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intentShowContent);
        } catch (Exception ex) {
            Toast.makeText(ctx, "No apps installed can handle this image", Toast.LENGTH_LONG).show();
        }
    }

    // shares an image that already has a content Uri (MediaStore)
    public static void doShare(Context ctx, Uri fileUri, boolean fromNonActivity) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            if (fromNonActivity)
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("image/*");
            Intent intentShowContent = Intent.createChooser(share, ctx.getResources().getString(R.string.common_share));
            if (fromNonActivity)
                intentShowContent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intentShowContent);
        } catch (Exception ex) {
            Toast.makeText(ctx, "No apps installed can handle this image", Toast.LENGTH_LONG).show();
        }
    }
}
