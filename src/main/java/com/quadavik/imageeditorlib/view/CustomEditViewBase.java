package com.quadavik.imageeditorlib.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.quadavik.imageeditorlib.EditViewGroup;
import com.quadavik.imageeditorlib.utils.MathUtils;

/**
 * A view inside EditViewGroup that takes the group's touches in its own (unzoomed) coordinates.
 */
public class CustomEditViewBase extends View implements EditViewGroup.OuterMatrixChangedListener {

    // last touch position, in view coordinates
    protected float lastX, lastY;
    // the group's zoom, {scaleX, scaleY}
    protected float[] mCurrentScale = new float[]{1, 1};

    public CustomEditViewBase(Context context) {
        super(context);
        init(context);
    }

    public CustomEditViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomEditViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        lastX = lastY = 0;
    }

    // a touch forwarded by EditViewGroup; true when the view changed and needs a redraw
    public boolean customOnTouchEvent(EditViewGroup.CustomMotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return false;
    }

    @Override
    public void onOuterMatrixChanged(EditViewGroup group) {
        Matrix m = MathUtils.matrixTake();
        group.getOuterMatrix(m);
        mCurrentScale = MathUtils.getMatrixScale(m);
        MathUtils.matrixGiven(m);
    }
}
