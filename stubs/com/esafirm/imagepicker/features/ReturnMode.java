// Stand-in for esafirm ImagePicker's ReturnMode (image picker library, not served by Maven Central).
package com.esafirm.imagepicker.features;

public enum ReturnMode
{
    NONE
}
