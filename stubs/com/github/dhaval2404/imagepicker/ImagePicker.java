// Stand-in for Dhaval2404's ImagePicker (com.github.dhaval2404.imagepicker.ImagePicker): builds the Intent of ImagePickerActivity.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ImagePicker {
    static final String EXTRA_SAVE_DIRECTORY = "extra.save_directory";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private File saveDir;
        private int maxWidth;
        private int maxHeight;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Ignored in this stub, so the pick comes back uncropped, unlike the library, which opens
         * a crop screen first.
         */
        public Builder crop() {
            return this;
        }

        public Builder galleryOnly() {
            return this;
        }

        public Builder saveDir(File file) {
            saveDir = file;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        /** Hands the picker's Intent to the caller, who starts it for a result: its data is a file Uri of the picked image. */
        public void createIntent(Function1<Intent, Unit> onResult) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            if (saveDir != null) {
                intent.putExtra(EXTRA_SAVE_DIRECTORY, saveDir.getAbsolutePath());
            }
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            onResult.invoke(intent);
        }
    }
}
