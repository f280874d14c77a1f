/*
 * Edits tone curves as Bezier splines, keeping one spline each for the RGB, red, green and blue
 * modes and showing only the one for the current mode. Knot ids are column indices 0..19 on a grid
 * of equal columns; ids 0 and 19 are fixed endpoints created at the first size change, and
 * interior knots are added, dragged and removed by touch. Knot positions are in view pixels with y
 * counted upward from the bottom, which draw flips for the screen. A drag can carry a knot into
 * another column, temporarily storing any knot it displaces. On release the listener is notified,
 * and getKnots converts the chosen spline to 0..255 points.
 */
package com.quadavik.imageeditorlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quadavik.imageeditorlib.constants.Constants;
import com.quadavik.imageeditorlib.utils.BezierSpline;
import com.zomato.photofilters.geometry.Point;

import java.util.List;

public class MyCurvesView extends View {
    private final String TAG = "MyCurvesView";
    /**
     * Sets both the knot id range and the grid: MAX_KNOTS_COUNT - 1 = 19 columns, with ids 0 and
     * 19 as endpoints.
     */
    private final int MAX_KNOTS_COUNT = 20;
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint();
    private BezierSpline mRGBBezierSpline = null;
    private BezierSpline mRedBezierSpline = null;
    private BezierSpline mGreenBezierSpline = null;
    private BezierSpline mBlueBezierSpline = null;
    /**
     * Id of the knot being dragged, or -1 when no drag is active.
     */
    private int mCurrentMoveIndex = -1;
    /**
     * Knot that was in the column the drag entered, kept so it can be put back if the dragged knot
     * moves on.
     */
    private BezierSpline.Knot mOldKnot = null;
    /**
     * Touch radius, set to 30 dp in init, within which a press grabs an existing knot.
     */
    float mDisDiff;
    float mFrameWidth;
    float mCurveWidth;
    float mLineWidth;
    /**
     * Previous touch y, used to turn each move into a vertical delta.
     */
    private float mLastY;
    /**
     * Horizontal distance, set to 50 dp in init, beyond the view's left or right edge at which a
     * release deletes the knot.
     */
    int mOutDis = 0;

    private CurvesChangedListener curvesChangedListener;

    public void setListener(CurvesChangedListener listener){
        this.curvesChangedListener = listener;
    }

    /**
     * Endpoints are always reported as (0,0) and (255,255); interior knots are scaled by view
     * size, e.g. x 190 in a 380-px-wide view gives 127. Point order follows the spline's knot
     * list.
     */
    public Point[] getKnots(Constants.CurvesMode mode){
        List<BezierSpline.Knot> knots = getCurrentSpline(mode).getKnots();
        Point[] points = new Point[knots.size()];
        for (int i = 0; i < knots.size(); i++){
            BezierSpline.Knot knot = knots.get(i);
            if(knot.mId == 0){
                points[i] = new Point(0, 0);
            } else if(knot.mId == MAX_KNOTS_COUNT - 1){
                points[i] = new Point(255, 255);
            } else {
                int x = (int) (knot.mPoint.x * 255 / getWidth());
                int y = (int) (knot.mPoint.y * 255 / getHeight());
                points[i] = new Point(x,y);
            }
        }

        return points;
    }
	
    public MyCurvesView(Context context) {
        this(context, null);
    }

    public MyCurvesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCurvesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyCurvesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    Constants.CurvesMode mCurvesMode = Constants.CurvesMode.RGB;

    void init() {
        mFrameWidth = 5 * getContext().getResources().getDisplayMetrics().density;
        mCurveWidth = 3 * getContext().getResources().getDisplayMetrics().density;
        mLineWidth = 1 * getContext().getResources().getDisplayMetrics().density;
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setDither(true);
        mDisDiff = 30 * getContext().getResources().getDisplayMetrics().density;
        mOutDis = (int) (50 * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Scales each knot by the ratio of new to old size, truncated to int: x 100 becomes 200 when
     * width grows from 200 to 400.
     */
    static void handleSizeChanged(BezierSpline bezierSpline, int w, int h, int oldw, int oldh) {
        for (Integer id : bezierSpline.getAllIds()) {
            int nx = (int) (bezierSpline.x(id) * w / oldw);
            int ny = (int) (bezierSpline.y(id) * h / oldh);
            bezierSpline.set(id, nx, ny);
        }
    }

    /**
     * Resetting the index drops any drag in progress, so later moves do nothing until a new press.
     */
    public void setCurvesMode(Constants.CurvesMode mode){
        mCurvesMode = mode;
        mCurrentMoveIndex = -1;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // On the first size change all splines are still null and are created here, so rescaling
        // only runs once old dimensions exist.
        if (mRGBBezierSpline == null) {
            BezierSpline.Knot knotMin = new BezierSpline.Knot(0, new PointF(0, 0));
            BezierSpline.Knot knotMax = new BezierSpline.Knot(MAX_KNOTS_COUNT - 1, new PointF(w, h));
            mRGBBezierSpline = new BezierSpline(knotMin, knotMax);
        } else {
            handleSizeChanged(mRGBBezierSpline, w, h, oldw, oldh);
        }

        if (mRedBezierSpline == null) {
            BezierSpline.Knot knotMin = new BezierSpline.Knot(0, new PointF(0, 0));
            BezierSpline.Knot knotMax = new BezierSpline.Knot(MAX_KNOTS_COUNT - 1, new PointF(w, h));
            mRedBezierSpline = new BezierSpline(knotMin, knotMax);
        } else {
            handleSizeChanged(mRedBezierSpline, w, h, oldw, oldh);
        }

        if (mGreenBezierSpline == null) {
            BezierSpline.Knot knotMin = new BezierSpline.Knot(0, new PointF(0, 0));
            BezierSpline.Knot knotMax = new BezierSpline.Knot(MAX_KNOTS_COUNT - 1, new PointF(w, h));
            mGreenBezierSpline = new BezierSpline(knotMin, knotMax);
        } else {
            handleSizeChanged(mGreenBezierSpline, w, h, oldw, oldh);
        }

        if (mBlueBezierSpline == null) {
            BezierSpline.Knot knotMin = new BezierSpline.Knot(0, new PointF(0, 0));
            BezierSpline.Knot knotMax = new BezierSpline.Knot(MAX_KNOTS_COUNT - 1, new PointF(w, h));
            mBlueBezierSpline = new BezierSpline(knotMin, knotMax);
        } else {
            handleSizeChanged(mBlueBezierSpline, w, h, oldw, oldh);
        }

        invalidate();
    }

    /**
     * Any mode other than RED, GREEN or BLUE falls back to the RGB spline.
     */
    BezierSpline getCurrentSpline(Constants.CurvesMode curvesMode){
        BezierSpline bezierSpline = mRGBBezierSpline;
        switch (curvesMode){
            case RED:
                bezierSpline = mRedBezierSpline;
                break;
            case GREEN:
                bezierSpline = mGreenBezierSpline;
                break;
            case BLUE:
                bezierSpline = mBlueBezierSpline;
                break;
        }

        return bezierSpline;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        mPaint.setColor(0xA0FFFFFF);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mFrameWidth);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

        mPaint.setColor(0xA0FFFFFF);
        mPaint.setStrokeWidth(mCurveWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        BezierSpline bezierSpline = getCurrentSpline(mCurvesMode);
        bezierSpline.applyToPath(mPath, getHeight());
        canvas.drawPath(mPath, mPaint);
        for (Integer id : bezierSpline.getAllIds()) {
            float x = bezierSpline.x(id);
            float y = bezierSpline.y(id);
            // Spline y counts upward from the bottom, so it is flipped to screen coordinates.
            y = getHeight() - y;
            if (id == 0 || id == MAX_KNOTS_COUNT - 1) {
                continue;
            }
            canvas.drawCircle(x, y, 10, mPaint);
        }
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0x40FFFFFF);
        // Integer spacing matches the columns used by getTouchedPoint and addDefaultKnot, so knots
        // sit on these lines.
        int xItem = getWidth() / (MAX_KNOTS_COUNT - 1);
        for (int i = 1; i < MAX_KNOTS_COUNT - 1; i++) {
            canvas.drawLine(xItem * i, 0, xItem * i, getHeight(), mPaint);
        }

        int yItem = getHeight() / (MAX_KNOTS_COUNT - 1);
        for (int i = 1; i < (MAX_KNOTS_COUNT - 1); i++) {
            canvas.drawLine(0, yItem * i, getWidth(), yItem * i, mPaint);
        }
    }

    /**
     * Rounds x to the nearest column: width 380 gives xItem 20, so x 29 maps to 1 and x 31 to 2.
     * Returns -1 when the view is narrower than 19 px.
     */
    int getTouchedPoint(float x) {
        final int xItem = getWidth() / (MAX_KNOTS_COUNT - 1);
        if (xItem == 0) {
            return -1;
        }
        int index = (int) (x + xItem / 2.0f) / xItem;
        return index;
    }

    /**
     * Places the new knot on the diagonal, at column times xItem and the same row count times
     * yItem.
     */
    void addDefaultKnot() {
        final int xItem = getWidth() / (MAX_KNOTS_COUNT - 1);
        final int yItem = getHeight() / (MAX_KNOTS_COUNT - 1);
        if (xItem == 0 || yItem == 0) {
            return;
        }
        final int actualId = mCurrentMoveIndex;
        getCurrentSpline(mCurvesMode).set(mCurrentMoveIndex, xItem * actualId, yItem * actualId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentMoveIndex = getTouchedPoint(event.getX());
                // Presses on an endpoint column or outside the grid start no drag.
                if (mCurrentMoveIndex <= 0 || mCurrentMoveIndex >= MAX_KNOTS_COUNT - 1) {
                    mCurrentMoveIndex = -1;
                    break;
                }

                // A knot within mDisDiff of the touch wins over the column chosen from x.
                int index = getCurrentSpline(mCurvesMode).getKnotInRange(mDisDiff, event.getX(), event.getY());
                if (index != -1) {
                    mCurrentMoveIndex = index;
                }
                if (!getCurrentSpline(mCurvesMode).hasKnot(mCurrentMoveIndex)) {
                    addDefaultKnot();
                }
                mLastY = event.getY();
                break;

            // Moving into a different interior column carries the knot there at its current
            // height. The vacated column gets its stored knot back, or loses the knot if none was
            // stored.
            case MotionEvent.ACTION_MOVE: {
                if (mCurrentMoveIndex <= 0 || mCurrentMoveIndex >= MAX_KNOTS_COUNT - 1) {
                    break;
                }
                final int movedIndex = getTouchedPoint(event.getX());
                if (movedIndex != mCurrentMoveIndex && movedIndex > 0 && movedIndex < MAX_KNOTS_COUNT - 1) {
                    final float oldY = getCurrentSpline(mCurvesMode).y(mCurrentMoveIndex);
                    if (mOldKnot != null && mOldKnot.mId == mCurrentMoveIndex) {
                        getCurrentSpline(mCurvesMode).set(mOldKnot.mId, mOldKnot.mPoint.x, mOldKnot.mPoint.y);
                    } else {
                        getCurrentSpline(mCurvesMode).remove(mCurrentMoveIndex);
                    }

                    mOldKnot = null;
                    if (getCurrentSpline(mCurvesMode).hasKnot(movedIndex)) {
                        mOldKnot = new BezierSpline.Knot(movedIndex,
                                new PointF(getCurrentSpline(mCurvesMode).x(movedIndex), getCurrentSpline(mCurvesMode).y(movedIndex)));
                    }

                    mCurrentMoveIndex = movedIndex;
                    // x is a placeholder; the column position is set just below.
                    getCurrentSpline(mCurvesMode).set(mCurrentMoveIndex, 0, oldY);
                }

                int x = (getWidth() / (MAX_KNOTS_COUNT - 1)) * mCurrentMoveIndex;
                float y = getCurrentSpline(mCurvesMode).y(mCurrentMoveIndex);
                // Moving the finger up the screen lowers event y and so raises the knot; the
                // result is clamped to 0..height.
                float newValue = y - (event.getY() - mLastY);
                if (newValue < 0) {
                    newValue = 0;
                } else if (newValue > getHeight()) {
                    newValue = getHeight();
                }
                mLastY = event.getY();

                getCurrentSpline(mCurvesMode).set(mCurrentMoveIndex, x, newValue);
                postInvalidate();
            }
            break;

            case MotionEvent.ACTION_UP: {
                // Only a release more than mOutDis beyond either horizontal edge deletes the knot.
                if (event.getX() < 0 && Math.abs(event.getX()) > mOutDis) {
                    getCurrentSpline(mCurvesMode).remove(mCurrentMoveIndex);
                } else if (event.getX() - getWidth() > mOutDis) {
                    getCurrentSpline(mCurvesMode).remove(mCurrentMoveIndex);
                }
                mCurrentMoveIndex = -1;
                // The listener is notified on every release, even when nothing changed.
                if (curvesChangedListener != null) {
                    curvesChangedListener.curvesChanged();
                }
                postInvalidate();
            }
            break;
        }
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    public interface CurvesChangedListener {
        void curvesChanged();
    }

}
