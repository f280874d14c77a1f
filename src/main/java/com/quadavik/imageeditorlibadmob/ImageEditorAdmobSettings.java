/*
 * Stores the ad unit id in the app's default SharedPreferences under one key. getAdmobId returns
 * null until setAdmobId has stored one, and apply() updates the in-memory value at once, so a read
 * right after sees it.
 */
package com.quadavik.imageeditorlibadmob;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ImageEditorAdmobSettings
{
    private static final String ADMOB_ID = "admob_id";

    public static SharedPreferences getSP(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void setAdmobId(Context context, String id)
    {
        getSP(context).edit().putString(ADMOB_ID, id).apply();
    }

    public static String getAdmobId(Context context)
    {
        return getSP(context).getString(ADMOB_ID, null);
    }
}
