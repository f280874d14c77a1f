package com.cyvelor.imageeditor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

// The thumbnail of one image in the saved-images grid (ImageItemBinding.ivImage).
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
