/*
 * Supplies the mosaic tool menu: six shape entries followed by brush size and radius entries,
 * drawn by the inherited binding and routed on tap to the activity's mosaic handler by menu id.
 */
package com.quadavik.imageeditorlib.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.R;

public class MosaicMenuAdapter extends BaseEditMenuAdapter {

    public MosaicMenuAdapter(ImageEditActivity activity) {
        super(activity);

        //resId, iconId, menuId
        mModelList.add(new CommonMenuData(R.string.common_main_brush, R.drawable.ic_edit_brush, R.id.mosaic_menu_brush));
        mModelList.add(new CommonMenuData(R.string.common_main_circle, R.drawable.ic_edit_circle, R.id.mosaic_menu_circle));
        mModelList.add(new CommonMenuData(R.string.common_main_rectangle, R.drawable.ic_edit_square, R.id.mosaic_menu_rectangle));
        mModelList.add(new CommonMenuData(R.string.common_main_polygon, R.drawable.ic_edit_polygon, R.id.mosaic_menu_polygon));
        mModelList.add(new CommonMenuData(R.string.common_main_star, R.drawable.ic_edit_star, R.id.mosaic_menu_star));
        mModelList.add(new CommonMenuData(R.string.common_main_heart, R.drawable.ic_edit_heart, R.id.mosaic_menu_heart));

        // These last two entries adjust settings instead of picking a shape; only the menu id
        // reaches the activity, so the id alone tells them apart.
        mModelList.add(new CommonMenuData(R.string.edit_settings_brush_size, R.drawable.stroke_width, R.id.mosaic_menu_brush_size));
        mModelList.add(new CommonMenuData(R.string.edit_settings_radius, R.drawable.radius, R.id.mosaic_menu_radius));
    }

    @Override
    protected void onBindMainItemViewHolder(CommonMenuItemHolder holder, int position) {
        // The inherited binding runs first; the listener set below replaces any click listener
        // already on the row, since a view holds only one.
        super.onBindMainItemViewHolder(holder, position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time; NO_POSITION means the row has left the
                // adapter, and the tap is dropped, just as it is once the activity has been
                // cleared.
                int adapterPosition = holder.getAdapterPosition();
                if(adapterPosition == RecyclerView.NO_POSITION){
                    return;
                }
                ImageEditActivity activity = mActivitySR.get();
                if(null == activity){
                    return;
                }
                activity.onMosaicMenuSelected(mModelList.get(adapterPosition).mMenuId);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts exactly the eight entries added in the constructor.
        return mModelList.size();
    }
}
