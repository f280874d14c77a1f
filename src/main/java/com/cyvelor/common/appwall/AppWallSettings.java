/*
 * Stores two app-wall values, the time it was last shown and a click count, in one private
 * preferences file named after this class; each reads as 0 until written. Every accessor goes
 * through getSP, which opens the file once and caches it.
 */
package com.cyvelor.common.appwall;

import android.content.Context;
import android.content.SharedPreferences;

public class AppWallSettings {
	private static final String LAST_APP_WALL_SHOWN = "last_app_wall_shown";
	private static final String APP_WALL_CLICK_COUNT = "app_wall_click_count";
	
	/**
	 * Once set by the first getSP call, this is shared by all later callers, and the contexts they
	 * pass are not used to open it again.
	 */
	private static SharedPreferences mSp;

	public static long getLastAppWallShowTime(Context context) {
        SharedPreferences sp = getSP(context);
        return sp.getLong(LAST_APP_WALL_SHOWN, 0);
    }

    public static void setLastAppWallShowTime(Context context, long time) {
        SharedPreferences sp = getSP(context);
        // commit writes synchronously, so the caller waits until the value is stored.
        sp.edit().putLong(LAST_APP_WALL_SHOWN, time).commit();
    }

    public static int getAppWallClickCount(Context context) {
        SharedPreferences sp = getSP(context);
        return sp.getInt(APP_WALL_CLICK_COUNT, 0);
    }

    public static void setAppWallClickCount(Context context, int clickCount) {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(APP_WALL_CLICK_COUNT, clickCount).commit();
    }
    
    static SharedPreferences getSP(Context context) {
        if(mSp == null) {
            mSp = context.getSharedPreferences(AppWallSettings.class.getName(),
                    Context.MODE_PRIVATE);
        }
        return mSp;
    }
}
