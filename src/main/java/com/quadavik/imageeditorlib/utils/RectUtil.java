package com.quadavik.imageeditorlib.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtil {
    // scales the rect about its centre
    public static void scaleRect(RectF rect, float scale) {
        float w = rect.width();
        float h = rect.height();
        float dw = (w * scale - w) / 2;
        float dh = (h * scale - h) / 2;
        rect.left -= dw;
        rect.top -= dh;
        rect.right += dw;
        rect.bottom += dh;
    }

    // moves the rect so that its centre turns by rotateAngle degrees about (centerX, centerY); its size stays
    public static void rotateRect(Rect rect, float centerX, float centerY, float rotateAngle) {
        float x = rect.centerX();
        float y = rect.centerY();
        double rad = Math.toRadians(rotateAngle);
        float sin = (float) Math.sin(rad);
        float cos = (float) Math.cos(rad);
        float newX = centerX + (x - centerX) * cos - (y - centerY) * sin;
        float newY = centerY + (x - centerX) * sin + (y - centerY) * cos;
        rect.offset(Math.round(newX - x), Math.round(newY - y));
    }

    // turns the point by rotateAngle degrees about (centerX, centerY)
    public static void rotatePoint(Point p, float centerX, float centerY, float rotateAngle) {
        double rad = Math.toRadians(rotateAngle);
        float sin = (float) Math.sin(rad);
        float cos = (float) Math.cos(rad);
        float dx = p.x - centerX;
        float dy = p.y - centerY;
        p.set(Math.round(centerX + dx * cos - dy * sin), Math.round(centerY + dx * sin + dy * cos));
    }

    // stacks addRect under srcRect: srcRect grows down by its height (at least charMinHeight) plus padding,
    // and widens to hold it
    public static void rectAddV(Rect srcRect, Rect addRect, int padding, int charMinHeight) {
        if (srcRect == null || addRect == null) {
            return;
        }
        int height = Math.max(addRect.height(), charMinHeight);
        if (srcRect.isEmpty() && srcRect.height() == 0) {
            srcRect.set(0, 0, addRect.width(), height);
            return;
        }
        srcRect.right = Math.max(srcRect.right, srcRect.left + addRect.width());
        srcRect.bottom += height + padding;
    }
}
