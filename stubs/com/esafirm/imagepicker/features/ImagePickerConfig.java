// Stand-in for esafirm ImagePicker's ImagePickerConfig (image picker library, not served by Maven Central).
package com.esafirm.imagepicker.features;

import com.esafirm.imagepicker.model.Image;

import java.util.List;

/** What the picker is asked for; the system picker honours the mode and the limit. */
public class ImagePickerConfig
{
    final ImagePickerMode mode;
    final int limit;

    public ImagePickerConfig(ImagePickerMode mode, String title, String imageTitle, String doneButtonText,
                             int numberOfColumns, int limit, int theme, boolean allowDelete, boolean folderMode,
                             boolean showCamera, boolean excludeVideos, boolean alwaysShowDoneButton,
                             List<Image> selectedImages, List<Image> excludedImages, ImagePickerSavePath savePath,
                             ReturnMode returnMode, boolean flag1, boolean flag2)
    {
        this.mode = mode;
        this.limit = limit;
    }
}
