/*
 * Builds the top-level tool menu as a RecyclerView adapter with its own list: the constructor
 * resolves each tool's label once from the activity's resources and stores it with an icon and a
 * menu id, binding shows label and icon, and a tap passes the row's menu id to the activity's main
 * menu handler. The activity is held through a soft reference, and a tap is ignored once it has
 * been cleared.
 */
package com.quadavik.imageeditorlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.ViewHolder> {
    /**
     * Filled only in the constructor and not changed afterwards, so the item count and positions
     * stay fixed for the adapter's lifetime.
     */
    private List<MainMenuData> mToolList = new ArrayList<>();
    SoftReference<ImageEditActivity> activitySoftReference;

    public MainMenuAdapter(ImageEditActivity activity) {
        // Labels are read as strings here, once, from the activity passed in, rather than being
        // looked up again on each bind; the order of these calls is the order of the menu.
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_crop), R.drawable.menu_main_crop, R.id.main_menu_crop));
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_paintings), R.drawable.menu_main_paintings, R.id.main_menu_paint));
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_eraser), R.drawable.menu_main_eraser, R.id.main_menu_eraser));
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_text), R.drawable.menu_main_text, R.id.main_menu_text));
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_mosaic), R.drawable.menu_main_mosaic, R.id.main_menu_mosaic));
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_blur), R.drawable.menu_main_blur, R.id.main_menu_blur));
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_stickers), R.drawable.menu_main_sticker, R.id.main_menu_sticker));
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_adjustment), R.drawable.menu_main_adjustment, R.id.main_menu_adjustment));
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_filters), R.drawable.menu_main_filters, R.id.main_menu_filters));
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_rotate), R.drawable.ic_rotate, R.id.main_menu_rotate));
        mToolList.add(new MainMenuData(activity.getResources().getString(R.string.menu_main_emoji), R.drawable.menu_main_emoji, R.id.main_menu_emoji));

        // The soft reference is taken only after the list is filled, because the constructor uses
        // the strong activity argument directly.
        activitySoftReference = new SoftReference<>(activity);
    }

    /**
     * Row model holding a resolved label, an icon drawable resource id and the menu id reported
     * back on tap; none of its fields are changed after construction.
     */
    class MainMenuData {
        private String mToolName;
        private int mToolIcon;
        private int mMenuIdMain;

        MainMenuData(String toolName, int toolIcon, int menuId) {
            mToolName = toolName;
            mToolIcon = toolIcon;
            mMenuIdMain = menuId;
        }
    }

    @NonNull
    @Override
    public MainMenuAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters but the view is not attached, since
        // RecyclerView attaches rows itself; one layout serves every row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MainMenuAdapter.ViewHolder holder, int position) {
        MainMenuData data = mToolList.get(position);
        holder.txtTool.setText(data.mToolName);
        holder.imgToolIcon.setImageResource(data.mToolIcon);

        // A new listener is set on each bind and reads the position at tap time, so a recycled
        // holder reports the tool it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                // The position is checked before the activity, and either check failing drops the
                // tap without any feedback.
                ImageEditActivity activity = activitySoftReference.get();
                if (null == activity) {
                    return;
                }

                activity.handleMainMenuSelected(mToolList.get(adapterPosition).mMenuIdMain);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mToolList.size();
    }

    /**
     * Holds the icon and label views found once per inflated row, so binding does not search the
     * view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTool;
        ImageView imgToolIcon;


        ViewHolder(View view) {
            super(view);
            imgToolIcon = view.findViewById(R.id.imgToolIcon);
            txtTool = view.findViewById(R.id.txtTool);
        }
    }
}
