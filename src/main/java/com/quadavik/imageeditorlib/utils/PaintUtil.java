package com.quadavik.imageeditorlib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class PaintUtil {
    // the dimmed veil drawn over the image outside the crop area
    public static Paint newBackgroundPaint(Context context) {
        Paint paint = new Paint();
        paint.setColor(0xB0000000);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        return paint;
    }

    // a regular polygon with anglesCount corners inscribed in the rect's ellipse, first corner at the top;
    // helpPaint (may be null) outlines the rect the shape is fitted to
    public static void drawPolygon(Canvas canvas, RectF rect, Paint paint, int anglesCount, Paint helpPaint) {
        Path path = new Path();
        float cx = rect.centerX();
        float cy = rect.centerY();
        float rx = rect.width() / 2;
        float ry = rect.height() / 2;
        for (int i = 0; i < anglesCount; i++) {
            double angle = -Math.PI / 2 + 2 * Math.PI * i / anglesCount;
            float x = cx + (float) (rx * Math.cos(angle));
            float y = cy + (float) (ry * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
        if (helpPaint != null) {
            canvas.drawRect(rect, helpPaint);
        }
    }

    // a star with anglesCount points; innerRadius is the inner corners' distance as a part (0..1) of the outer one
    public static void drawStar(Canvas canvas, RectF rect, Paint paint, int anglesCount, float innerRadius, Paint helpPaint) {
        if (anglesCount < 3) {
            anglesCount = 3;
        }
        Path path = new Path();
        float cx = rect.centerX();
        float cy = rect.centerY();
        float rx = rect.width() / 2;
        float ry = rect.height() / 2;
        int corners = anglesCount * 2;
        for (int i = 0; i < corners; i++) {
            double angle = -Math.PI / 2 + Math.PI * i / anglesCount;
            float r = (i % 2 == 0) ? 1f : innerRadius;
            float x = cx + (float) (rx * r * Math.cos(angle));
            float y = cy + (float) (ry * r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
        if (helpPaint != null) {
            canvas.drawRect(rect, helpPaint);
        }
    }

    // a heart filling the rect: two lobes at the top, the point at the bottom centre
    public static void drawHeart(Canvas canvas, RectF rect, Paint paint) {
        float w = rect.width();
        float h = rect.height();
        float l = rect.left;
        float t = rect.top;
        Path path = new Path();
        path.moveTo(l + w / 2, t + h * 0.25f);
        path.cubicTo(l + w * 0.5f, t, l + w * 0.05f, t - h * 0.02f, l, t + h * 0.3f);
        path.cubicTo(l - w * 0.02f, t + h * 0.6f, l + w * 0.35f, t + h * 0.8f, l + w / 2, t + h);
        path.cubicTo(l + w * 0.65f, t + h * 0.8f, l + w * 1.02f, t + h * 0.6f, l + w, t + h * 0.3f);
        path.cubicTo(l + w * 0.95f, t - h * 0.02f, l + w * 0.5f, t, l + w / 2, t + h * 0.25f);
        path.close();
        canvas.drawPath(path, paint);
    }

    // an arrow from the rect's left middle to its right middle; the head is the rect's height tall
    public static void drawArrow(Canvas canvas, RectF rect, Paint paint) {
        float h = rect.height();
        float cy = rect.centerY();
        float headLen = Math.min(h, rect.width() / 2);
        float shaftHalf = h / 6;
        float neck = rect.right - headLen;
        Path path = new Path();
        path.moveTo(rect.left, cy - shaftHalf);
        path.lineTo(neck, cy - shaftHalf);
        path.lineTo(neck, rect.top);
        path.lineTo(rect.right, cy);
        path.lineTo(neck, rect.bottom);
        path.lineTo(neck, cy + shaftHalf);
        path.lineTo(rect.left, cy + shaftHalf);
        path.close();
        canvas.drawPath(path, paint);
    }
}
