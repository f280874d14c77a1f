/*
 * Backs a RecyclerView of images held as strings, each either a MediaStore content URI or a file
 * path depending on CommonUtilities.isAboveQ(). Callers replace, append, clear or drop the head of
 * the list, and each of these changes calls notifyDataSetChanged so the whole list rebinds.
 * Binding inflates row_convert_image and has Glide load each string, either parsed as a Uri or
 * wrapped in a File by the same check used when adding, so both sides must agree on the string
 * form.
 */
package com.cyvelor.imageeditor;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cyvelor.common.commonutils.CommonUtilities;
import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ConvertImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * A soft reference, so the adapter does not keep the activity alive; binding is skipped once
     * it is cleared.
     */
    SoftReference<ConvertImagesActivity> mActivitySR;
    List<String> mList = new ArrayList<String>();

    public ConvertImagesAdapter(ConvertImagesActivity activity)
    {
        mActivitySR = new SoftReference<ConvertImagesActivity>(activity);
    }

    public void setImages(List<String> imageList)
    {
        // Keeps the caller's list itself, so later add, clear and remove calls change that list
        // too.
        mList = imageList;
        notifyDataSetChanged();
    }

    /**
     * Copies element by element into a new ArrayList, so the caller can change the result without
     * changing the adapter's list.
     */
    public ArrayList<String> cloneAllImages()
    {
        ArrayList<String> clonedArray = new ArrayList<String>();
        for (String img: mList)
        {
            clonedArray.add(img);
        }
        return clonedArray;
    }

    public void clearImages()
    {
        if (mList != null)
        {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    public void addImages(List<Image> addedImages)
    {
        for (Image img: addedImages)
        {
            if (CommonUtilities.isAboveQ())
            {
                // An image with id 42 becomes EXTERNAL_CONTENT_URI with "/42" appended; a string
                // already in the list is not added again.
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(img.getId()).toString());
                if (!mList.contains(uri.toString()))
                    mList.add(uri.toString());
            }
            else
            {
                if (!mList.contains(img.getPath()))
                    mList.add(img.getPath());
            }
        }
        notifyDataSetChanged();
    }

    public void removeFirstImage()
    {
        if (mList.size() > 0)
        {
            // Drops the oldest entry; on an empty list nothing happens and no refresh is sent.
            mList.remove(0);
            notifyDataSetChanged();
        }
    }

    public class ConvertImagesViewHolder extends RecyclerView.ViewHolder
    {
        public AppCompatImageView convertImage;

        ConvertImagesViewHolder(View view)
        {
            super(view);
            convertImage = (AppCompatImageView)view.findViewById(R.id.iv_convert); // row_convert_image
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ConvertImagesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_convert_image, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ConvertImagesActivity activity = mActivitySR.get();
        if (activity == null)
            return;

        int actualPos = position;
        // Guards against a position outside the list, in which case the row keeps whatever it last
        // showed.
        if ((actualPos >= 0) && (actualPos < mList.size()))
        {
            ConvertImagesViewHolder viewHolder = (ConvertImagesViewHolder)holder;
            String imgPath = mList.get(actualPos);
            if (CommonUtilities.isAboveQ())
            {
                RequestBuilder<Drawable> rb = Glide.with(activity).load(Uri.parse(imgPath));
                rb.fitCenter().into(viewHolder.convertImage);
            }
            else
            {
                RequestBuilder<Drawable> rb = Glide.with(activity).load(new File(imgPath));
                rb.fitCenter().into(viewHolder.convertImage);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return mList.size();
    }
}
