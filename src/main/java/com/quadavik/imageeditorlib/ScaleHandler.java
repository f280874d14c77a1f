/*
 * Callback pair: one receives a scale factor with its focus point, the other resets the scale.
 */
package com.quadavik.imageeditorlib;

public interface ScaleHandler {
    void handleScale(float scale, float focusX, float focusY);
    void resetScale();
}
