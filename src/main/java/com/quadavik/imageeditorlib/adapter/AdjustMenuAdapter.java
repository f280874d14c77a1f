/*
 * Fills the shared edit-menu list with six image-adjustment entries and routes taps to the editing
 * activity. Each entry pairs a title, an icon and a menu id. The base class draws the rows and
 * marks the selected one; this class only attaches the click handler that reports the tapped row's
 * menu id.
 */
package com.quadavik.imageeditorlib.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.R;

public class AdjustMenuAdapter extends BaseEditMenuAdapter {

    public AdjustMenuAdapter(ImageEditActivity activity) {
        super(activity);
        // Insertion order is row order. getMenuIndex and setSelectedMenuId look entries up by menu
        // id and take the first match.
        mModelList.add(new CommonMenuData(R.string.menu_adjustment_brightness, R.drawable.ic_adjustment_brightness, R.id.adjustment_menu_brightness));
        mModelList.add(new CommonMenuData(R.string.menu_adjustment_color_overlay, R.drawable.ic_adjustment_color_overlay, R.id.adjustment_menu_color_overlay));
        mModelList.add(new CommonMenuData(R.string.menu_adjustment_contrast, R.drawable.ic_adjustment_contrast , R.id.adjustment_menu_contrast));
        mModelList.add(new CommonMenuData(R.string.menu_adjustment_saturation, R.drawable.ic_adjustment_saturation , R.id.adjustment_menu_saturation));
        mModelList.add(new CommonMenuData(R.string.menu_adjustment_vignette, R.drawable.ic_adjustment_vignette , R.id.adjustment_menu_vignette));
        mModelList.add(new CommonMenuData(R.string.menu_adjustment_curves, R.drawable.ic_adjustment_curves , R.id.adjustment_menu_curves));
    }


    @Override
    protected void onBindMainItemViewHolder(@NonNull CommonMenuItemHolder holder, final int pos) {
        super.onBindMainItemViewHolder(holder, pos);
        holder.itemView.setOnClickListener(view -> {
            // The activity is held through a SoftReference; once it has been cleared, the tap is
            // ignored.
            ImageEditActivity activity = mActivitySR.get();
            if (activity == null)
                return;
            // Reads the holder's position at click time instead of the captured pos, which can be
            // stale after list changes. NO_POSITION means the row is not currently laid out, so
            // the tap is dropped.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION)
                return;
            activity.onAdjustMenuSelected(mModelList.get(index).mMenuId);
        });
    }
}
