/*
 * Stores the editor's user settings as typed values in the application's default
 * SharedPreferences, with one static getter and setter pair per key. Most numeric setters clamp
 * through constraint before saving, and their getters clamp again on read, so callers never see an
 * out-of-range stored value. Resize width and height work differently: out-of-range writes are
 * dropped. The size limits come from the max width that init computes once from the GL texture
 * limit, so init should run before those setters to give them their real bound. Output directories
 * are resolved, and created where needed, according to the platform level check.
 */
package com.cyvelor.imageeditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.quadavik.imageeditorlib.utils.CommonUtils;

import java.io.File;

public class ImageEditorSettings {
    private static final String RESIZED_DIRECTORY = "resized_directory";

    private static final String NEW_IMAGE_WIDTH = "new_image_width";
    private static final String NEW_IMAGE_HEIGHT = "new_image_height";
    private static final String NEW_IMAGE_BACKGROUND = "new_image_background";
    private static final String CONVERT_IMAGE_ID = "is_converting_image";

    /**
     * Lower bound for both the width and the height of a new image.
     */
    public static final int MIN_IMAGE_WIDTH = 1;
    private static final String MAX_WIDTH = "MAX_WIDTH";

    private static final String SHOW_GET_IMAGE_FROM_OTHER_APPS_TIP = "other_apps_tip";
    private static final String SHOW_OPTIONS_WHEN_SAVE = "show_options_when_save";

    private static final String JPG_IMAGE_QUALITY = "jpg_image_quality";
    private static final String PNG_COMPRESS_LEVEL = "png_compress_level";

    private static final String SAVE_IMAGE_FORMAT = "save_image_format";

    private static final String IMAGE_RESIZE_OPTIONS = "resize_options";
    private static final String IMAGE_RESIZE_PERCENTAGE = "image_resize_percentage";
    private static final String IMAGE_RESIZE_WIDTH = "image_resize_width";
    private static final String IMAGE_RESIZE_HEIGHT = "image_resize_height";
    private static final String RESIZE_RATIO_OPTION = "resize_ratio_option";

    /**
     * Below the platform check this is appended to the external storage root; otherwise it is
     * returned as is. The trailing slash lets a file name be appended directly.
     */
    private static final String DEFAULT_RESIZED_DIR_NAME = "Pictures/ResizedImages/";

    private static final String PROMPT_REVIEW = "prompt_reivew";

    private static final String ENTER_MAIN_COUNT = "enter_main_count";

    private static final String INIT_WIDTH = "init_width";

    /**
     * Returns 0 on a fresh install. The count is only stored here; incrementing it is left to the
     * caller through setEnterMainCount.
     */
    public static int enterMainCount(Context context) {
        final SharedPreferences sp = getSP(context);
        return sp.getInt(ENTER_MAIN_COUNT, 0);
    }

    public static void setEnterMainCount(Context context, int count) {
        getSP(context).edit().putInt(ENTER_MAIN_COUNT, count).apply();
    }

    public static void setPromptReview(Context context, boolean p) {
        getSP(context).edit().putBoolean(PROMPT_REVIEW, p).apply();
    }

    /**
     * Returns true until setPromptReview stores false.
     */
    public static boolean getPromptReview(Context context) {
        final SharedPreferences sp = getSP(context);
        return sp.getBoolean(PROMPT_REVIEW, true);
    }

    /**
     * The body runs only while INIT_WIDTH is unset or true, and then it stores false. The max
     * width is therefore computed once per install, and later calls do nothing.
     */
    public static void init(Context context) {
        final SharedPreferences sp = getSP(context);
        if (sp.getBoolean(INIT_WIDTH, true)) {
            // Takes half the GL texture limit, clamped into 2048..4096. A limit of 16384 gives
            // 8192, which is cut to 4096; a limit of 4096 gives 2048, which stays.
            int w = CommonUtils.getGLESTextureLimitEqualAboveLollipop() / 2;
            if (w < 2048)
                w = 2048;
            else if (w > 4096)
                w = 4096;
            // The two values are saved by separate apply calls. Both update the in-memory
            // preferences at once, so getMaxWidth sees the new value immediately.
            sp.edit().putInt(MAX_WIDTH, w).apply();
            sp.edit().putBoolean(INIT_WIDTH, false).apply();
        }
    }

    /**
     * Falls back to 4096 while init has not stored a value.
     */
    public static int getMaxWidth(Context context) {
        final SharedPreferences sp = getSP(context);
        return sp.getInt(MAX_WIDTH, 4096);
    }

    /**
     * Returns 0 when no id has been stored.
     */
    public static long convertImageId(Context context) {
        final SharedPreferences sp = getSP(context.getApplicationContext());
        return sp.getLong(CONVERT_IMAGE_ID, 0);
    }

    public static void setConvertImageId(Context context, long id) {
        final SharedPreferences sp = getSP(context.getApplicationContext());
        sp.edit().putLong(CONVERT_IMAGE_ID, id).apply();
    }

    public static int getNewImageWidth(Context context) {
        final SharedPreferences sp = getSP(context);
        // The default is half the max width, for example 2048 for a max of 4096. Any stored value
        // is clamped into 1..max again on read.
        return constraint(sp.getInt(NEW_IMAGE_WIDTH, getMaxWidth(context) / 2), MIN_IMAGE_WIDTH, getMaxWidth(context));
    }

    public static void setNewImageWidth(Context context, int imageWidth) {
        final SharedPreferences sp = getSP(context);
        // Out-of-range widths are clamped rather than rejected: 0 becomes 1, and 9000 with a 4096
        // max becomes 4096.
        sp.edit().putInt(NEW_IMAGE_WIDTH, constraint(imageWidth, MIN_IMAGE_WIDTH, getMaxWidth(context))).apply();
    }

    public static int getNewImageHeight(Context context) {
        final SharedPreferences sp = getSP(context);
        // Height shares the width bounds: MIN_IMAGE_WIDTH below and the max width above.
        return constraint(sp.getInt(NEW_IMAGE_HEIGHT,  getMaxWidth(context) / 2), MIN_IMAGE_WIDTH, getMaxWidth(context));
    }

    public static void setNewImageHeight(Context context, int imageHeight) {
        final SharedPreferences sp = getSP(context);
        sp.edit().putInt(NEW_IMAGE_HEIGHT, constraint(imageHeight, MIN_IMAGE_WIDTH, getMaxWidth(context))).apply();
    }

    public static int getNewImageBackground(Context context) {
        final SharedPreferences sp = getSP(context);
        // Stored as a packed ARGB int; returns white when unset.
        return sp.getInt(NEW_IMAGE_BACKGROUND, Color.WHITE);
    }

    public static void setNewImageBackground(Context context, int color) {
        final SharedPreferences sp = getSP(context);
        sp.edit().putInt(NEW_IMAGE_BACKGROUND, color).apply();
    }

    /**
     * Defaults to true, so the tip shows until setShowGetImageTip stores false.
     */
    public static boolean showGetImageTip(Context context) {
        final SharedPreferences sp = getSP(context);
        return sp.getBoolean(SHOW_GET_IMAGE_FROM_OTHER_APPS_TIP, true);
    }

    public static void setShowGetImageTip(Context context, boolean st) {
        final SharedPreferences sp = getSP(context);
        sp.edit().putBoolean(SHOW_GET_IMAGE_FROM_OTHER_APPS_TIP, st).apply();
    }

    /**
     * Also defaults to true until the setter stores false.
     */
    public static boolean showOptionsWhenSave(Context context) {
        final SharedPreferences sp = getSP(context);
        return sp.getBoolean(SHOW_OPTIONS_WHEN_SAVE, true);
    }

    public static void setShowOptionsWhenSave(Context context, boolean st) {
        final SharedPreferences sp = getSP(context);
        sp.edit().putBoolean(SHOW_OPTIONS_WHEN_SAVE, st).apply();
    }

    public static int getImageCompressLevel(Context context) {
        final SharedPreferences sp = getSP(context);
        // PNG compress level, kept in 0..9 with 3 as the default. The same clamp runs on write, so
        // stored and returned values agree.
        return constraint(sp.getInt(PNG_COMPRESS_LEVEL, 3), 0, 9);
    }

    public static void setImageCompressLevel(Context context, int level) {
        final SharedPreferences sp = getSP(context);
        sp.edit().putInt(PNG_COMPRESS_LEVEL, constraint(level, 0, 9)).apply();
    }

    public static int getImageQuality(Context context) {
        final SharedPreferences sp = getSP(context);
        // JPG quality as an index in 0..10, with 7 as the default.
        return constraint(sp.getInt(JPG_IMAGE_QUALITY, 7), 0, 10);
    }

    public static void setImageQuality(Context context, int quality) {
        final SharedPreferences sp = getSP(context);
        sp.edit().putInt(JPG_IMAGE_QUALITY, constraint(quality, 0, 10)).apply();
    }

    public static int getImageFormat(Context context) {
        final SharedPreferences sp = getSP(context);
        // Format index limited to 0 or 1, with 0 as the default.
        return constraint(sp.getInt(SAVE_IMAGE_FORMAT, 0), 0, 1);
    }

    public static void setImageFormat(Context context, int format) {
        final SharedPreferences sp = getSP(context);
        sp.edit().putInt(SAVE_IMAGE_FORMAT, constraint(format, 0, 1)).apply();
    }

    public static int getImageResizeOptions(Context context) {
        final SharedPreferences sp = getSP(context);
        // Resize option index kept in 0..5, with 0 as the default.
        return constraint(sp.getInt(IMAGE_RESIZE_OPTIONS, 0), 0, 5);
    }

    public static void setImageResizeOptions(Context context, int option) {
        final SharedPreferences sp = getSP(context);
        sp.edit().putInt(IMAGE_RESIZE_OPTIONS, constraint(option, 0, 5)).apply();
    }

    public static int getImageResizePercentage(Context context) {
        final SharedPreferences sp = getSP(context);
        // Percentage kept in 1..100, so a resize never scales to zero; the default is 70.
        return constraint(sp.getInt(IMAGE_RESIZE_PERCENTAGE, 70), 1, 100);
    }

    public static void setImageResizePercentage(Context context, int p) {
        final SharedPreferences sp = getSP(context);
        sp.edit().putInt(IMAGE_RESIZE_PERCENTAGE, constraint(p, 1, 100)).apply();
    }

    public static int getImageResizeWidth(Context context) {
        final SharedPreferences sp = getSP(context);
        // Not clamped on read; the default is 1080.
        return sp.getInt(IMAGE_RESIZE_WIDTH, 1080);
    }

    public static void setImageResizeWidth(Context context, int width) {
        // Unlike most setters, this one ignores an out-of-range width and keeps the previous value
        // instead of clamping. For example, 5000 with a 4096 max changes nothing.
        if (width < 1 || width > getMaxWidth(context))
            return;
        final SharedPreferences sp = getSP(context);
        sp.edit().putInt(IMAGE_RESIZE_WIDTH, width).apply();
    }

    public static int getImageResizeHeight(Context context) {
        final SharedPreferences sp = getSP(context);
        return sp.getInt(IMAGE_RESIZE_HEIGHT, 1080);
    }

    public static void setImageResizeHeight(Context context, int h) {
        // Same rule as the width: heights outside 1..max width are dropped without notice.
        if (h < 1 || h > getMaxWidth(context))
            return;
        final SharedPreferences sp = getSP(context);
        sp.edit().putInt(IMAGE_RESIZE_HEIGHT, h).apply();
    }

    public static int getResizeRatioOption(Context context) {
        final SharedPreferences sp = getSP(context);
        // Defaults to 1. The setter clamps into 0..2, but this getter returns whatever is stored.
        return sp.getInt(RESIZE_RATIO_OPTION, 1);
    }

    public static void setResizeRatioOption(Context context, int option) {
        final SharedPreferences sp = getSP(context);
        sp.edit().putInt(RESIZE_RATIO_OPTION, constraint(option, 0, 2)).apply();
    }

    public static SharedPreferences getSP(Context context) {
        // Each accessor resolves the preferences through the application context, so callers may
        // pass any Context.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getResizedDirectory(Context context) {
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // The default argument is evaluated on every call. Below the platform check, this means
        // the default directory is created even when a stored path exists.
        return sharedPreferences.getString(RESIZED_DIRECTORY, getDefaultResizedDirectory(context));
    }

    public static String getDefaultResizedDirectory(Context context) {
        // When isAboveQ returns false, the default is an absolute path under external storage and
        // the folder is created. Otherwise the relative name is returned and nothing is created.
        if (!CommonUtilities.isAboveQ()) {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DEFAULT_RESIZED_DIR_NAME;
            File file = new File(dir);
            if (file.exists()) {
                // A plain file that occupies the directory name is deleted so mkdirs can create
                // the folder. The result of mkdirs is not checked, so the path is returned even if
                // creation fails.
                if (!file.isDirectory()) {
                    file.delete();
                }
            }
            file.mkdirs();
            return dir;
        }
        return DEFAULT_RESIZED_DIR_NAME;
    }

    private static String getExternalFilesDirectory(Context context) {
        String dir;
        dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        if (!dir.endsWith("/"))
            dir += "/";

        File file = new File(dir);
        if (file.exists() || !file.mkdirs()) {
            dir = context.getFilesDir().getAbsolutePath();
            if (!dir.endsWith("/"))
                dir += "/";
            dir += "Pictures/ImageEditor/";
            file = new File(dir);
            if (!file.exists())
                file.mkdirs();
        }
        return dir;
    }

    /**
     * Clamps val into min..max, checking min first. Every call here passes min no greater than
     * max.
     */
    private static int constraint(int val, int min, int max) {
        if (val < min)
            return min;
        if (val > max)
            return max;
        return val;
    }

    /**
     * A fixed relative folder that does not depend on any Context.
     */
    public static String getRelativePath() {
        return "Pictures/ImageEditor/";
    }
}
