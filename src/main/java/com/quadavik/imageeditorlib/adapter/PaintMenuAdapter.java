/*
 * Supplies the paint tool menu with two row kinds: ordinary entries with a tinted icon and a
 * title, and stroke and fill color entries that show a swatch read from the library settings. The
 * view type from getItemViewType picks both the inflated layout and the bind path, and a tap in
 * either kind of row sends the entry's menu id to the activity's paint handler. The two color
 * entries are registered with icon 0 because their bind path never loads an icon.
 */
package com.quadavik.imageeditorlib.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;

public class PaintMenuAdapter extends BaseEditMenuAdapter{

    public PaintMenuAdapter(ImageEditActivity activity){
        super(activity);

        //resId, iconId, menuId
        mModelList.add(new CommonMenuData(R.string.common_main_brush, R.drawable.ic_edit_brush, R.id.paint_menu_brush));
        mModelList.add(new CommonMenuData(R.string.common_main_circle, R.drawable.ic_edit_circle, R.id.paint_menu_circle));
        mModelList.add(new CommonMenuData(R.string.common_main_rectangle, R.drawable.ic_edit_square, R.id.paint_menu_rectanle));
        mModelList.add(new CommonMenuData(R.string.paint_arrow, R.drawable.ic_paint_arrow, R.id.paint_menu_arrow));
        mModelList.add(new CommonMenuData(R.string.common_main_polygon, R.drawable.ic_edit_polygon, R.id.paint_menu_polygon));
        mModelList.add(new CommonMenuData(R.string.common_main_star, R.drawable.ic_edit_star, R.id.paint_menu_star));
        mModelList.add(new CommonMenuData(R.string.common_main_heart, R.drawable.ic_edit_heart, R.id.paint_menu_heart));
        mModelList.add(new CommonMenuData(R.string.menu_main_eraser, R.drawable.ic_edit_erase_foreground, R.id.paint_menu_eraser));
        mModelList.add(new CommonMenuData(R.string.edit_settings_stroke_size, R.drawable.stroke_width, R.id.paint_menu_stroke_size));
        // Icon 0 is never loaded, because these two ids map to view type 1; if either were given
        // view type 0, 0 would be passed to getDrawable.
        mModelList.add(new CommonMenuData(R.string.stroke_color_title, 0, R.id.paint_menu_stroke_color));
        mModelList.add(new CommonMenuData(R.string.fill_color_title, 0, R.id.paint_menu_fill_color));
        mModelList.add(new CommonMenuData(R.string.edit_settings_eraser_size, R.drawable.stroke_width_eraser, R.id.paint_menu_eraser_size));
    }

    /**
     * Row holder for the color entries, with a color picker swatch panel and a title.
     */
    class PaintColorHolder extends RecyclerView.ViewHolder{
        ColorPanelView brushColorPanel;
        TextView mainTitle;

        PaintColorHolder(View view){
            super(view);
            brushColorPanel = view.findViewById(R.id.text_color_pane);
            mainTitle = view.findViewById(R.id.text_title);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets the shared menu item layout and holder and any other type gets the color row
        // layout, which keeps the casts in onBindViewHolder matching.
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_menu_item, parent, false);
            return new CommonMenuItemHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text_color, parent, false);
            return new PaintColorHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        CommonMenuData data = mModelList.get(position);
        // Only the stroke and fill color ids are type 1; position 9 (stroke color) returns 1,
        // while position 8 (stroke size) returns 0.
        if(data.mMenuId == R.id.paint_menu_stroke_color || data.mMenuId == R.id.paint_menu_fill_color){
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position instead of read from the holder, so it must
        // agree with what onCreateViewHolder built for that position.
        int type = getItemViewType(position);
        if(type == 0){
            onBindMainItemViewHolder((CommonMenuItemHolder)holder, position);
        }else{
            onBindBrushColorViewHolder((PaintColorHolder)holder, position);
        }
    }

    @Override
    protected void onBindMainItemViewHolder(CommonMenuItemHolder holder, int position) {
        ImageEditActivity activity = mActivitySR.get();
        if (null == activity) {
            return;
        }

        // Opaque gray for unselected rows and green for the row at the inherited selected index.
        int tintColor = 0xFF808080;
        tintColor = mSelectedIndex == position ? Color.GREEN : tintColor;

        final CommonMenuData data = mModelList.get(position);

        holder.menuTitle.setText(data.mTitle);

        final Drawable icon = holder.itemView.getContext().getDrawable(data.mIcon);

        // The stroke size icon is tinted with the current stroke color from settings whether or
        // not it is selected, matching the stroke color swatch.
        if(data.mMenuId == R.id.paint_menu_stroke_size){
            icon.setTint(ImageEditorLibSettings.getPaintStrokeColor(activity));
        }else {
            icon.setTint(tintColor);
        }

        holder.menuIcon.setImageDrawable(icon);

        // The activity is fetched again at tap time rather than captured at bind, and the tap is
        // dropped if it has been cleared or the row no longer has an adapter position.
        holder.itemView.setOnClickListener(view -> {
            ImageEditActivity currentActivity = mActivitySR.get();
            if(null == currentActivity){
                return;
            }

            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            currentActivity.onPaintMenuSelected(mModelList.get(adapterPosition).mMenuId);
        });
    }


    private void onBindBrushColorViewHolder(PaintColorHolder holder, int position) {
        ImageEditActivity activity = mActivitySR.get();
        if (null == activity) {
            return;
        }

        final CommonMenuData item = mModelList.get(position);

        // Any id other than stroke color is treated as fill color; only those two ids are type 1
        // and reach this method.
        if(item.mMenuId == R.id.paint_menu_stroke_color){
            holder.brushColorPanel.setColor(ImageEditorLibSettings.getPaintStrokeColor(activity));
        }else{
            holder.brushColorPanel.setColor(ImageEditorLibSettings.getPaintFillColor(activity));
        }

        holder.mainTitle.setText(item.mTitle);

        // Unlike the icon rows, this listener sends the menu id captured at bind time instead of
        // looking up the current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageEditActivity currentActivity = mActivitySR.get();
                if(null == currentActivity){
                    return;
                }

                currentActivity.onPaintMenuSelected(item.mMenuId);
            }
        });
    }
}
