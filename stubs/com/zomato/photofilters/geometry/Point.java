// Stand-in for Zomato's photofilters library (com.zomato.photofilters.geometry.Point): a curve knot.
package com.zomato.photofilters.geometry;

public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
