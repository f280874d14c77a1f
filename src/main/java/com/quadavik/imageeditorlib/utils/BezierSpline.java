/*
 * Keeps an id-keyed list of knots and turns them into a smooth Android Path. set and remove edit
 * the knots and mark the control points stale. applyToPath recomputes them lazily through
 * ensureResolved, then draws a straight line for two knots or one cubic segment per neighbouring
 * knot pair. Control points for more than two knots come from a tridiagonal system solved by
 * ControlPointsResolver. The y axis is flipped against the given height when drawing.
 */
package com.quadavik.imageeditorlib.utils;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class BezierSpline {
    /**
     * A curve point with an integer id; set places new knots by ascending id.
     */
    public static class Knot {
        public int mId;
        public PointF mPoint;
        public Knot(int id, PointF point) {
            mId = id;
            mPoint = point;
        }
    }

    /**
     * mP1s and mP2s hold the first and second control points of the segment starting at the knot
     * with the same index; both always have knotsCount() - 1 entries.
     */
    List<Knot> mKnots;
    List<PointF> mP1s;
    List<PointF> mP2s;

    /**
     * Starts with exactly two knots and one segment; k1 and k2 keep the given order and their
     * PointF objects are stored, not copied.
     */
    public BezierSpline(Knot k1, Knot k2) throws IllegalArgumentException {
        mKnots = new ArrayList<>();
        mKnots.add(k1);
        mKnots.add(k2);
        mP1s = new ArrayList<>();
        mP1s.add(new PointF(0, 0));
        mP2s = new ArrayList<>();
        mP2s.add(new PointF(0,0));
    }

    public List<Knot> getKnots() {
        return mKnots;
    }

    public int knotsCount() {
        return mKnots.size();
    }

    public List<Integer> getAllIds() {
        List<Integer> result = new ArrayList<>();
        for (Knot k : mKnots) {
            result.add(k.mId);
        }
        return result;
    }

    public int segmentsCount() {
        return mP2s.size();
    }

    /**
     * A known id moves its knot by mutating its PointF; an unknown id inserts before the first
     * knot with a larger id, e.g. ids 0, 5, 10 and set(7, ...) lands at position 2, and one
     * control-point pair is added.
     */
    public void set(int id, float x, float y) {
        for (Knot k : mKnots) {
            if (k.mId == id) {
                k.mPoint.set(x, y);
                mResolved = false;
                return;
            }
        }

        int insertPos = mKnots.size();
        for (int i = 0; i < mKnots.size(); ++i) {
            if (mKnots.get(i).mId > id) {
                insertPos = i;
                break;
            }
        }
        mKnots.add(insertPos, new Knot(id, new PointF(x,y)));
        mP1s.add(new PointF(0,0));
        mP2s.add(new PointF(0,0));
        mResolved = false;
    }

    public void remove(int id) {
        for (int i = 0; i < mKnots.size(); ++i) {
            if (mKnots.get(i).mId == id) {
                mKnots.remove(i);
                // Which entry is dropped does not matter, since every control point is recomputed
                // before the next draw; only the count must match the knots.
                mP1s.remove(0);
                mP2s.remove(0);
                mResolved = false;
                return;
            }
        }
    }

    public float x(int id) {
        for (Knot k : mKnots) {
            if (k.mId == id) {
                return k.mPoint.x;
            }
        }

        // Unknown ids give 0, which cannot be told apart from a knot at 0.
        return 0;
    }

    public float y(int id) {
        for (Knot k : mKnots) {
            if (k.mId == id) {
                return k.mPoint.y;
            }
        }

        return 0;
    }

    public boolean hasKnot(int id) {
        for (Knot k : mKnots) {
            if (k.mId == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the id, not the list index, of the nearest knot strictly within distance, or -1;
     * e.g. id 1 at (0,0), id 2 at (3,4), query (3,3) with distance 2 gives distances 4.24 and 1,
     * so 2.
     */
    public int getKnotInRange(double distance, float x, float y) {
        double minDist = Double.MAX_VALUE;
        int minKnotIndex = -1;
        for (Knot k : mKnots) {
            double dist = Math.sqrt((k.mPoint.x - x) * (k.mPoint.x - x) + (k.mPoint.y - y) * (k.mPoint.y - y));
            if (dist < distance && dist < minDist) {
                minDist = dist;
                minKnotIndex = k.mId;
            }
        }

        return minKnotIndex;
    }

    public void applyToPath(Path path, int height) {
        ensureResolved();

        path.reset();
        // Stored y grows upward; the path uses height - y, so with height 100 a knot at y 20 is
        // drawn at 80.
        path.moveTo(mKnots.get(0).mPoint.x, (float)height - mKnots.get(0).mPoint.y);

        int numCurves = mKnots.size() - 1;
        // With two knots the control points are not needed and a straight line is drawn.
        if (numCurves == 1) {
            path.lineTo(mKnots.get(1).mPoint.x, (float)height - mKnots.get(1).mPoint.y);
        } else {
            for (int i = 0; i < numCurves; ++i) {
                path.cubicTo(mP1s.get(i).x, (float)height - mP1s.get(i).y,
                    mP2s.get(i).x, (float)height - mP2s.get(i).y,
                    mKnots.get(i + 1).mPoint.x, (float)height - mKnots.get(i + 1).mPoint.y);
            }
        }
    }

    private boolean mResolved;
    private ControlPointsResolver mResolver;
    /**
     * Work is skipped until set or remove clears mResolved; for two knots the control points are
     * placed on the knots themselves.
     */
    private void ensureResolved() {
        if (!mResolved) {
            int numCurves = mKnots.size() - 1;
            if (numCurves == 1) {
                mP1s.get(0).x = mKnots.get(0).mPoint.x;
                mP1s.get(0).y = mKnots.get(0).mPoint.y;
                mP2s.get(0).x = mKnots.get(1).mPoint.x;
                mP2s.get(0).y = mKnots.get(1).mPoint.y;
            } else {
                if (mResolver == null) {
                    mResolver = new ControlPointsResolver();
                }
                mResolver.resolve(mKnots, mP1s, mP2s);
            }

            mResolved = true;
        }
    }

    private static class ControlPointsResolver {
        ControlPointsResolver() {

        }

        /**
         * Needs at least three knots (n >= 2). With knot x values 0, 1, 2 this yields first
         * control points 1/3 and 4/3 and second control points 2/3 and 5/3, evenly spaced along
         * the line.
         */
        void resolve(List<Knot> knots, List<PointF> p1s, List<PointF> p2s) {
            int n = knots.size() - 1;

            mAX = new float[n];
            mBX = new float[n];
            mCX = new float[n];
            mRX = new float[n];
            mAY = new float[n];
            mBY = new float[n];
            mCY = new float[n];
            mRY = new float[n];

            // Initialize the interior of A, B, C and r
            for (int i = 1; i < n - 1; ++i) {
                mAX[i] = 1;
                mAY[i] = 1;
                mBX[i] = 4;
                mBY[i] = 4;
                mCX[i] = 1;
                mCY[i] = 1;
                mRX[i] = 4 * knots.get(i).mPoint.x + 2 * knots.get(i + 1).mPoint.x;
                mRY[i] = 4 * knots.get(i).mPoint.y + 2 * knots.get(i + 1).mPoint.y;
            }

            // Initialize the endpoint equation
            mAX[0] = 0;
            mAY[0] = 0;
            mBX[0] = 2;
            mBY[0] = 2;
            mCX[0] = 1;
            mCY[0] = 1;
            mRX[0] = knots.get(0).mPoint.x + 2 * knots.get(1).mPoint.x;
            mRY[0] = knots.get(0).mPoint.y + 2 * knots.get(1).mPoint.y;

            mAX[n - 1] = 2;
            mAY[n - 1] = 2;
            mBX[n - 1] = 7;
            mBY[n - 1] = 7;
            mCX[n - 1] = 0;
            mCY[n - 1] = 0;
            mRX[n - 1] = 8 * knots.get(n - 1).mPoint.x + knots.get(n).mPoint.x;
            mRY[n - 1] = 8 * knots.get(n - 1).mPoint.y + knots.get(n).mPoint.y;

            // Solve the equations
            for (int i = 1; i < n; ++i) {
                float tempX = mAX[i] / mBX[i - 1];
                float tempY = mAY[i] / mBY[i - 1];
                mBX[i] = mBX[i] - tempX * mCX[i - 1];
                mBY[i] = mBY[i] - tempY * mCY[i - 1];
                mRX[i] = mRX[i] - tempX * mRX[i - 1];
                mRY[i] = mRY[i] - tempY * mRY[i - 1];
            }

            // Back substitution from the last row upward: 8/6 = 4/3, then (2 - 4/3)/2 = 1/3.
            p1s.get(n - 1).x = mRX[n - 1] / mBX[n - 1];
            p1s.get(n - 1).y = mRY[n - 1] / mBY[n - 1];
            for (int i = n - 2; i >= 0; --i) {
                p1s.get(i).x = (mRX[i] - mCX[i] * p1s.get(i + 1).x) / mBX[i];
                p1s.get(i).y = (mRY[i] - mCY[i] * p1s.get(i + 1).y) / mBY[i];
            }

            // Each second control point mirrors the next segment's first control point through
            // their shared knot, so tangents match at interior knots.
            for (int i = 0; i < n - 1; ++i) {
                p2s.get(i).x = 2 * knots.get(i + 1).mPoint.x - p1s.get(i + 1).x;
                p2s.get(i).y = 2 * knots.get(i + 1).mPoint.y - p1s.get(i + 1).y;
            }

            // The last segment has no successor; its second control point is the midpoint of the
            // final knot and its first control point.
            p2s.get(n - 1).x = (knots.get(n).mPoint.x + p1s.get(n - 1).x) / 2;
            p2s.get(n - 1).y = (knots.get(n).mPoint.y + p1s.get(n - 1).y) / 2;
        }

        private float[] mAX;
        private float[] mBX;
        private float[] mCX;
        private float[] mRX;

        private float[] mAY;
        private float[] mBY;
        private float[] mCY;
        private float[] mRY;
    };
}
