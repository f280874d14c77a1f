/*
 * Shows six fixed buttons, three on/off styles (bold, underline, italic) and three mutually
 * exclusive alignments, whose state lives in ImageEditorLibSettings rather than in the adapter.
 * Each bind reads the matching setting, tints the icon and label green when it is active and grey
 * otherwise, and attaches a click listener that writes the setting. After writing, the listener
 * asks RecyclerView to rebind so the tint follows the new value: a style toggle rebinds only its
 * own row, while an alignment choice rebinds every row because picking one alignment deselects the
 * other two. Each step that needs the activity stops when the soft reference has been cleared.
 */
package com.quadavik.imageeditorlib.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;

import java.lang.ref.SoftReference;

/**
 * Text Style Adapter
 */
public class TextStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    // Reference to activity
    SoftReference<ImageEditActivity> mActivitySR;

    // Images for text styles and alignments
    public static int[] IMAGE_IDS = {
            R.drawable.ic_text_bold,
            R.drawable.ic_text_underlined,
            R.drawable.ic_text_italic,
            R.drawable.ic_text_align_left,
            R.drawable.ic_text_align_right,
            R.drawable.ic_text_align_center };

    /**
     * A soft reference does not keep the activity from being collected under memory pressure, so
     * every later use checks get() for null.
     */
    public TextStyleAdapter(ImageEditActivity editActivity)
    {
        mActivitySR = new SoftReference<>( editActivity );
    }

    @Override
    public int getItemCount()
    {
        // The row count is fixed by IMAGE_IDS, and row i shows entry i.
        return IMAGE_IDS.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // There is one view type, so every row uses the same style layout and holder.
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.row_text_style, parent, false );

        TextStyleViewHolder textStyleViewHolder = new TextStyleViewHolder( view );

        return textStyleViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        getItemViewType( position );

        // Every holder is made by onCreateViewHolder as a TextStyleViewHolder, so this cast holds
        // for each row.
        onBindTextStyleViewHolder( (TextStyleViewHolder)holder, position );
    }

    /**
     * Bind view of text style
     */
    private void onBindTextStyleViewHolder(TextStyleViewHolder holder, int position)
    {
        // If the activity is gone the row keeps whatever an earlier bind set, since nothing is
        // reset before returning.
        ImageEditActivity editActivity = mActivitySR.get();
        if( editActivity == null ) {
            return;
        }

        // The branch below is chosen by comparing the drawable id, not the position, so each row's
        // behavior follows its entry in IMAGE_IDS.
        holder.styleImage.setImageResource( IMAGE_IDS[position] );

        // Bold
        if( IMAGE_IDS[position] == R.drawable.ic_text_bold ) {
            // Green marks the active state and opaque grey 0xFF808080 the inactive one; the same
            // value tints both the icon and the label.
            int tintColor = ImageEditorLibSettings.textStyleBold( editActivity ) ? Color.GREEN : 0xFF808080;
            // The tint is set on every bind, since a recycled holder may still carry the tint from
            // the row it showed before.
            holder.styleImage.getDrawable().setTint( tintColor );
            holder.name.setText( R.string.text_format_bold );
            holder.name.setTextColor( tintColor );
            holder.itemView.setOnClickListener( view -> {
                // Read at click time because the holder may have moved since binding; NO_POSITION
                // drops the click.
                int adapterPosition = holder.getAdapterPosition();
                if( adapterPosition == RecyclerView.NO_POSITION ) {
                    return;
                }
                ImageEditActivity activity = mActivitySR.get();
                if (activity == null) {
                    return;
                }
                // Toggle state
                ImageEditorLibSettings.setTextStyleBold( activity, !ImageEditorLibSettings.textStyleBold( activity ) );
                // Only this row's state changed, so only it is rebound; the bind reads the toggled
                // setting back to pick the new tint.
                notifyItemChanged( adapterPosition );
            } );
        }
        // Underline
        else if( IMAGE_IDS[position] == R.drawable.ic_text_underlined ) {
            // Same pattern as bold, driven by the underline setting.
            int tintColor = ImageEditorLibSettings.textStyleUnderline( editActivity ) ? Color.GREEN : 0xFF808080;
            holder.styleImage.getDrawable().setTint( tintColor );
            holder.name.setText( R.string.text_format_underline );
            holder.name.setTextColor( tintColor );
            holder.itemView.setOnClickListener( view -> {
                int adapterPosition = holder.getAdapterPosition();
                if( adapterPosition == RecyclerView.NO_POSITION ) {
                    return;
                }
                ImageEditActivity activity = mActivitySR.get();
                if (activity == null) {
                    return;
                }
                // Toggle state
                ImageEditorLibSettings.setTextStyleUnderline( activity, !ImageEditorLibSettings.textStyleUnderline( activity ) );
                // Rebinds just the underline row so its new tint shows.
                notifyItemChanged( adapterPosition );
            } );
        }
        // Italic
        else if( IMAGE_IDS[position] == R.drawable.ic_text_italic ) {
            // Same pattern as bold, driven by the italic setting.
            int tintColor = ImageEditorLibSettings.textStyleItalic( editActivity ) ? Color.GREEN : 0xFF808080;
            holder.styleImage.getDrawable().setTint( tintColor );
            holder.name.setText( R.string.text_format_italic );
            holder.name.setTextColor( tintColor );
            holder.itemView.setOnClickListener( view -> {
                int adapterPosition = holder.getAdapterPosition();
                if( adapterPosition == RecyclerView.NO_POSITION ) {
                    return;
                }
                ImageEditActivity activity = mActivitySR.get();
                if (activity == null) {
                    return;
                }
                // Toggle state
                ImageEditorLibSettings.setTextStyleItalic( activity, !ImageEditorLibSettings.textStyleItalic( activity ) );
                // Rebinds just the italic row so its new tint shows.
                notifyItemChanged( adapterPosition );
            } );
        }
        // Align left
        else if( IMAGE_IDS[position] == R.drawable.ic_text_align_left ) {
            // Alignment is one stored value, set by these three rows to 0 for left, 1 for right
            // and 2 for center, so exactly the row whose code matches is tinted green.
            int tintColor = (ImageEditorLibSettings.textStyleAlign( editActivity ) == 0) ? Color.GREEN : 0xFF808080;
            holder.styleImage.getDrawable().setTint( tintColor );
            holder.name.setText( R.string.text_format_align_left );
            holder.name.setTextColor( tintColor );
            holder.itemView.setOnClickListener( view -> {
                // No adapter position is needed here, since each alignment row always writes the
                // same fixed value.
                ImageEditActivity activity = mActivitySR.get();
                if (activity == null) {
                    return;
                }
                // Select alignment
                ImageEditorLibSettings.setTextStyleAlign( activity, 0 );
                // Every row is rebound because the previously chosen alignment row must turn grey;
                // with rows 0 to 5 in IMAGE_IDS order, choosing left at row 3 also rebinds the
                // three style rows.
                notifyDataSetChanged();
            } );
        }
        // Align right
        else if( IMAGE_IDS[position] == R.drawable.ic_text_align_right ) {
            // Active when the stored alignment is 1, the value the right-alignment click writes.
            int tintColor = ( ImageEditorLibSettings.textStyleAlign( editActivity ) == 1) ? Color.GREEN : 0xFF808080;
            holder.styleImage.getDrawable().setTint( tintColor );
            holder.name.setText( R.string.text_format_align_right );
            holder.name.setTextColor( tintColor );
            holder.itemView.setOnClickListener( view -> {
                ImageEditActivity activity = mActivitySR.get();
                if (activity == null) {
                    return;
                }
                // Select alignment
                ImageEditorLibSettings.setTextStyleAlign( activity, 1 );
                // Rebinds all rows so the left and center rows drop their green tint.
                notifyDataSetChanged();
            } );
        }
        // Align center
        else if( IMAGE_IDS[position] == R.drawable.ic_text_align_center ) {
            // Active when the stored alignment is 2, the value the center-alignment click writes.
            int tintColor = ( ImageEditorLibSettings.textStyleAlign( editActivity ) == 2) ? Color.GREEN : 0xFF808080;
            holder.styleImage.getDrawable().setTint( tintColor );
            holder.name.setText( R.string.text_format_align_center );
            holder.name.setTextColor( tintColor );
            holder.itemView.setOnClickListener( view -> {
                ImageEditActivity activity = mActivitySR.get();
                if (activity == null) {
                    return;
                }
                // Select alignment
                ImageEditorLibSettings.setTextStyleAlign( activity, 2 );
                // Rebinds all rows so the left and right rows drop their green tint.
                notifyDataSetChanged();
            } );
        }
    }
    /**
     * Holder for one style row; the icon and label are looked up once here and reused at each
     * bind.
     */
    public class TextStyleViewHolder extends RecyclerView.ViewHolder
    {
        ImageView styleImage;
        TextView name;

        /**
         * Constructor for TextStyleViewHolder
         */
        public TextStyleViewHolder(View itemView)
        {
            super( itemView );

            styleImage = itemView.findViewById( R.id.style_image );
            name = itemView.findViewById( R.id.style_title );
        }
    }
}
