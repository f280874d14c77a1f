// Stand-in for esafirm ImagePicker's ImagePickerLauncher (image picker library, not served by Maven Central).
package com.esafirm.imagepicker.features;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

/** Starts the system picker for images (several at once in MULTIPLE mode). */
public class ImagePickerLauncher
{
    private final ActivityResultLauncher<Intent> launcher;
    ImagePickerConfig config;

    ImagePickerLauncher(ActivityResultLauncher<Intent> launcher)
    {
        this.launcher = launcher;
    }

    public void launch(ImagePickerConfig config)
    {
        this.config = config;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.mode == ImagePickerMode.MULTIPLE);
        launcher.launch(intent);
    }
}
