/*
 * Builds a list of app promotions for a list view, adding a candidate package only when it is
 * neither the running app nor already installed, with a display name and promotion text read from
 * string resources. The constructor calls updateData once to fill the shared list mApps. getCount,
 * getItem, getPromotePkgName and getView then read that list by position, and getView picks each
 * row's icon through getIconId. getPromoteCount repeats the same checks statically, so callers can
 * learn how many entries there would be without building an adapter. release empties the list and
 * drops the context, inflater and package manager.
 */
package com.cyvelor.common.appwall;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.customdialog.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppWallAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;
	PackageManager mPm;
	/**
	 * Each entry is (package name, (display name, promotion text)): getView shows second.first as
	 * the title and second.second as the text, and getPromotePkgName returns first.
	 */
	List<Pair<String, Pair<String, String>>> mApps;			// pkg_name+app_name+promote_text

	/**
	 * These package names are compared against the host app's own package and the installed-app
	 * check, and getIconId maps each of them to a logo resource.
	 */
	public static final String PHONE_CLEANER_PKG_NAME = "com.dreamsanya.phonecleaner";
	public static final String AUDIO_CUTTER_PKG_NAME = "com.androidrocker.audiocutter";
	public static final String VOICE_CHANGER_PKG_NAME = "com.androidrocker.voicechanger";
	public static final String QR_SCANNER_PKG_NAME = "com.androidrocker.qrscanner";
	public static final String CALL_BLOCKER_PKG_NAME = "com.androidrocker.callblocker";
	public static final String BLUELIGHT_FILTER_PKG_NAME = "com.androidrocker.bluelightfilter";
	public static final String SHAKE_FLASHLIGHT_PKG_NAME = "com.androidrocker.shakeflashlight";
	public static final String TASK_KILLER_PKG_NAME = "com.androidrocker.taskkiller";
	public static final String CALL_RECORDER_PKG_NAME = "com.cyvelor.voicecallrecorder";
	public static final String VOLUME_CONTROL_PKG_NAME = "com.cyvelor.easyvolumecontrol";
	public static final String LOCK_SCREEN_PKG_NAME = "com.cyvelor.onetouchlocknew";
	public static final String SCREENSHOT_PKG_NAME = "com.cyvelor.screenshot";
	public static final String APPS_LOCKER_PKG_NAME = "com.cyvelor.appslocker";
	public static final String VOICE_RECORDER_PKG_NAME = "com.cyvelor.voicerecorder";

	/**
	 * updateData runs here, so getCount is already correct as soon as the adapter is built.
	 */
	public AppWallAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mPm = mContext.getPackageManager();
		mApps = new ArrayList<Pair<String, Pair<String, String>>>();
		updateData();
	}

	/**
	 * Puts the phone cleaner entry before every other entry and reports all other pairs as equal.
	 * Because updateData adds at most one phone cleaner entry, the comparator is never asked to
	 * order two of them.
	 */
	private class PhoneCleanerFirstComparer implements Comparator<Pair<String, Pair<String, String>>> {
		@Override
		public int compare(Pair<String, Pair<String, String>> x, Pair<String, Pair<String, String>> y) {
			// Let us always make phone cleaner the first
			if (x.first.equals(PHONE_CLEANER_PKG_NAME))
				return -1;
			if (y.first.equals(PHONE_CLEANER_PKG_NAME))
				return 1;

			return 0;
		}
	}

	/**
	 * Rebuilds mApps from scratch; clearing first stops entries from an earlier call from
	 * appearing twice. Each block skips a package when it equals the host app's own package or is
	 * already installed, so the list holds between zero and thirteen entries. The method does not
	 * call notifyDataSetChanged itself.
	 */
	public void updateData() {
		mApps.clear();

		String pkgName = mContext.getPackageName();
		// Example: when the host app is the QR scanner and only the call blocker is installed, the
		// QR scanner and call blocker blocks are skipped and eleven entries remain.
		if(!pkgName.equals(PHONE_CLEANER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, PHONE_CLEANER_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.phone_cleaner_app_name);
			String promoteText = mContext.getResources().getString(R.string.phone_cleaner_promote_text);
			mApps.add(new Pair<String, Pair<String, String>>(PHONE_CLEANER_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(QR_SCANNER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, QR_SCANNER_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.qr_scanner_app_name);
			String promoteText = mContext.getResources().getString(R.string.qr_scanner_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(QR_SCANNER_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(CALL_RECORDER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, CALL_RECORDER_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.call_recorder_app_name);
			String promoteText = mContext.getResources().getString(R.string.call_recorder_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(CALL_RECORDER_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(VOICE_RECORDER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, VOICE_RECORDER_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.voice_recorder_app_name);
			String promoteText = mContext.getResources().getString(R.string.voice_recorder_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(VOICE_RECORDER_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(AUDIO_CUTTER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, AUDIO_CUTTER_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.audio_cutter_app_name);
			String promoteText = mContext.getResources().getString(R.string.audio_cutter_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(AUDIO_CUTTER_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(VOICE_CHANGER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, VOICE_CHANGER_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.voice_changer_app_name);
			String promoteText = mContext.getResources().getString(R.string.voice_changer_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(VOICE_CHANGER_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(CALL_BLOCKER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, CALL_BLOCKER_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.call_blocker_app_name);
			String promoteText = mContext.getResources().getString(R.string.call_blocker_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(CALL_BLOCKER_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(SCREENSHOT_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, SCREENSHOT_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.screenshot_app_name);
			String promoteText = mContext.getResources().getString(R.string.screenshot_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(SCREENSHOT_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(BLUELIGHT_FILTER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, BLUELIGHT_FILTER_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.blue_light_filter_app_name);
			String promoteText = mContext.getResources().getString(R.string.blue_light_filter_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(BLUELIGHT_FILTER_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(SHAKE_FLASHLIGHT_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, SHAKE_FLASHLIGHT_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.shake_flashlight_app_name);
			String promoteText = mContext.getResources().getString(R.string.shake_flashlight_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(SHAKE_FLASHLIGHT_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(APPS_LOCKER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, APPS_LOCKER_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.apps_locker_app_name);
			String promoteText = mContext.getResources().getString(R.string.apps_locker_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(APPS_LOCKER_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(VOLUME_CONTROL_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, VOLUME_CONTROL_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.volume_control_app_name);
			String promoteText = mContext.getResources().getString(R.string.volume_control_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(VOLUME_CONTROL_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		if(!pkgName.equals(TASK_KILLER_PKG_NAME) && !CommonUtilities.isAppInstalled(mContext, TASK_KILLER_PKG_NAME)) {
			String appName = mContext.getResources().getString(R.string.task_killer_app_name);
			String promoteText = mContext.getResources().getString(R.string.task_killer_promotion_text);
			mApps.add(new Pair<String, Pair<String, String>>(TASK_KILLER_PKG_NAME, new Pair<String, String>(appName, promoteText)));
		}

		// shuffled, then the stable sort only moves phone cleaner to the front
		Collections.shuffle(mApps);
		Collections.sort(mApps, new PhoneCleanerFirstComparer());
	}

	/**
	 * Counts the same thirteen packages that updateData would add, under the same two conditions,
	 * but reads no string resources and needs no adapter instance. The checks run in a different
	 * order, which does not change the sum.
	 */
	public static int getPromoteCount(Context context) {

		int promoteCount = 0;

		String pkgName = context.getPackageName();

		if(!pkgName.equals(QR_SCANNER_PKG_NAME) && !CommonUtilities.isAppInstalled(context, QR_SCANNER_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(CALL_BLOCKER_PKG_NAME) && !CommonUtilities.isAppInstalled(context, CALL_BLOCKER_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(BLUELIGHT_FILTER_PKG_NAME) && !CommonUtilities.isAppInstalled(context, BLUELIGHT_FILTER_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(SHAKE_FLASHLIGHT_PKG_NAME) && !CommonUtilities.isAppInstalled(context, SHAKE_FLASHLIGHT_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(TASK_KILLER_PKG_NAME) && !CommonUtilities.isAppInstalled(context, TASK_KILLER_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(CALL_RECORDER_PKG_NAME) && !CommonUtilities.isAppInstalled(context, CALL_RECORDER_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(VOLUME_CONTROL_PKG_NAME) && !CommonUtilities.isAppInstalled(context, VOLUME_CONTROL_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(PHONE_CLEANER_PKG_NAME) && !CommonUtilities.isAppInstalled(context, PHONE_CLEANER_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(SCREENSHOT_PKG_NAME) && !CommonUtilities.isAppInstalled(context, SCREENSHOT_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(APPS_LOCKER_PKG_NAME) && !CommonUtilities.isAppInstalled(context, APPS_LOCKER_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(VOICE_RECORDER_PKG_NAME) && !CommonUtilities.isAppInstalled(context, VOICE_RECORDER_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(VOICE_CHANGER_PKG_NAME) && !CommonUtilities.isAppInstalled(context, VOICE_CHANGER_PKG_NAME))
			promoteCount++;

		if(!pkgName.equals(AUDIO_CUTTER_PKG_NAME) && !CommonUtilities.isAppInstalled(context, AUDIO_CUTTER_PKG_NAME))
			promoteCount++;

		return promoteCount;
	}
	
    @Override
    public int getCount() {
        // Reflects the last updateData call, or 0 after release.
        return mApps.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list returns null instead of throwing.
        if(position >= 0 && position < mApps.size()) {
            return mApps.get(position);
        }
        return null;
    }
    
    /**
     * Gives the package name shown at a position, for example so a click handler can act on it,
     * and returns null outside the list.
     */
    public String getPromotePkgName(int position) {
    	if(position >= 0 && position < mApps.size()) {
    		return mApps.get(position).first;
    	}
    	return null;
    }

	/**
	 * Keeps the three child views of an inflated row in the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		public ImageView mIcon;
		public TextView mTitle;
		public TextView mPromoteText;
	}

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an entry across updateData calls,
        // which reshuffle the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if(position >= 0 && position < mApps.size()) {
            final Pair<String, Pair<String, String>> item = mApps.get(position);

        	ViewHolder viewHolder;
    		// A new row is inflated only when the list view offers no recycled view. Otherwise the
    		// holder stored in the tag is reused and only its contents are set again below.
    		if (convertView == null) {
    			viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.app_wall_item, null);
                
                viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.app_icon);
                viewHolder.mTitle = (TextView) convertView.findViewById(R.id.app_wall_item_title);
				viewHolder.mPromoteText = (TextView) convertView.findViewById(R.id.app_wall_promote_text);
    			convertView.setTag(viewHolder);
    		} else {
    			viewHolder = (ViewHolder) convertView.getTag();
    		}
            
    		// All three views are set on every call, including for recycled rows, so nothing shown
    		// for an earlier position is left behind.
    		int iconId = getIconId(item.first);
    		viewHolder.mIcon.setImageResource(iconId);
    		viewHolder.mTitle.setText(item.second.first);
			viewHolder.mPromoteText.setText(item.second.second);
            return convertView;
        }
        // Returns null for a position outside the list.
        return null;
    }

    /**
     * Matches the package name against the known constants and returns its logo resource, some
     * from drawable and some from mipmap. Any other name falls back to the call recorder logo.
     */
    private int getIconId(String packageName) {
		if (packageName.equalsIgnoreCase(PHONE_CLEANER_PKG_NAME))
			return R.drawable.phone_cleaner_logo;

		else if (packageName.equalsIgnoreCase(AUDIO_CUTTER_PKG_NAME))
			return R.drawable.audio_cutter_logo;

		else if (packageName.equalsIgnoreCase(VOICE_CHANGER_PKG_NAME))
			return R.drawable.voice_changer_logo;

		else if (packageName.equalsIgnoreCase(QR_SCANNER_PKG_NAME))
			return R.drawable.qr_scanner_logo;

		else if (packageName.equalsIgnoreCase(CALL_BLOCKER_PKG_NAME))
			return R.drawable.call_blocker_logo;

		else if (packageName.equals(BLUELIGHT_FILTER_PKG_NAME))
			return R.drawable.blue_light_filter_logo;

		else if (packageName.equals(SHAKE_FLASHLIGHT_PKG_NAME))
			return R.drawable.shake_flashlight_logo;

		else if (packageName.equalsIgnoreCase(TASK_KILLER_PKG_NAME))
			return R.drawable.task_killer_logo;

		else if (packageName.equalsIgnoreCase(CALL_RECORDER_PKG_NAME))
			return R.drawable.call_recorder_logo;

		else if (packageName.equalsIgnoreCase(VOLUME_CONTROL_PKG_NAME))
			return R.mipmap.volume_control_logo;

		else if (packageName.equalsIgnoreCase(SCREENSHOT_PKG_NAME))
			return R.mipmap.screenshot_logo;

		else if (packageName.equalsIgnoreCase(APPS_LOCKER_PKG_NAME))
			return R.mipmap.apps_locker_logo;

		else if (packageName.equalsIgnoreCase(VOICE_RECORDER_PKG_NAME))
			return R.mipmap.voice_recorder_logo;

		else
			return R.drawable.call_recorder_logo;
    }

    /**
     * After this the context and inflater are null, so updateData and getView must not be called
     * again. The emptied list makes getCount return 0.
     */
    public void release() {
    	mContext = null;
    	mPm = null;
    	mInflater = null;
    	mApps.clear();
    }
}
