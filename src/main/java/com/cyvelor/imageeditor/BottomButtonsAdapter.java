/*
 * Shows a row of bottom action buttons in a RecyclerView, one per BottomButtonTypes entry.
 * updateBottomButtons swaps in the list and redraws it. onCreateViewHolder inflates a row, and
 * onBindViewHolder maps each type to an icon and label through bindHolder. It also wires a click
 * that reports the type to the Callback.
 */
package com.cyvelor.imageeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BottomButtonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    List<BottomButtonTypes> data;
    Callback callback;

    public BottomButtonsAdapter(Context context, Callback callback)
    {
        this.context = context;
        data = new ArrayList<>();
        this.callback = callback;
    }

    /**
     * A null list is ignored and the previous buttons stay. A non-null list is held by reference,
     * so later edits by the caller appear only after another update or notify.
     */
    public void updateBottomButtons(List<BottomButtonTypes> entries)
    {
        if (entries != null)
        {
            data = entries;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        final BottomButtonViewHolder buttonViewHolder = (BottomButtonViewHolder) holder;
        final BottomButtonTypes type = data.get(position);
        bindHolder(buttonViewHolder, type);

        // The listener captures the type bound at this position, and each bind sets a fresh
        // listener, so a reused holder reports its current button. With a null callback, clicks do
        // nothing.
        buttonViewHolder.itemView.setOnClickListener(view ->
        {
            if (callback != null)
            {
                callback.mainButtonClicked(type);
            }
        });
    }

    /**
     * Both BUTTON_SHARE and BUTTON_NONE fall to the default branch and show the share icon and
     * label. For example, BUTTON_EDIT yields ic_edit with bottom_button_edit.
     */
    void bindHolder(BottomButtonViewHolder holder, BottomButtonTypes type)
    {
        int imageResID = 0;
        int buttonResID = 0;
        switch (type)
        {
            case BUTTON_DELETE:
            {
                imageResID = R.drawable.ic_delete;
                buttonResID = R.string.bottom_button_delete;
            }
            break;
            case BUTTON_EDIT:
            {
                imageResID = R.drawable.ic_edit;
                buttonResID = R.string.bottom_button_edit;
            }
            break;
            case BUTTON_CONVERT:
            {
                imageResID = R.drawable.ic_start;
                buttonResID = R.string.convert_start;
            }
            break;
            case BUTTON_ADD:
            {
                imageResID = R.drawable.ic_add;
                buttonResID = R.string.add_images;

            }
            break;
            default:
            {
                imageResID = R.drawable.ic_share;
                buttonResID = R.string.common_share;
            }
            break;
        }

        Glide.with(context)
                .load(imageResID)
                .into(holder.imageView);

        holder.title.setText(buttonResID);
    }

    @Override
    public int getItemCount()
    {
        // An empty list, including the initial one, shows no buttons.
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new BottomButtonViewHolder(LayoutInflater.from(context).inflate(R.layout.row_bottom_button, parent, false));
    }

    public interface Callback
    {
        void mainButtonClicked(BottomButtonTypes buttonType);
    }

    /**
     * Looks up the icon and title views once per inflated row, so binding does not search the
     * layout again.
     */
    static class BottomButtonViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatImageView imageView;
        TextView title;

        BottomButtonViewHolder(@NonNull View view)
        {
            super(view);

            imageView = view.findViewById(R.id.gallery_button_icon);
            title = view.findViewById(R.id.gallery_button_title);
        }
    }

    public enum BottomButtonTypes
    {
        BUTTON_NONE,
        BUTTON_SHARE,
        BUTTON_DELETE,
        BUTTON_EDIT,
        BUTTON_CONVERT,
        BUTTON_ADD
    }
}
