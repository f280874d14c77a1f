/*
 * Shows the crop tool's ten aspect-ratio choices as tinted icons with titles: free first, then
 * fixed ratios in landscape-and-portrait pairs. Unlike the menu adapters, it stores plain (title,
 * icon) pairs and reports the tapped row's index, not an id, to onAspectRatioSelected. The
 * activity therefore depends on this list order. mSelectedIndex picks the green row. Neither a tap
 * nor setSelectedIndex redraws the rows, so each row's tint reflects mSelectedIndex as of its last
 * bind.
 */
package com.quadavik.imageeditorlib.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;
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

public class CropAspectRatioAdapter extends RecyclerView.Adapter<CropAspectRatioAdapter.ViewHolder> {

    /**
     * first is the title string resource; second is the icon drawable resource.
     */
    private List<Pair<Integer, Integer>> mModelList = new ArrayList<>();
    /**
     * Starts at 0, so the free ratio is highlighted until another ratio is chosen.
     */
    private int mSelectedIndex = 0;
    private SoftReference<ImageEditActivity> mActivitySR;
    public CropAspectRatioAdapter(ImageEditActivity activity) {
        mActivitySR = new SoftReference<>(activity);
        // Index 0 is free. Positions are what the activity receives, so reordering these lines
        // changes which ratio each index means.
        mModelList.add(new Pair<>(R.string.crop_aspect_ratio_free, R.drawable.ic_crop_aspect_ratio_free));
        mModelList.add(new Pair<>(R.string.crop_aspect_ratio_1_1, R.drawable.ic_crop_aspect_ratio_1_1));
        mModelList.add(new Pair<>(R.string.crop_aspect_ratio_5_4, R.drawable.ic_crop_aspect_ratio_5_4));
        mModelList.add(new Pair<>(R.string.crop_aspect_ratio_4_5, R.drawable.ic_crop_aspect_ratio_4_5));
        mModelList.add(new Pair<>(R.string.crop_aspect_ratio_4_3, R.drawable.ic_crop_aspect_ratio_4_3));
        mModelList.add(new Pair<>(R.string.crop_aspect_ratio_3_4, R.drawable.ic_crop_aspect_ratio_3_4));
        mModelList.add(new Pair<>(R.string.crop_aspect_ratio_3_2, R.drawable.ic_crop_aspect_ratio_3_2));
        mModelList.add(new Pair<>(R.string.crop_aspect_ratio_2_3, R.drawable.ic_crop_aspect_ratio_2_3));
        mModelList.add(new Pair<>(R.string.crop_aspect_ratio_16_9, R.drawable.ic_crop_aspect_ratio_16_9));
        mModelList.add(new Pair<>(R.string.crop_aspect_ratio_9_16, R.drawable.ic_crop_aspect_ratio_9_16));
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.crop_menu_aspect_ratio_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int pos) {
        int color;
        // Green marks the selected ratio; 0xFF808080 is opaque grey.
        if ( mSelectedIndex == pos )
            color = Color.GREEN;
        else
            color = 0xFF808080;
        Pair<Integer, Integer> model = mModelList.get(pos);
        holder.cropAspectRatioTitle.setText(model.first);
        Drawable icon = holder.itemView.getContext().getDrawable(model.second);
        icon.setTint(color);
        holder.cropAspectRatioIcon.setImageDrawable(icon);
        // The listener is rebuilt on each bind and reads the holder's live position, because pos
        // may be stale after the list shifts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageEditActivity activity = mActivitySR.get();
                if (activity == null)
                    return;
                // NO_POSITION means the row is detached or pending removal, so the tap is dropped.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION)
                    return;
                activity.onAspectRatioSelected(index);
                mSelectedIndex = index;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }

    /**
     * Caches the icon and title views so binding avoids repeated view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cropAspectRatioIcon;
        TextView cropAspectRatioTitle;

        ViewHolder(View view) {
            super(view);
            cropAspectRatioIcon = view.findViewById(R.id.crop_aspect_ratio_image);
            cropAspectRatioTitle = view.findViewById(R.id.crop_aspect_ration_title);
        }
    }
}
