/*
 * An AppCompatImageView subclass whose three constructors pass their arguments straight to the
 * parent, adding no behaviour of its own.
 */
package com.cyvelor.imageeditor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ShapedImageView extends AppCompatImageView
{
    public ShapedImageView(@NonNull Context context)
    {
        super(context);
    }

    public ShapedImageView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ShapedImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
