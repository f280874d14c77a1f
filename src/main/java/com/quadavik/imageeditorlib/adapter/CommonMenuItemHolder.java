/*
 * Caches the title and icon views of one RecyclerView row, so an adapter can rebind them without
 * searching the row again.
 */
package com.quadavik.imageeditorlib.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.R;

// holder of the layout edit_menu_item: an icon over a title
public class CommonMenuItemHolder extends RecyclerView.ViewHolder {
    public TextView menuTitle;
    public ImageView menuIcon;

    public CommonMenuItemHolder(@NonNull View itemView) {
        super(itemView);
        // Either lookup yields null if the inflated row has no view with that id.
        menuTitle = itemView.findViewById(R.id.menu_title);
        menuIcon = itemView.findViewById(R.id.menu_icon);
    }
}
