// Stand-in for esafirm ImagePicker's ImagePickerSavePath (image picker library, not served by Maven Central).
package com.esafirm.imagepicker.features;

public class ImagePickerSavePath
{
    public static final Companion Companion = new Companion();
    private static final ImagePickerSavePath DEFAULT = new ImagePickerSavePath();

    private ImagePickerSavePath()
    {
    }

    public static final class Companion
    {
        private Companion()
        {
        }

        public ImagePickerSavePath getDEFAULT()
        {
            return DEFAULT;
        }
    }
}
