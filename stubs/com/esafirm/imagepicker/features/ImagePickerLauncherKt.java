// Stand-in for esafirm ImagePicker's registerImagePicker (image picker library, not served by Maven Central).
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ImagePickerLauncherKt
{
    /** Registers the picker with the activity; the callback gets the picked images (empty when none). */
    public static ImagePickerLauncher registerImagePicker(ComponentActivity activity, Function1<List<Image>, Unit> callback)
    {
        ImagePickerLauncher[] holder = new ImagePickerLauncher[1];
        // This stub picks through the system content picker, unlike the library, which opens its
        // own gallery screen.
        holder[0] = new ImagePickerLauncher(activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    List<Image> images = new ArrayList<>();
                    Intent data = result.getData();
                    if (result.getResultCode() == Activity.RESULT_OK && data != null)
                    {
                        List<Uri> uris = new ArrayList<>();
                        ClipData clip = data.getClipData();
                        if (clip != null)
                        {
                            for (int i = 0; i < clip.getItemCount(); i++)
                                uris.add(clip.getItemAt(i).getUri());
                        }
                        else if (data.getData() != null)
                        {
                            uris.add(data.getData());
                        }
                        ImagePickerConfig config = holder[0].config;
                        for (Uri uri : uris)
                        {
                            // Picks beyond config.limit are dropped here after the fact, whereas
                            // the library's own screen stops selection at the limit.
                            if (uri == null || (config != null && images.size() >= config.limit))
                                continue;
                            images.add(new Image(mediaId(uri), filePath(activity.getContentResolver(), uri)));
                        }
                    }
                    callback.invoke(images);
                }));
        return holder[0];
    }

    // content://media/.../images/media/42 or a media document "image:42" -> 42
    private static long mediaId(Uri uri)
    {
        String last = uri.getLastPathSegment();
        try
        {
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && !MediaStore.AUTHORITY.equals(uri.getAuthority()))
                last = DocumentsContract.getDocumentId(uri);
            if (last != null && last.contains(":"))
                last = last.substring(last.lastIndexOf(':') + 1);
            return Long.parseLong(last);
        }
        catch (RuntimeException e)
        {
            return -1;
        }
    }

    private static String filePath(ContentResolver resolver, Uri uri)
    {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null))
        {
            if (c != null && c.moveToFirst())
                return c.getString(0);
        }
        catch (RuntimeException e)
        {
        }
        return null;
    }
}
