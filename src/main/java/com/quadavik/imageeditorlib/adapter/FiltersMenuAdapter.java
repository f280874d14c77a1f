/*
 * Supplies the filter strip of the image editor: the constructor fills the inherited model list
 * with thirteen filter entries, and binding shows each row's title and tinted icon and forwards a
 * tap to the activity's filter handler by menu id. The row whose position equals the inherited
 * selected index is drawn as selected.
 */
package com.quadavik.imageeditorlib.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;

public class FiltersMenuAdapter extends BaseEditMenuAdapter {

    /**
     * Each entry pairs a title string resource, an icon drawable resource and the menu id sent
     * back on tap, and rows appear in the order of these add calls.
     */
    public FiltersMenuAdapter(ImageEditActivity activity) {
        super(activity);

        mModelList.add(new CommonMenuData(R.string.menu_filter_gray, R.drawable.ic_filter_gray, R.id.filter_menu_gray));
        mModelList.add(new CommonMenuData(R.string.menu_filter_gotham, R.drawable.ic_filter_gotham, R.id.filter_menu_gotham));
        mModelList.add(new CommonMenuData(R.string.menu_filter_HDR, R.drawable.ic_filter_hdr, R.id.filter_menu_hdr));
        mModelList.add(new CommonMenuData(R.string.menu_filter_invert, R.drawable.ic_filter_invert, R.id.filter_menu_invert));
        mModelList.add(new CommonMenuData(R.string.menu_filter_lights, R.drawable.ic_filter_lights, R.id.filter_menu_lights));
        mModelList.add(new CommonMenuData(R.string.menu_filter_neon, R.drawable.ic_filter_neon, R.id.filter_menu_neon));
        mModelList.add(new CommonMenuData(R.string.menu_filter_oil_painting, R.drawable.ic_filter_oil_painting, R.id.filter_menu_oil_painting));
        mModelList.add(new CommonMenuData(R.string.menu_filter_old_photo, R.drawable.ic_filter_old_photo, R.id.filter_menu_old_photo));
        mModelList.add(new CommonMenuData(R.string.menu_filter_pixelate, R.drawable.ic_filter_pixelate, R.id.filter_menu_pixelate));
        mModelList.add(new CommonMenuData(R.string.menu_filter_reliefs, R.drawable.ic_filter_reliefs, R.id.filter_menu_reliefs));
        mModelList.add(new CommonMenuData(R.string.menu_filter_sketches, R.drawable.ic_filter_sketches, R.id.filter_menu_sketches));
        mModelList.add(new CommonMenuData(R.string.menu_filter_old_tv, R.drawable.ic_filter_old_tv, R.id.filter_menu_old_tv));
        mModelList.add(new CommonMenuData(R.string.menu_filter_motion_blur, R.drawable.ic_motion_blur, R.id.filter_menu_motion_blur));
    }

    @Override
    protected void onBindMainItemViewHolder(CommonMenuItemHolder holder, int position) {
        // When the soft reference has been cleared nothing is bound, so the row keeps whatever it
        // showed before.
        ImageEditActivity activity = mActivitySR.get();
        if (null == activity) {
            return;
        }

        // Unselected rows get opaque mid-gray and the selected row green, unless the checks below
        // replace it.
        int tintColor = 0xFF808080;
        tintColor = mSelectedIndex == position ? Color.GREEN : tintColor;

        final CommonMenuData data = mModelList.get(position);

        holder.menuTitle.setText(data.mTitle);

        // Only the selected row is recolored here: gray stays gray, gotham takes its color
        // resource and neon takes the color stored in the library settings, which shows a changed
        // neon color once the row is bound again.
        if (mSelectedIndex == position) {
            if (data.mMenuId == R.id.filter_menu_gray) {
                // the gray filter keeps a gray icon even when selected
                tintColor = 0xFF808080;
            }else if (data.mMenuId == R.id.filter_menu_gotham){
                tintColor = activity.getResources().getColor(R.color.filter_gotham);
            }else if (data.mMenuId == R.id.filter_menu_neon){
                tintColor = ImageEditorLibSettings.getNeonColor(activity);
            }
        }

        final Drawable icon = holder.itemView.getContext().getDrawable(data.mIcon);
        // The oil painting icon keeps its own colors in every state, while every other icon is
        // tinted, including when unselected.
        if(data.mMenuId != R.id.filter_menu_oil_painting){
            icon.setTint(tintColor);
        }
        holder.menuIcon.setImageDrawable(icon);

        // The position is read at tap time, so a recycled or moved row reports the entry it
        // currently shows, and NO_POSITION drops the tap. The activity used is the one fetched
        // when the row was bound.
        holder.itemView.setOnClickListener(view -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            activity.onFiltersMenuSelected(mModelList.get(adapterPosition).mMenuId);
        });
    }
}
