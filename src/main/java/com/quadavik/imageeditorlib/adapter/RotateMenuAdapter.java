/*
 * Supplies the rotation menu: fixed 90, 180 and 270 degree entries plus a free rotation entry,
 * drawn by the inherited binding, with each tap sending the entry's menu id to the activity's
 * rotate handler.
 */
package com.quadavik.imageeditorlib.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.R;

public class RotateMenuAdapter extends BaseEditMenuAdapter {
    public RotateMenuAdapter(ImageEditActivity activity) {
        super(activity);

        //resId, iconId, menuId
        mModelList.add(new CommonMenuData(R.string.rotate_90, R.drawable.ic_rotate_90, R.id.rotate_menu_90));
        mModelList.add(new CommonMenuData(R.string.rotate_180, R.drawable.ic_rotate_180, R.id.rotate_menu_180));
        mModelList.add(new CommonMenuData(R.string.rotate_270, R.drawable.ic_rotate_270, R.id.rotate_menu_270));
        // The free rotation entry is labeled with the free aspect ratio string.
        mModelList.add(new CommonMenuData(R.string.crop_aspect_ratio_free, R.drawable.ic_rotate_free, R.id.rotate_menu_free));
    }


    @Override
    protected void onBindMainItemViewHolder(CommonMenuItemHolder holder, int position) {
        super.onBindMainItemViewHolder(holder, position);

        // Replaces any listener the inherited binding set on the row; the activity is checked
        // before the tap-time position, and either check failing drops the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageEditActivity activity = mActivitySR.get();
                if (null == activity) {
                    return;
                }
                int adapterPosition = holder.getAdapterPosition();
                if(adapterPosition == RecyclerView.NO_POSITION){
                    return;
                }
                activity.onRotateMenuSelected(mModelList.get(adapterPosition).mMenuId);
            }
        });
    }
}
