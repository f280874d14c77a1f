/*
 * Keeps two bounded, lock-guarded free lists of Matrix and RectF objects. The take methods pop a
 * pooled object or allocate one, and return it reset. The given methods push an object back unless
 * its pool is full or already holds it. getMatrixScale reads the per-axis scale of a matrix.
 */
package com.quadavik.imageeditorlib.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayDeque;

/**
 * Pools of Matrix and RectF objects, so that drawing code does not allocate on every frame.
 */
public class MathUtils {
    /**
     * Caps each pool; objects returned beyond 16 are simply left for garbage collection.
     */
    private static final int MAX_POOL_SIZE = 16;
    private static final ArrayDeque<Matrix> sMatrixPool = new ArrayDeque<>();
    private static final ArrayDeque<RectF> sRectFPool = new ArrayDeque<>();

    // a Matrix set to identity
    public static Matrix matrixTake() {
        Matrix matrix;
        synchronized (sMatrixPool) {
            matrix = sMatrixPool.pollFirst();
        }
        if (matrix == null) {
            return new Matrix();
        }
        matrix.reset();
        return matrix;
    }

    public static void matrixGiven(Matrix matrix) {
        if (matrix == null) {
            return;
        }
        synchronized (sMatrixPool) {
            // The contains check keeps one instance from being pooled twice and then handed to two
            // callers. A caller must stop using an object once it has given it back.
            if (sMatrixPool.size() < MAX_POOL_SIZE && !sMatrixPool.contains(matrix)) {
                sMatrixPool.addLast(matrix);
            }
        }
    }

    // an empty RectF
    public static RectF rectFTake() {
        RectF rect;
        synchronized (sRectFPool) {
            rect = sRectFPool.pollFirst();
        }
        if (rect == null) {
            return new RectF();
        }
        rect.setEmpty();
        return rect;
    }

    // a RectF holding a copy of src
    public static RectF rectFTake(RectF src) {
        RectF rect = rectFTake();
        if (src != null) {
            rect.set(src);
        }
        return rect;
    }

    public static void rectFGiven(RectF rect) {
        if (rect == null) {
            return;
        }
        synchronized (sRectFPool) {
            if (sRectFPool.size() < MAX_POOL_SIZE && !sRectFPool.contains(rect)) {
                sRectFPool.addLast(rect);
            }
        }
    }

    // {scaleX, scaleY} of a matrix that may also rotate
    public static float[] getMatrixScale(Matrix matrix) {
        if (matrix == null) {
            return new float[]{1, 1};
        }
        float[] values = new float[9];
        matrix.getValues(values);
        // Takes the length of each basis column, so a rotation does not hide the scale. A 90
        // degree turn with scale 2 has MSCALE_X 0 and MSKEW_Y 2, giving scaleX 2; a mirrored axis
        // still comes out positive.
        float scaleX = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        float scaleY = (float) Math.hypot(values[Matrix.MSKEW_X], values[Matrix.MSCALE_Y]);
        return new float[]{scaleX, scaleY};
    }
}
