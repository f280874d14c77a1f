/*
 * Base RecyclerView adapter for the editor's icon-and-title menus. Subclasses fill mModelList in
 * their constructors. Every row is inflated from one layout, and binding shows the title and a
 * tinted icon: green for the row at mSelectedIndex, grey otherwise. Selection is tracked by list
 * index; setSelectedIndex redraws all rows, while setSelectedMenuId only updates the index.
 */
package com.quadavik.imageeditorlib.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class BaseEditMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<CommonMenuData> mModelList = new ArrayList<>();
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    protected int mSelectedIndex = -1;
    protected SoftReference<ImageEditActivity> mActivitySR;

    public BaseEditMenuAdapter(ImageEditActivity activity) {
        mActivitySR = new SoftReference<>(activity);
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Linear scan that returns the first index with that id, or -1 if there is none.
     */
    public int getMenuIndex(int menuId) {
        for ( int i = 0; i < mModelList.size(); i++)
            if ( mModelList.get(i).mMenuId == menuId )
                return i;
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_menu_item, parent, false);
        return new CommonMenuItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        // Every holder comes from onCreateViewHolder, which always builds a CommonMenuItemHolder,
        // so this cast holds.
        onBindMainItemViewHolder((CommonMenuItemHolder) holder, pos);
    }

    protected void onBindMainItemViewHolder(@NonNull CommonMenuItemHolder holder, final int pos) {
        int color;
        if ( mSelectedIndex == pos )
            color = Color.GREEN;
        else
            color = 0xFF808080;
        CommonMenuData model = mModelList.get(pos);
        holder.menuTitle.setText(model.mTitle);
        Drawable icon = holder.itemView.getContext().getDrawable(model.mIcon);
        icon.setTint(color);
        holder.menuIcon.setImageDrawable(icon);
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    public void setSelectedMenuId(int id) {
        // Reset first, so an id that is not in the list leaves nothing selected.
        mSelectedIndex = -1;
        for ( int i = 0; i < mModelList.size(); i++) {
            CommonMenuData menu = mModelList.get(i);
            if ( menu.mMenuId == id ) {
                mSelectedIndex = i;
                break;
            }
        }
    }
}
