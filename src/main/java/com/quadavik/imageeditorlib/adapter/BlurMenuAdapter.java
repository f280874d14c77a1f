/*
 * Lists the blur tool's eight entries: six brush or shape modes, then brush-size and radius
 * settings. Each tap's menu id is forwarded to the activity's onBlurMenuSelected. Rendering and
 * highlighting come from the base adapter. This class only adds the click listener, set anew on
 * every bind so a recycled row reports its current entry.
 */
package com.quadavik.imageeditorlib.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.R;

public class BlurMenuAdapter extends BaseEditMenuAdapter {

    public BlurMenuAdapter(ImageEditActivity activity) {
        super(activity);
        // Order here is row order: the shape modes come first, then the two setting entries.
        mModelList.add(new CommonMenuData(R.string.common_main_brush, R.drawable.ic_edit_brush, R.id.blur_menu_brush));
        mModelList.add(new CommonMenuData(R.string.common_main_circle, R.drawable.ic_edit_circle , R.id.blur_menu_circle));
        mModelList.add(new CommonMenuData(R.string.common_main_rectangle, R.drawable.ic_edit_square, R.id.blur_menu_rectangle));
        mModelList.add(new CommonMenuData(R.string.common_main_polygon, R.drawable.ic_edit_polygon, R.id.blur_menu_polygon));
        mModelList.add(new CommonMenuData(R.string.common_main_star, R.drawable.ic_edit_star, R.id.blur_menu_star));
        mModelList.add(new CommonMenuData(R.string.common_main_heart, R.drawable.ic_edit_heart, R.id.blur_menu_heart));
        mModelList.add(new CommonMenuData(R.string.edit_settings_brush_size, R.drawable.stroke_width, R.id.blur_menu_brush_size));
        mModelList.add(new CommonMenuData(R.string.edit_settings_radius, R.drawable.radius, R.id.blur_menu_radius));
    }

    @Override
    protected void onBindMainItemViewHolder(@NonNull CommonMenuItemHolder holder, final int pos) {
        super.onBindMainItemViewHolder(holder, pos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does nothing once the soft-referenced activity is gone.
                ImageEditActivity activity = mActivitySR.get();
                if (activity == null)
                    return;
                // Position is read at click time, because the pos captured during bind may be
                // outdated once rows move.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION)
                    return;
                activity.onBlurMenuSelected(mModelList.get(index).mMenuId);
            }
        });
    }
}
