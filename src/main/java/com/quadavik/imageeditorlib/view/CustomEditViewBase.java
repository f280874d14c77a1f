package com.quadavik.imageeditorlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quadavik.imageeditorlib.EditViewGroup;

/**
 * A view inside EditViewGroup that takes the group's touches in its own (unzoomed) coordinates.
 */
public class CustomEditViewBase extends View implements EditViewGroup.OuterMatrixChangedListener {

    // last touch position, in view coordinates
    protected float lastX, lastY;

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
        return false;
    }

    @Override
    public void onOuterMatrixChanged(EditViewGroup group) {
    }
}
