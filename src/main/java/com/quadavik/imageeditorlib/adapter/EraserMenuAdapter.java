/*
 * Lists the eraser's three entries (erase all, erase foreground and eraser size) and passes the
 * tapped entry's menu id to onEraserMenuSelected. Drawing and highlighting come from the base
 * adapter.
 */
package com.quadavik.imageeditorlib.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.R;

public class EraserMenuAdapter extends BaseEditMenuAdapter {

    public EraserMenuAdapter(ImageEditActivity activity) {
        super(activity);
        mModelList.add(new CommonMenuData(R.string.erase_all, R.drawable.ic_edit_erase_background, R.id.eraser_menu_all));
        mModelList.add(new CommonMenuData(R.string.erase_foreground, R.drawable.ic_edit_erase_foreground, R.id.eraser_menu_foreground));
        mModelList.add(new CommonMenuData(R.string.edit_settings_eraser_size, R.drawable.stroke_width_eraser, R.id.eraser_menu_size));
    }


    @Override
    protected void onBindMainItemViewHolder(@NonNull CommonMenuItemHolder holder, final int pos) {
        super.onBindMainItemViewHolder(holder, pos);
        holder.itemView.setOnClickListener(view -> {
            // A cleared soft reference turns the tap into a no-op.
            ImageEditActivity activity = mActivitySR.get();
            if (activity == null)
                return;
            // The live position guards against a stale pos, and taps at NO_POSITION are ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION)
                return;
            activity.onEraserMenuSelected(mModelList.get(index).mMenuId);
        });
    }
}
