/*
 * Keeps one outer matrix that dispatchDraw applies to every child, that forwardToEditView inverts
 * to map touches back into child coordinates, and that listeners hear about on each change. The
 * group intercepts every touch and runs a small state machine in onTouchEvent. A first finger
 * starts an edit touch on the topmost visible target; a second finger ends that touch and starts a
 * zoom. When all fingers lift, the matrix snaps back to identity if the scale has fallen to 1 or
 * below. onMeasure measures the active edit view first so the other children can be given its
 * exact size.
 */
package com.quadavik.imageeditorlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quadavik.imageeditorlib.view.CustomEditView;
import com.quadavik.imageeditorlib.view.CustomEditViewBase;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the image view and its edit overlays, all at the image's displayed size and centred.
 * One finger goes to the active edit view in its own unzoomed coordinates; two fingers zoom and pan
 * the whole group (up to the activity's max scale).
 */
public class EditViewGroup extends ViewGroup implements ScaleHandler {

    public interface OuterMatrixChangedListener {
        /**
         * Called after every matrix change, before the group invalidates.
         */
        void onOuterMatrixChanged(EditViewGroup group);
    }

    // a touch in the coordinates of the edit view it is given to
    public static class CustomMotionEvent {
        private final int action;
        private final float x;
        private final float y;

        public CustomMotionEvent(int action, float x, float y) {
            this.action = action;
            this.x = x;
            this.y = y;
        }

        public int getAction() {
            return action;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    /**
     * Starts as identity; only postScale with equal x and y factors and postTranslate change it,
     * so scale stays uniform with no rotation.
     */
    private final Matrix mOuterMatrix = new Matrix();
    /**
     * Reused buffers, so mapping a touch allocates nothing beyond the event object.
     */
    private final Matrix mInverseMatrix = new Matrix();
    private final float[] mPoint = new float[2];
    private final List<OuterMatrixChangedListener> mListeners = new ArrayList<>();
    /**
     * If this was never set or has been cleared, getMaxScale falls back to
     * ImageEditActivity.MAX_SCALE.
     */
    private SoftReference<ImageEditActivity> mActivitySR;

    // the gesture is a zoom (two fingers) rather than an edit
    private boolean mZooming;
    /**
     * True while a one-finger touch has reached a target; it gates forwarding of MOVE, UP and
     * CANCEL.
     */
    private boolean mEditTouchDown;
    /**
     * Finger spacing at the last event; 0 means there is no baseline, so the next move pans
     * without scaling.
     */
    private float mLastDistance;
    private float mLastFocusX, mLastFocusY;

    public EditViewGroup(Context context) {
        super(context);
        init();
    }

    public EditViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Clears the ViewGroup default that skips drawing the group itself.
        setWillNotDraw(false);
        mZooming = false;
        mEditTouchDown = false;
    }

    public void setActivity(ImageEditActivity activity) {
        mActivitySR = new SoftReference<>(activity);
    }

    public void addOuterMatrixChangedListener(OuterMatrixChangedListener listener) {
        // Null and repeated listeners are ignored, so each listener is called once per change.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Copies into the caller's matrix, so the caller cannot alter the group's.
     */
    public void getOuterMatrix(Matrix matrix) {
        matrix.set(mOuterMatrix);
    }

    public CustomEditView getActiveEditView() {
        // The first CustomEditView in child order counts as the active one.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CustomEditView) {
                return (CustomEditView) child;
            }
        }
        return null;
    }

    // the visible view that takes one-finger touches: an overlay such as the crop view first
    private View getTouchTarget() {
        // Scans from the last child, which is drawn on top, so the topmost visible
        // CustomEditViewBase wins over the edit view.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof CustomEditViewBase && child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        CustomEditView editView = getActiveEditView();
        if (editView != null && editView.getVisibility() == VISIBLE) {
            return editView;
        }
        return null;
    }

    public void reset() {
        resetScale();
    }

    float getMaxScale() {
        ImageEditActivity activity = mActivitySR == null ? null : mActivitySR.get();
        return activity == null ? ImageEditActivity.MAX_SCALE : activity.getMaxScale();
    }

    float getCurrentScale() {
        // Reading MSCALE_X alone is enough because the matrix only ever gets uniform scales and
        // translations.
        float[] values = new float[9];
        mOuterMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void handleScale(float scale, float focusX, float focusY) {
        float current = getCurrentScale();
        float target = current * scale;
        float max = getMaxScale();
        // Examples: with current 2, scale 3 and max 4, the target 6 is too big, so scale becomes 2
        // and ends at 4; with current 1.2 and scale 0.5, the target 0.6 is below 1, so scale
        // becomes 1/1.2.
        if (target > max) {
            scale = max / current;
        } else if (target < 1f) {
            scale = 1f / current;
        }
        // Scaling about the focus keeps the image point under the fingers fixed on screen.
        mOuterMatrix.postScale(scale, scale, focusX, focusY);
        notifyMatrixChanged();
    }

    @Override
    public void resetScale() {
        mOuterMatrix.reset();
        notifyMatrixChanged();
    }

    private void notifyMatrixChanged() {
        for (OuterMatrixChangedListener listener : mListeners) {
            listener.onOuterMatrixChanged(this);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // the image view sizes itself to the image fitted in the group; the overlays take its size
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        CustomEditView editView = getActiveEditView();
        if (editView != null) {
            // When the edit view measures to zero, the other children keep the AT_MOST specs at
            // the group's full size.
            editView.measure(childWidthSpec, childHeightSpec);
            if (editView.getMeasuredWidth() > 0 && editView.getMeasuredHeight() > 0) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(editView.getMeasuredWidth(), MeasureSpec.EXACTLY);
                childHeightSpec = MeasureSpec.makeMeasureSpec(editView.getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != editView) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Centred with integer division: a 1080-wide group and an 800-wide child give left
            // 140.
            int left = (width - cw) / 2;
            int top = (height - ch) / 2;
            child.layout(left, top, left + cw, top + ch);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The matrix is applied only while drawing, so child layout positions stay unzoomed; that
        // is why touches are mapped back through the inverse.
        canvas.concat(mOuterMatrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch comes to this group's onTouchEvent; children get them only as
        // CustomMotionEvents.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mZooming = false;
                // True whenever a visible target existed, whatever that target answered.
                mEditTouchDown = forwardToEditView(MotionEvent.ACTION_DOWN, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third or later finger does not change the gesture.
                if (event.getPointerCount() == 2) {
                    // a second finger turns the gesture into a zoom: the edit touch ends here
                    if (mEditTouchDown) {
                        // The edit view gets its UP at the first pointer's position.
                        forwardToEditView(MotionEvent.ACTION_UP, event.getX(0), event.getY(0));
                        mEditTouchDown = false;
                    }
                    mZooming = true;
                    // The current spacing and midpoint become the baseline for the first zoom
                    // move.
                    mLastDistance = distance(event);
                    mLastFocusX = (event.getX(0) + event.getX(1)) / 2;
                    mLastFocusY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mZooming) {
                    if (event.getPointerCount() >= 2) {
                        float focusX = (event.getX(0) + event.getX(1)) / 2;
                        float focusY = (event.getY(0) + event.getY(1)) / 2;
                        float dist = distance(event);
                        // the image point under the fingers follows them, then zooms about them
                        mOuterMatrix.postTranslate(focusX - mLastFocusX, focusY - mLastFocusY);
                        // A zero distance, whether from touching fingers or after a lift, would
                        // divide by zero, so that move only pans, with listeners still told.
                        if (mLastDistance > 0 && dist > 0) {
                            handleScale(dist / mLastDistance, focusX, focusY);
                        } else {
                            notifyMatrixChanged();
                        }
                        mLastDistance = dist;
                        mLastFocusX = focusX;
                        mLastFocusY = focusY;
                    }
                } else if (mEditTouchDown) {
                    forwardToEditView(MotionEvent.ACTION_MOVE, event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only the drop from two fingers to one resets the baselines; a single remaining
                // finger then moves nothing, because MOVE needs two pointers.
                if (mZooming && event.getPointerCount() == 2) {
                    // The action index is the lifting finger, so the other of the two is the one
                    // left down.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    mLastFocusX = event.getX(remaining);
                    mLastFocusY = event.getY(remaining);
                    mLastDistance = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    // A zoom that ends at scale 1 or below also clears any pan.
                    if (getCurrentScale() <= 1f) {
                        resetScale();
                    }
                } else if (mEditTouchDown) {
                    // UP and CANCEL are passed on as they are.
                    forwardToEditView(action, event.getX(), event.getY());
                }
                // Both flags clear on every path, ready for the next ACTION_DOWN.
                mZooming = false;
                mEditTouchDown = false;
                break;
        }
        return true;
    }

    // hands a touch at group coordinates (x, y) to the edit view, unzoomed and relative to that view
    private boolean forwardToEditView(int action, float x, float y) {
        View target = getTouchTarget();
        if (target == null) {
            return false;
        }
        // Inverted on every call, since the matrix may have changed since the last touch.
        mOuterMatrix.invert(mInverseMatrix);
        mPoint[0] = x;
        mPoint[1] = y;
        mInverseMatrix.mapPoints(mPoint);
        // Example: with a scale of 2 about the origin, a touch at (300, 200) maps to (150, 100); a
        // target at left 140, top 0 receives (10, 100).
        CustomMotionEvent customEvent = new CustomMotionEvent(action, mPoint[0] - target.getLeft(), mPoint[1] - target.getTop());
        boolean redraw;
        // Overlays and the edit view each handle the event through their own customOnTouchEvent; a
        // true result asks for a redraw.
        if (target instanceof CustomEditViewBase) {
            redraw = ((CustomEditViewBase) target).customOnTouchEvent(customEvent);
        } else {
            redraw = ((CustomEditView) target).customOnTouchEvent(customEvent);
        }
        if (redraw) {
            target.invalidate();
        }
        // Returns true whenever a target existed, so a target that ignores the event still counts
        // as an edit touch.
        return true;
    }

    private static float distance(MotionEvent event) {
        // Straight-line distance between the first two pointers.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
