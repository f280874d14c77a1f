/*
 * Feeds the sticker picker three consecutive ranges of rows: preset stickers found by reflection
 * among the drawable resources, image files from a custom sticker directory, and one final add
 * row. The constructor fills both lists once, creating the directory when absent, sorting its
 * files and trimming them to a maximum count by deleting the extra files from disk. Binding maps
 * each position to its range, and a tap calls the activity with a drawable id, a file path or the
 * add handler.
 */
package com.quadavik.imageeditorlib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib.constants.Constants;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StickerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Resource ids of drawables whose field name starts with sticker_preset; they take positions 0
     * to their count minus 1.
     */
    List<Integer> mDefaultIds = new ArrayList<>();
    List<String> mCustomImages = new ArrayList<>();
    private SoftReference<ImageEditActivity> mActivitySR;

    public StickerMenuAdapter(ImageEditActivity activity) {
        mActivitySR = new SoftReference<>(activity);

        //add the defaults
        try {
            // getDeclaredFields returns fields in no guaranteed order, so this code does not fix
            // the order of the presets. A reflection failure is printed and leaves only the ids
            // added before it.
            Field[] drawables = R.drawable.class.getDeclaredFields();
            for (Field f : drawables) {
                if (f.getName().startsWith("sticker_preset")) {
                    mDefaultIds.add(f.getInt(null));
                }
            }
        } catch (Exception ignored) {
            System.out.println(ignored);
        }

        //look for custom ones
        String dirString = ImageEditorLibSettings.getCustomStickerDir(activity);
        // If the directory cannot be created, listFiles below returns null and no custom stickers
        // are added.
        File dir = new File(dirString);
        if(!dir.exists()){
            dir.mkdirs();
        }

        updateCustomStickerPaths(dir);
    }

    private void updateCustomStickerPaths(File dir){
        // A null result, from a missing directory or an I/O error, is treated like an empty
        // directory, and subdirectories are skipped.
        File[] list = dir.listFiles();

        if(list != null){
            for (File f : list) {
                if(!f.isFile() || f.getName() == null){
                    continue;
                }

                String path = f.getAbsolutePath();

                mCustomImages.add(path);
            }
        }

        // The comparer gives descending order, so the trim below removes the entries that sort
        // first: for paths ending a.png, b.png and c.png with a limit of two, the order becomes c,
        // b, a and a.png is deleted.
        Collections.sort(mCustomImages, new LocalStringComparer());

        // Each pass deletes the file from disk before dropping its path, so a trimmed sticker is
        // removed for good, not only hidden.
        while(mCustomImages.size() > Constants.MAX_CUSTOM_IMAGE_COUNT){
            File f = new File(mCustomImages.get(mCustomImages.size() - 1));
            f.delete();
            mCustomImages.remove(mCustomImages.size() - 1);
        }
    }

    /**
     * Locale-aware descending comparison of full paths; since all the paths share one directory,
     * this orders by file name. A null on either side compares as equal.
     */
    private class LocalStringComparer implements Comparator<String> {
        @Override
        public int compare(String object1, String object2) {
            if(object1 != null && object2 != null){
                return -Collator.getInstance(Locale.getDefault()).compare(object1, object2);
            }

            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the add row: 3 presets and 2 custom files give 6 rows, with positions 0
        // to 2 presets, 3 and 4 the custom files at indexes 0 and 1, and 5 the add row.
        return mDefaultIds.size() + mCustomImages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == getItemCount() - 1){
            return 1;
        }

        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rv;
        if(viewType == 0){
            rv = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_sticker, parent, false);
        }else{
            rv = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_sticker_add, parent, false);
        }

        // One holder class serves both layouts, so each must contain a view with the id
        // sticker_image.
        return new StickerViewHolder(rv);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder sticker = (StickerViewHolder) holder;
        final ImageEditActivity activity = mActivitySR.get();
        if (null == activity) {
            return;
        }

        if(position < mDefaultIds.size()){
            sticker.stickerImage.setImageResource(mDefaultIds.get(position));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    ImageEditActivity currentActivity = mActivitySR.get();
                    if(null == currentActivity){
                        return;
                    }

                    currentActivity.onStickerMenuSelected(mDefaultIds.get(adapterPosition).intValue());
                }
            });
        }else if(position >= mDefaultIds.size() && position < (mDefaultIds.size() + mCustomImages.size())){
            String customPath = mCustomImages.get(position - mDefaultIds.size());

            // Glide loads the file asynchronously, tied to the activity's lifecycle, and shows the
            // main sticker icon until the image is ready.
            Glide.with(activity)
                    .load(new File(customPath))
                    .centerCrop()
                    .placeholder(R.drawable.menu_main_sticker)
                    .into(sticker.stickerImage);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    ImageEditActivity currentActivity = mActivitySR.get();
                    if(null == currentActivity){
                        return;
                    }

                    // The list index is the tap-time position minus the preset count, matching the
                    // range layout.
                    currentActivity.onStickerMenuSelected(mCustomImages.get(adapterPosition - mDefaultIds.size()));
                }
            });
        }else if  (position == (mDefaultIds.size() + mCustomImages.size())) {
            sticker.stickerImage.setImageResource(R.drawable.ic_edit_add);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The add row skips the position check because its tap does not depend on a
                    // position.
                    ImageEditActivity currentActivity = mActivitySR.get();
                    if(null == currentActivity){
                        return;
                    }
                    currentActivity.onStickerMenuAddSelected();
                }
            });
        }
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.sticker_image);
        }
    }
}
