/*
 * Builds the text-editing menu as a RecyclerView list of seven entries, showing the text color and
 * background color entries as color swatch rows and the rest through the base class's common row.
 * Each row's click reads the entry at the holder's current adapter position and passes its menu id
 * to the activity's onTextMenuSelected. The selection highlight is an index into mModelList, set
 * by setSelectedMenuId or cleared to NO_POSITION, and applied when rows are bound. One shape
 * bitmap is created in the constructor and shared by the text color row until release recycles it
 * and clears the field.
 */
package com.quadavik.imageeditorlib.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.quadavik.imageeditorlib.CustomColorPanelView;
import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.R;
import com.quadavik.imageeditorlib.utils.BitmapUtils;

/**
 * Text menu adapter
 */
public class TextMenuAdapter extends BaseEditMenuAdapter
{
    /**
     * Created once in the constructor and set on the text color swatch at each bind; null after
     * release.
     */
    Bitmap mShapeBitmap;  // Mask shape

    /**
     * Entries are added in display order, so an entry's index in mModelList is its row position,
     * and setSelectedMenuId searches this list by menu id.
     */
    public TextMenuAdapter(ImageEditActivity editActivity)
    {
        super( editActivity );

        // Add text
        mModelList.add( new CommonMenuData( R.string.menu_text_add, R.drawable.ic_edit_add, R.id.text_menu_add ) );

        // Color
        mModelList.add( new CommonMenuData( R.string.menu_text_color, R.drawable.ic_text_color, R.id.text_menu_color ) );

        // Font size
        mModelList.add( new CommonMenuData( R.string.menu_text_size, R.drawable.ic_text_size, R.id.text_menu_size ) );

        // Glow
        mModelList.add( new CommonMenuData( R.string.menu_text_glow, R.drawable.ic_text_glow, R.id.text_menu_glow) );

        // Background color
        mModelList.add( new CommonMenuData( R.string.menu_text_background, 0, R.id.text_menu_background ) );

        // Shadow
        mModelList.add( new CommonMenuData( R.string.menu_text_shadow, R.drawable.ic_text_shadow, R.id.text_menu_shadow) );

        // More options
        mModelList.add( new CommonMenuData( R.string.menu_text_more, R.drawable.ic_more_horiz, R.id.text_menu_more) );

        // Rasterized once here at 50 by 50 as passed to BitmapUtils, so binding reuses the same
        // bitmap instead of rebuilding it per row.
        mShapeBitmap = BitmapUtils.createBitmapFromVector( editActivity, R.drawable.ic_text_color, 50.0f, 50.0f );
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 1 is the base class's common row and type 0 the swatch row; with the list above,
        // positions 1 (color) and 4 (background) give 0 and the other five give 1.
        int itemViewType = 1;

        CommonMenuData commonMenuData = mModelList.get( position );
        if( ( commonMenuData.mMenuId == R.id.text_menu_color )
            || ( commonMenuData.mMenuId == R.id.text_menu_background ) ) {
            itemViewType = 0;
        }

        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Only type 0 gets the swatch layout; any other type goes to the base class, whose holder
        // must be a CommonMenuItemHolder because onBindViewHolder casts to it.
        if( viewType == 0 ) {
            View view = LayoutInflater.from( parent.getContext() )
                    .inflate( R.layout.row_text_color, parent, false );
            TextColorViewHolder textColorViewHolder = new TextColorViewHolder( view );
            return textColorViewHolder;
        }

        return super.onCreateViewHolder( parent, viewType );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The type is recomputed from the same position, so the cast matches the holder that
        // onCreateViewHolder made for it.
        if( getItemViewType( position ) == 0 ) {
            onBindTextColorViewHolder( (TextColorViewHolder)holder, position );
        }
        else {
            onBindMainItemViewHolder( (CommonMenuItemHolder)holder, position );
        }
    }

    /**
     * Bind view of text color
     */
    private void onBindTextColorViewHolder(TextColorViewHolder holder, int position)
    {
        // The activity is held through a soft reference; if it has been cleared, the row is left
        // as it was.
        ImageEditActivity editActivity = mActivitySR.get();
        if( editActivity == null ) {
            return;
        }

        CommonMenuData commonMenuData = mModelList.get( position );

        // Menu for text color and background color
        if( commonMenuData.mMenuId == R.id.text_menu_color ) {
            // Set default text color
            holder.colorPanelView.setColor( ImageEditorLibSettings.getDefaultTextColor( editActivity ) );
            // The text color swatch draws the shared mask bitmap as its shape.
            holder.colorPanelView.setShapeBitmap( mShapeBitmap );
        }
        else if( commonMenuData.mMenuId == R.id.text_menu_background ) {
            // Set default background color
            holder.colorPanelView.setColor( ImageEditorLibSettings.getDefaultTextBackgroundColor( editActivity ) );
            // The background color swatch uses shape 0 instead of the mask bitmap.
            holder.colorPanelView.setShape( 0 );
        }

        // Set title of text color/background color
        holder.textTitle.setText( commonMenuData.mTitle );

        // Set selected state
        holder.itemView.setSelected( (mSelectedIndex == position) );

        // Bind click event
        holder.itemView.setOnClickListener( view -> {
            // The position is read at click time rather than captured at bind, since rows can move
            // after binding; NO_POSITION means the item has no current position, so the click is
            // dropped.
            int adapterPosition = holder.getAdapterPosition();
            if( adapterPosition == RecyclerView.NO_POSITION ) {
                return;
            }

            // Guards against the list having fewer entries than the position taken.
            if( adapterPosition < mModelList.size() ) {
                ImageEditActivity activity = mActivitySR.get();
                if( activity == null ) {
                    return;
                }

                CommonMenuData menuData = mModelList.get( adapterPosition );
                // Notify activity clicks sub menu
                activity.onTextMenuSelected( menuData.mMenuId );
            }
        } );
    }

    /**
     * Set selected index of main menu
     *
     * @param menuOptionId Id of selected item
     */
    @Override
    public void setSelectedMenuId(int menuOptionId)
    {
        // Cleared first so an id that is not in the list leaves nothing selected; with duplicate
        // ids the first match wins. No rebind is requested here, so the highlight shows on the
        // next bind.
        mSelectedIndex = RecyclerView.NO_POSITION;

        for( int i = 0; i < mModelList.size(); i++ ) {
            if( mModelList.get(i).mMenuId == menuOptionId ) {
                mSelectedIndex = i;
                break;
            }
        }
    }

    /**
     * Bind view of common menu items
     */
    @Override
    protected void onBindMainItemViewHolder(CommonMenuItemHolder holder, int position)
    {
        // The base class binds the row first; this listener then takes over the item's clicks and
        // reports the entry's menu id to the activity.
        super.onBindMainItemViewHolder( holder, position );

        holder.itemView.setOnClickListener( view -> {
            ImageEditActivity activity = mActivitySR.get();
            if( activity == null ) {
                return;
            }

            int adapterPosition = holder.getAdapterPosition();
            if( adapterPosition == RecyclerView.NO_POSITION ) {
                return;
            }

            CommonMenuData menuData = mModelList.get( adapterPosition );

            // Notify activity clicks sub menu
            activity.onTextMenuSelected( menuData.mMenuId );
        } );
    }

    public void release()
    {
        // The field is null after this call, so calling release a second time throws
        // NullPointerException.
        mShapeBitmap.recycle();
        mShapeBitmap = null;
    }

    public void resetSelectedIndex()
    {
        // Clears the highlight through the base class setter.
        setSelectedIndex(RecyclerView.NO_POSITION);
    }

    /**
     * Holder for the swatch row; its views are looked up once here so every bind reuses them.
     */
    public class TextColorViewHolder extends RecyclerView.ViewHolder
    {
        CustomColorPanelView colorPanelView;
        TextView textTitle;

        /**
         * Constructor for TextColorViewHolder
         */
        public TextColorViewHolder(View itemView)
        {
            super( itemView );

            colorPanelView = itemView.findViewById( R.id.text_color_pane );
            textTitle = itemView.findViewById( R.id.text_title );
        }
    }
}
