/*
 * Maps progress t to (1 + cos(4πt)) / 2, dipping from 1 to 0 and back twice.
 */
package com.cyvelor.common.interpolators;

import android.view.animation.Interpolator;

/**
 * 缩回去的插值器
 */
public class ShrinkInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (1 + (Math.cos(4*Math.PI*input)))/2;
    }
}
