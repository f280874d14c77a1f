/*
 * Wraps a Path for one freehand stroke or one rectangle, and records the touch-down point and
 * whether any curve segment was added. Callers start a stroke with moveTo, extend it with quadTo
 * and finish it with up. clear resets the object for reuse.
 */
package com.quadavik.imageeditorlib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class DrawPath {
    Path path;
    /**
     * Set by quadTo and cleared by clear; up reads it to tell a tap from a drag.
     */
    boolean quaded;
    float downX;
    float downY;

    public boolean isQuaded() { return quaded; }

    public DrawPath() {
        path = new Path();
    }

    public void clear() {
        path.reset();
        quaded = false;
    }

    public void addRect(RectF rect) {
        path.addRect(rect, Path.Direction.CCW);
    }

    public void moveTo(float x, float y) {
        downX = x;
        downY = y;
        path.moveTo(x, y);
    }

    public void quadTo(float ctrlX, float ctrlY, float x, float y) {
        quaded = true;
        path.quadTo(ctrlX, ctrlY, x, y);
    }

    public void up() {
        // a tap without movement still leaves a visible dot
        if ( !quaded )
            path.lineTo(downX, downY + 0.1f);
    }

    public void draw(Canvas c, Paint p) {
        if ( path != null )
            c.drawPath(path, p);
    }
}
