// Stand-in for esafirm ImagePicker's ImagePickerMode (image picker library, not served by Maven Central).
package com.esafirm.imagepicker.features;

public enum ImagePickerMode
{
    MULTIPLE
}
