/*
 * Lists the crop tool's shape entries (rectangle, circle, polygon, star and heart) plus an
 * aspect-ratio entry. Each tapped entry's menu id goes to onCropMenuSelected. The base adapter
 * draws the rows and the highlight; this subclass only adds the click listener on each bind.
 */
package com.quadavik.imageeditorlib.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.R;

public class CropMenuAdapter extends BaseEditMenuAdapter {

    public CropMenuAdapter(ImageEditActivity activity) {
        super(activity);
        mModelList.add(new CommonMenuData(R.string.crop_main_rectangle, R.drawable.ic_edit_square, R.id.crop_menu_rectangle));
        mModelList.add(new CommonMenuData(R.string.common_main_circle, R.drawable.ic_edit_circle , R.id.crop_menu_circle));
        mModelList.add(new CommonMenuData(R.string.common_main_polygon, R.drawable.ic_edit_polygon, R.id.crop_menu_polygon));
        mModelList.add(new CommonMenuData(R.string.common_main_star, R.drawable.ic_edit_star , R.id.crop_menu_star));
        mModelList.add(new CommonMenuData(R.string.common_main_heart, R.drawable.ic_edit_heart, R.id.crop_menu_heart));
        // Last row; it reaches the activity through the same callback as the shape entries.
        mModelList.add(new CommonMenuData(R.string.crop_main_aspect_ration, R.drawable.ic_crop_aspect_ratio, R.id.crop_menu_aspect_ratio));

    }


    @Override
    protected void onBindMainItemViewHolder(@NonNull CommonMenuItemHolder holder, final int pos) {
        super.onBindMainItemViewHolder(holder, pos);
        holder.itemView.setOnClickListener(view -> {
            // Ignores the tap if the soft reference has been cleared.
            ImageEditActivity activity = mActivitySR.get();
            if ( activity == null )
                return;
            // Uses the live adapter position instead of pos, and drops taps on rows whose position
            // is NO_POSITION.
            int index = holder.getAdapterPosition();
            if ( index == RecyclerView.NO_POSITION )
                return;
            activity.onCropMenuSelected(mModelList.get(index).mMenuId);
        });
    }
}
