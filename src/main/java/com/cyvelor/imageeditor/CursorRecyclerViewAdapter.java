/*
 * A RecyclerView adapter backed by a database Cursor. While the data is valid, the item count is
 * the cursor's row count, and each bind moves the cursor to the row and hands it to the subclass.
 * A DataSetObserver on the current cursor turns validity on and off and refreshes the whole list.
 * swapCursor moves that observer to a new cursor, and changeCursor also closes the old one.
 */
package com.cyvelor.imageeditor;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Cursor mCursor;
    /**
     * Cleared when the cursor is invalidated or replaced by null; while false the list shows no
     * rows.
     */
    private boolean mDataValid;
    private final DataSetObserver mDataSetObserver;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor)
    {
        mCursor = cursor;
        mDataValid = cursor != null;
        mDataSetObserver = new NotifyingDataSetObserver();
        if (mCursor != null)
        {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public Cursor getCursor()
    {
        return mCursor;
    }

    @Override
    public int getItemCount()
    {
        if (mDataValid && mCursor != null && !mCursor.isClosed())
        {
            return mCursor.getCount();
        }
        return 0;
    }

    /**
     * Called with the cursor already on the row to bind, so read only that row.
     */
    public abstract void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position)
    {
        if (!mDataValid || mCursor == null || mCursor.isClosed())
        {
            return;
        }
        // A row the cursor can't reach is left unbound.
        if (!mCursor.moveToPosition(position))
        {
            return;
        }
        onBindViewHolder(viewHolder, mCursor);
    }

    // Closes the old cursor after taking the new one.
    public void changeCursor(Cursor cursor)
    {
        Cursor old = swapCursor(cursor);
        if (old != null)
        {
            old.close();
        }
    }

    // Takes the new cursor and hands back the old one, unclosed.
    public Cursor swapCursor(Cursor newCursor)
    {
        // Returning null for the same cursor keeps changeCursor from closing the cursor still in
        // use.
        if (newCursor == mCursor)
        {
            return null;
        }
        final Cursor oldCursor = mCursor;
        if (oldCursor != null && mDataSetObserver != null)
        {
            try
            {
                // Unregistering an observer that isn't registered throws IllegalStateException. It
                // is ignored because the old cursor is being let go anyway.
                oldCursor.unregisterDataSetObserver(mDataSetObserver);
            }
            catch (IllegalStateException ignored)
            {
            }
        }
        mCursor = newCursor;
        if (mCursor != null)
        {
            mCursor.registerDataSetObserver(mDataSetObserver);
            mDataValid = true;
        }
        else
        {
            mDataValid = false;
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    private class NotifyingDataSetObserver extends DataSetObserver
    {
        @Override
        public void onChanged()
        {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated()
        {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}
