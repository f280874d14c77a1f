/*
 * Shows the image files of one folder in a RecyclerView and tracks which ones are checked for
 * multi-select actions. refreshList starts a LoadPathsTask that scans the folder off the main
 * thread for .png and .jpg files and sorts them newest-modified first. On the main thread it then
 * replaces mList and calls imagesFileUpdated on the activity. Each MainImageModel pairs an
 * absolute path with its checked flag, so selection state lives in the list and is reset whenever
 * the list is reloaded. The activity is held through a SoftReference, and the methods that use it
 * do nothing further once it has been cleared.
 */
package com.cyvelor.imageeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyvelor.common.commonutils.CommonUtilities;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SavedImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MainBaseAdapter
{
    /**
     * Held softly, so every use calls get() and checks for null before touching the activity.
     */
    SoftReference<SavedImagesActivity> mActivitySR;
    /**
     * Positions passed to getPath, setChecked and toggleChecked index straight into this list.
     * LoadPathsTask.onPostExecute replaces it wholesale.
     */
    List<MainImageModel> mList;
    String mFolderDir;
    public SavedImagesAdapter(SavedImagesActivity activity, String folder)
    {
        mList = new ArrayList<>();
        mActivitySR = new SoftReference<>(activity);
        mFolderDir = folder;
    }

    @Override
    public boolean allChecked()
    {
        // An empty list counts as not all checked, while noneChecked treats it as none checked, so
        // the two answers never both say "everything" for zero items.
        if (mList == null || mList.size() == 0)
        {
            return false;
        }
        else
        {
            for (MainImageModel model : mList)
            {
                if (!model.checked)
                {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void checkAll()
    {
        if (mList == null || mList.size() == 0)
        {
            return;
        }
        else
        {
            for (MainImageModel model : mList)
            {
                model.checked = true;
            }
            // Redraws every row so each check icon matches its new flag.
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    @Override
    public void uncheckAll()
    {
        if (mList == null || mList.size() == 0)
        {
            return;
        }
        else
        {
            for (MainImageModel model : mList)
            {
                model.checked = false;
            }
            notifyItemRangeChanged(0, getItemCount());
            return;
        }
    }

    @Override
    public List<String> getAllImages()
    {
        List<String> ret = new ArrayList<>();
        // Returns the absolute file paths in display order, checked or not.
        for (MainImageModel model : mList)
        {
            ret.add(model.path);
        }
        return ret;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    /**
     * When false, onBindViewHolder hides the check icons.
     */
    boolean mMultiCheckMode = false;
    @Override
    public void setMultiCheckMode(boolean enabled)
    {
        mMultiCheckMode = enabled;
        // Leaving multi-check mode clears every flag, so entering it again starts with nothing
        // selected.
        if (!enabled)
        {
            for (MainImageModel model : mList)
            {
                model.checked = false;
            }
        }
        // All rows are redrawn because the visibility of the check icon depends on the mode.
        notifyItemRangeChanged(0, mList.size());
    }

    @Override
    public boolean isMultiCheckMode()
    {
        return mMultiCheckMode;
    }

    @Override
    public String getPath(int pos)
    {
        return mList.get(pos).path;
    }

    @Override
    public void setChecked(int pos, boolean checked)
    {
        MainImageModel model = mList.get(pos);
        // Notifies only when the flag actually changes, so setting the same value twice does not
        // rebind the row.
        if (model.checked != checked)
        {
            model.checked = checked;
            notifyItemChanged(pos);
        }
    }

    @Override
    public boolean noneChecked()
    {
        if (mList == null || mList.size() == 0)
        {
            return true;
        }
        else
        {
            for (MainImageModel model : mList)
            {
                if (model.checked)
                {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public List<String> getSelectedImages()
    {
        List<String> ret = new ArrayList<>();
        for (MainImageModel model : mList)
        {
            if (model.checked)
            {
                ret.add(model.path);
            }
        }
        return ret;
    }

    @Override
    public boolean deleteSelectedImages()
    {
        // Walks backwards so that mList.remove(i) does not shift entries not yet visited. For
        // example, with checked items at 1 and 2, index 2 is removed first and item 1 keeps its
        // index.
        for (int i = mList.size() - 1; i >= 0; i--)
        {
            MainImageModel model = mList.get(i);
            if (model.checked)
            {
                File file = new File(mList.get(i).path);
                file.delete();
                // When isAboveN is false, a media-scanner broadcast is sent for each deleted path
                // so the system media index can pick up the removal.
                if(!CommonUtilities.isAboveN())
                {
                    SavedImagesActivity activity = mActivitySR.get();
                    if (activity != null)
                    {
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }
                }
                mList.remove(i);
            }
        }

        // Uses a full refresh because the removed rows can be scattered across the list.
        notifyDataSetChanged();

        SavedImagesActivity activity = mActivitySR.get();
        if(activity != null)
        {
            activity.imagesFileUpdated();
        }
        // Reports success whatever the individual deletes did.
        return true;
    }

    @Override
    public void toggleChecked(int pos)
    {
        MainImageModel model = mList.get(pos);
        model.checked = !model.checked;
        notifyItemChanged(pos);
    }

    @Override
    public void refreshList()
    {
        SavedImagesActivity activity = mActivitySR.get();
        // Nothing is loaded while the activity is gone, because onPostExecute would only drop the
        // result anyway.
        if(activity == null)
        {
            return;
        }
        LoadPathsTask task = new LoadPathsTask();
        // THREAD_POOL_EXECUTOR lets the scan run alongside other AsyncTasks instead of queuing on
        // the serial default executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFolderDir);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        return new SavedImagesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        SavedImagesActivity activity = mActivitySR.get();
        if(activity == null)
        {
            return;
        }
        // A position outside mList binds nothing and leaves the holder showing whatever it held
        // before.
        if (position >= 0 && position < mList.size())
        {
            final String path = mList.get(position).path;
            SavedImagesViewHolder newHolder = (SavedImagesViewHolder) holder;
            // Both branches load the file with fitCenter. Only the normal mode skips Glide's disk
            // and memory caches, so each bind decodes the file again and a file rewritten under
            // the same path shows its current content.
            if (mMultiCheckMode)
            {
                newHolder.checkImage.setVisibility(View.VISIBLE);
                if (mList.get(position).checked)
                {
                    newHolder.checkImage.setImageResource(R.drawable.ic_checked);
                }
                else
                {
                    newHolder.checkImage.setImageResource(R.drawable.ic_unchecked);
                }
                Glide.with(activity)
                    .load(new File(path))
                    .fitCenter()
                    .into(newHolder.screenshotImageView);
            }
            else
            {
                newHolder.checkImage.setVisibility(View.GONE);
                Glide.with(activity)
                    .load(new File(path))
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(newHolder.screenshotImageView);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    /**
     * Path is absolute and checked is the selection flag. Every model built by LoadPathsTask
     * starts unchecked.
     */
    class MainImageModel
    {
        public MainImageModel(String p, boolean c)
        {
            path = p;
            checked = c;
        }
        String path;
        boolean checked;
    }

    /**
     * doInBackground runs on a worker thread. onPostExecute runs on the main thread, and that is
     * where mList is swapped, so the adapter's list is only replaced on the UI thread.
     */
    class LoadPathsTask extends AsyncTask<String, Void, List<MainImageModel>>
    {
        List<String> mRefreshList = new ArrayList<>();

        public LoadPathsTask()
        {
        }
        @Override
        protected List<MainImageModel> doInBackground(String... params)
        {
            String folderPath = params[0];
            File folder = new File(folderPath);
            List<MainImageModel> list = new ArrayList<>();
            // A missing folder, or one whose listFiles returns null, yields an empty list that
            // still replaces mList.
            if (folder.exists())
            {
                File[] files = folder.listFiles();
                if (files != null)
                {
                    for (File file : files)
                    {
                        // The extension test is case-insensitive, so "A.JPG" matches, but ".jpeg"
                        // does not.
                        if ((file.isFile()) &&
                            (file.getName() != null) &&
                            ((file.getName().toLowerCase().endsWith(".png")) || (file.getName().toLowerCase().endsWith(".jpg"))))
                        {
                            list.add(new MainImageModel(file.getAbsolutePath(), false));
                        }
                    }
                }
            }
            // Orders newest lastModified first, with missing files last.
            Collections.sort(list, new LocalStringComparer());
            return list;
        }

        @Override
        protected void onPostExecute(List<MainImageModel> paths)
        {
            SavedImagesActivity activity = mActivitySR.get();
            if(activity == null)
            {
                return;
            }
            if(!CommonUtilities.isAboveN())
            {
                for (String path: mRefreshList)
                {
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                }
            }
            // Replacing the list discards all previous checked flags.
            mList = paths;
            notifyDataSetChanged();
            activity.imagesFileUpdated();
        }
    }

    /**
     * Null models sort last, then null paths. Existing files come before missing ones, and
     * existing files are ordered by descending lastModified. For example, files modified at 2000
     * and 1000 ms compare as -1, so the 2000 one comes first.
     */
    private static class LocalStringComparer implements Comparator<MainImageModel>
    {
        @Override
        public int compare(MainImageModel p1, MainImageModel p2)
        {
            if (p1 == null && p2 == null)
            {
                return 0;
            }
            else if (p1 == null && p2 != null)
            {
                return 1;
            }
            else if (p1 != null && p2 == null)
            {
                return -1;
            }
            else if (p1.path == null && p2.path == null)
            {
                return 0;
            }
            else if (p1.path == null && p2.path != null)
            {
                return 1;
            }
            else if (p1.path != null && p2.path == null)
            {
                return -1;
            }
            else
            {
                File file1 = new File(p1.path);
                File file2 = new File(p2.path);
                // Each comparison queries the filesystem through exists() and lastModified()
                // rather than using values captured once before the sort.
                if (file1.exists() && file2.exists())
                {
                    if (file1.lastModified() > file2.lastModified())
                    {
                        return -1;
                    }
                    else if (file1.lastModified() < file2.lastModified())
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
                else if ((!file1.exists()) && file2.exists())
                {
                    return 1;
                }
                else if (file1.exists() && (!file2.exists()))
                {
                    return -1;
                }
                else
                {
                    return 0;
                }
            }
        }
    }
}
