/*
 * Caches drawables by resource id in a process-wide singleton. Each id is loaded from resources
 * once, and every later caller gets the same Drawable object.
 */
package com.quadavik.imageeditorlib;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class DrawablePool {
    private static DrawablePool mSelf;
    Context context;
    Map<Integer, Drawable> mDrawables = new HashMap<Integer, Drawable>();

    private DrawablePool(Context context) {
        this.context = context;
    }

    public static DrawablePool getInstance(Context context) {
        // Only the context passed on the first call is kept; contexts passed later are ignored.
        if ( mSelf == null )
            mSelf = new DrawablePool(context);
        return mSelf;
    }

    public Drawable getDrawable(int id) {
        if ( mDrawables.containsKey(id) )
            return mDrawables.get(id);
        else {
            // The cached object is shared, so a tint or bounds change made by one caller is seen
            // by every other holder.
            Drawable drawable = context.getResources().getDrawable(id);
            mDrawables.put(id, drawable);
            return drawable;
        }
    }
}
