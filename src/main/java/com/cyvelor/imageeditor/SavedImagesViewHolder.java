/*
 * Holds the thumbnail and check-mark views of one image_item row for both saved-image adapters,
 * and gives the row the list_selector background when it is created.
 */
package com.cyvelor.imageeditor;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

public class SavedImagesViewHolder extends RecyclerView.ViewHolder
{
    public AppCompatImageView screenshotImageView;
    public AppCompatImageView checkImage;

    SavedImagesViewHolder(View container)
    {
        super(container);
        screenshotImageView = (AppCompatImageView) container.findViewById(R.id.iv_image);
        checkImage = (AppCompatImageView) container.findViewById(R.id.check_image);
        container.setBackgroundResource(R.drawable.list_selector);
    }
}
