/*
 * Cursor-backed grid adapter for MediaStore images, in which a selection is a list of content-URI
 * strings taken from FileUtil.getUri rather than file paths. checkAll and getAllImages walk the
 * whole cursor, and getPath moves it to a position, so the cursor's position is never stable
 * between calls. deleteSelectedImages deletes through the ContentResolver. From Android Q it may
 * instead launch a system consent prompt and stop early. New rows reach the adapter only through
 * changeCursor, which closes the previous cursor.
 */
package com.cyvelor.imageeditor;

import android.app.RecoverableSecurityException;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class SavedImagesQAdapter extends CursorRecyclerViewAdapter implements MainBaseAdapter {

    SoftReference<SavedImagesActivity> activitySR;
    /**
     * Holds the URI strings of checked rows. getSelectedImages returns this same list rather than
     * a copy, and membership checks are linear scans.
     */
    List<String> selectedImages;

    public SavedImagesQAdapter(SavedImagesActivity ctx, Cursor c)
    {
        super(ctx, c);
        activitySR = new SoftReference<>(ctx);
        selectedImages = new ArrayList<>();
    }

    @Override
    public boolean allChecked() {
        if (selectedImages == null || selectedImages.size() == 0)
        {
            return false;
        }
        else
        {
            // Compares counts only, which relies on the list holding no duplicates. For example, 3
            // selected out of 3 rows gives true.
            return selectedImages.size() == getCount();
        }
    }

    @Override
    public boolean noneChecked() {
        return (selectedImages == null || selectedImages.size() == 0);
    }

    @Override
    public void checkAll() {
        if (selectedImages == null)
        {
            selectedImages = new ArrayList<>();
        }
        // Clearing first keeps repeated calls from adding duplicates.
        selectedImages.clear();
        int count = getCount();
        for (int i = 0; i < count; i++)
        {
            selectedImages.add(getPath(i));
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public void uncheckAll() {
        if (selectedImages != null)
        {
            selectedImages.clear();
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    @NonNull
    @Override
    public SavedImagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        SavedImagesViewHolder holder = new SavedImagesViewHolder(view);

        return holder;
    }

    SavedImagesActivity getMainActivity() {
        return activitySR.get();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // Binding is skipped entirely once the activity is cleared.
        Context context = activitySR.get();
        if (context != null)
        {
            Uri uri = FileUtil.getUri(cursor);
            SavedImagesViewHolder newHolder = (SavedImagesViewHolder) holder;
            if (mMultiCheckMode) {
                newHolder.checkImage.setVisibility(View.VISIBLE);
                // Compared in string form, the same form that getPath and checkAll store.
                if (selectedImages.contains(uri.toString()))
                {
                    newHolder.checkImage.setImageResource(R.drawable.ic_checked);
                }
                else
                {
                    newHolder.checkImage.setImageResource(R.drawable.ic_unchecked);
                }
                Glide.with(context)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .into(newHolder.screenshotImageView);
            } else {
                newHolder.checkImage.setVisibility(View.GONE);
                Glide.with(context)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .into(newHolder.screenshotImageView);
            }
        }
    }

    @Override
    public List<String> getAllImages()
    {
        List<String> ret = new ArrayList<>();
        Cursor cursor = getCursor();
        // Iterating moves the shared cursor, so no caller can rely on its position afterwards.
        boolean res = cursor.moveToFirst();
        while(res)
        {
            Uri uri = FileUtil.getUri(cursor);
            if (uri != null)
            {
                ret.add(uri.toString());
            }
            res = cursor.moveToNext();
        }
        return ret;
    }

    boolean mMultiCheckMode = false;
    @Override
    public void setMultiCheckMode(boolean enabled)
    {
        mMultiCheckMode = enabled;
        if (!enabled)
        {
            selectedImages.clear();
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public boolean isMultiCheckMode()
    {
        return mMultiCheckMode;
    }

    @Override
    public String getPath(int pos)
    {
        Cursor cursor = getCursor();
        // Returns null for positions the cursor cannot reach or rows without a URI. setChecked and
        // toggleChecked then return without doing anything.
        if (cursor.moveToPosition(pos))
        {
            Uri uri = FileUtil.getUri(cursor);
            if (uri != null)
            {
                return uri.toString();
            }
        }
        return null;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Closes the previous cursor after the swap, so the adapter owns each cursor passed in
        // until the next one replaces it.
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    @Override
    public void setChecked(int pos, boolean checked)
    {
        String path = getPath(pos);
        if (path == null)
        {
            return;
        }
        // Adds only when the path is absent, keeping the list duplicate-free, which allChecked's
        // count comparison depends on.
        if (checked && !selectedImages.contains(path))
        {
            selectedImages.add(path);
        }
        else if (!checked && selectedImages.contains(path))
        {
            selectedImages.remove(path);
        }
        notifyItemChanged(pos);
    }

    /**
     * Left empty because fresh rows arrive only through changeCursor.
     */
    @Override
    public void refreshList()
    {

    }

    @Override
    public List<String> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public int getCount()
    {
        Cursor cursor = getCursor();
        if (cursor != null)
        {
            return cursor.getCount();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public boolean deleteSelectedImages()
    {
        SavedImagesActivity context = activitySR.get();
        if (context == null)
        {
            return false;
        }
        // Walks backwards so that selectedImages.remove(i) does not shift entries not yet visited.
        for (int i = selectedImages.size() - 1; i >= 0; i--)
        {
            String uri = selectedImages.get(i);
            try
            {
                context.getContentResolver().delete(Uri.parse(uri), null, null);
            }
            catch(SecurityException e)
            {
                // From Q, a RecoverableSecurityException carries an action whose IntentSender asks
                // the user for consent. The result returns to the activity under
                // REQUEST_DELETE_CONSENT, and this method returns false at once, leaving this URI
                // and the earlier ones still selected. Below Q, a SecurityException is swallowed
                // and the entry is dropped from the selection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                {
                    if (e instanceof RecoverableSecurityException) {
                        RecoverableSecurityException exception = (RecoverableSecurityException) e;
                        IntentSender intentSender = exception.getUserAction()
                                                             .getActionIntent()
                                                             .getIntentSender();
                        try
                        {
                            context.startIntentSenderForResult(
                                intentSender,
                                SavedImagesActivity.REQUEST_DELETE_CONSENT,             // requestCode
                                null,                                                   // fillInIntent
                                0,                                                      // flagsMask
                                0,                                                      // flagsValue
                                0,                                                      // extraFlags
                                null);                                                  // options
                            return false;
                        } catch (IntentSender.SendIntentException e1) {
                            // Ignore.
                        }
                    }
                    else
                    {
                        // Any other security failure shows a toast and stops, keeping the
                        // remaining selection.
                        Toast.makeText(context, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            // Reached after a successful delete, after a SecurityException below Q, or when
            // sending the consent intent failed.
            selectedImages.remove(i);
        }
        notifyDataSetChanged();
        SavedImagesActivity activity = getMainActivity();
        if(activity != null)
        {
            activity.imagesFileUpdated();
        }
        return true;
    }

    @Override
    public void toggleChecked(int pos)
    {
        String path = getPath(pos);
        if (path == null)
        {
            return;
        }
        if (selectedImages.contains(path))
        {
            selectedImages.remove(path);
        }
        else
        {
            selectedImages.add(path);
        }
        notifyItemChanged(pos);
    }
}
