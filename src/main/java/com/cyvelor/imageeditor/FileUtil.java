package com.cyvelor.imageeditor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvelor.common.commonutils.CommonUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    public static boolean checkFileExist(String path){
        if (TextUtils.isEmpty(path)){
            return false;
        } else {
            File file = new File(path);
            return file.exists();
        }
    }

    /**
     * "photo.png" has its last dot at index 5 of 9 characters, giving "png"; "photo." and "photo"
     * both give "", as does a null or empty path.
     */
    public static String getExtensionName(String path) {
        if ((path != null) && (path.length() > 0)) {
            int dot = path.lastIndexOf('.');
            if ((dot >-1) && (dot < (path.length() - 1))) {
                return path.substring(dot + 1);
            }
        }
        return "";
    }

    public static void albumUpdate(Context context, String path){
        if (TextUtils.isEmpty(path)||context==null)return;
        File file = new File(path);
        // Only an existing, non-empty file is inserted; for "a/pic" the empty extension falls back
        // to a MIME type of "image/jpeg".
        if (file.exists()&&file.length()!=0){
            ContentValues values = new ContentValues(2);
            String extensionName = getExtensionName(path);
            if (extensionName == null || extensionName.length()==0){
                extensionName = "jpeg";
            }
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + extensionName);
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    public static void doShare(Context ctx, String currentShareFileName, boolean fromNonActivity) {
        try {
            File f = new File(currentShareFileName);

            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            if (fromNonActivity)
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));

            // getUriForFile uses the package name as authority, so a FileProvider must be declared
            // under that authority with a path covering the file; otherwise it throws and the
            // toast is shown.
            if (CommonUtilities.isAboveN())
            {
                share.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(ctx, ctx.getPackageName(), f));
            }
            else
            {
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + f.getAbsolutePath()));
            }
            share.setType("image/*");
            // The chooser intent is what gets started, so it needs NEW_TASK too when ctx is not an
            // activity.
            Intent intentShowContent = Intent.createChooser(share, ctx.getResources().getString(R.string.common_share));
            if (fromNonActivity)
                intentShowContent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intentShowContent);
        } catch (Exception ex) {
            Toast.makeText(ctx, "No apps installed can handle this image", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Shares a URI the caller already has, with the same flags, chooser and failure toast as the
     * path version.
     */
    public static void doShare(Context ctx, Uri fileUri, boolean fromNonActivity) {
        try {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            if (fromNonActivity)
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            share.setType("image/*");
            Intent intentShowContent = Intent.createChooser(share, ctx.getResources().getString(R.string.common_share));
            if (fromNonActivity)
                intentShowContent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intentShowContent);
        } catch (Exception ex) {
            Toast.makeText(ctx, "No apps installed can handle this image", Toast.LENGTH_LONG).show();
            return;
        }
    }

    public static Uri getUri(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);

        if (idIndex < 0)
            return null;

        int uriIndex = getUriIndex(cursor);

        // With _ID "42" and no URI column, the result is EXTERNAL_CONTENT_URI plus "/42"; when a
        // URI column is present, its value replaces that base. A cursor lacking _ID gives null.
        if (uriIndex == -1)
            return Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + cursor.getString(idIndex));
        else
            return Uri.parse(cursor.getString(uriIndex) + "/" + cursor.getString(idIndex));
    }

    /**
     * Looks for a column named exactly the external images URI, then for that name wrapped in
     * double quotes; -1 means neither exists.
     */
    static int getUriIndex(Cursor cursor) {
        String strUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
        int uriIndex = cursor.getColumnIndex(strUri);
        if (uriIndex >= 0)
            return uriIndex;
        uriIndex = cursor.getColumnIndex("\"" + strUri + "\"");
        if (uriIndex >= 0)
            return uriIndex;
        else
            return -1;
    }

    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[4096];
        try {
            int bytesRead = input.read(buffer);
            // Stops on -1 at end of stream and also on a read of 0 bytes; both streams are closed
            // in finally, even when a read or write throws.
            while (bytesRead > 0) {
                output.write(buffer, 0, bytesRead);
                bytesRead = input.read(buffer);
            }
        } finally {
            input.close();
            output.close();
        }
    }

    public static void shareFiles(List<String> lFiles, Activity ctx) {
        ArrayList<Uri> files = new ArrayList<>();
        // When isAboveQ() is true, each entry is parsed as a URI; otherwise it is treated as a
        // file path and turned into a FileProvider URI, and a failure there is not caught.
        for (String path : lFiles) {
            if (CommonUtilities.isAboveQ())
            {
                files.add(Uri.parse(path));
            }
            else
            {
                File file = new File(path);
                Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName(), file);
                files.add(uri);
            }
        }
        try {
            new ShareTask(ctx, files).execute("image/*");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
