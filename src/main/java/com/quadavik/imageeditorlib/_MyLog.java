/*
 * Debug logging under one fixed tag; because DEBUG is a false constant, d() never writes anything.
 */
package com.quadavik.imageeditorlib;

import android.util.Log;

public class _MyLog
{
    private static final boolean DEBUG = false;
    private static final String TAG = "ImageEditorLib";

    public static void d(String msg)
    {
        if (DEBUG)
            Log.d(TAG, msg);
    }
}
