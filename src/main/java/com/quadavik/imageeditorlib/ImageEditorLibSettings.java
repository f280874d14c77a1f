/*
 * Stores the image editor's user settings in the app's default SharedPreferences through static
 * getter and setter pairs, and builds file-system paths for saved, temporary and sticker files.
 * Every setting resolves its preferences through getSP, so all settings share one file; the
 * pending-file set is the exception and lives in the file from getPendingSP. Many numeric
 * accessors pass values through constraint, but some do so only on write, some only on read and
 * some on both, so a stored value can lie outside the range a getter returns. getMaxWidth returns
 * 4096 until init has stored a device-derived ceiling, and the new-image size accessors clamp
 * against whatever getMaxWidth returns. Save paths depend on getImageFormat and on
 * CommonUtilities.isAboveQ().
 */
package com.quadavik.imageeditorlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.quadavik.imageeditorlib.utils.CommonUtils;

import java.io.File;

/**
 * Holds only static members and no instance fields, so all state lives in SharedPreferences and on
 * disk.
 */
public class ImageEditorLibSettings
{
    /**
     * Public bounds for effect controls. Inside this class only some are applied: the blur and
     * mosaic radius limits in their setters, MAX_MOTION_BLUR and MAX_PIXELATE_SIZE in their
     * getters, and MIN_IMAGE_WIDTH in the new-image size accessors. The other accessors use their
     * own literal ranges.
     */
    public static final int MAX_BLUR_RADIUS = 10;
    public static final int MIN_BLUR_RADIUS = 1;
    public static final int MAX_MOSAIC_RADIUS = 10;
    public static final int MIN_MOSAIC_RADIUS = 1;
    public static final int MAX_OIL_RANGE = 10;
    public static final int MIN_OIL_RANGE = 0;
    public static final float MAX_MOTION_BLUR = 10.0f;
    public static final float MIN_MOTION_BLUR = 0.0f;
    public static final float MAX_PIXELATE_SIZE = 10.0f;
    public static final float MIN_PIXELATE_SIZE = 0.0f;
    public static final float MAX_HDR_THRESHOLD = 1.0f;
    public static final float MIN_HDR_THRESHOLD = 0.1f;
    public static final int MIN_SKETCH_THRESHOLD = 1;
    public static final int MAX_SKETCH_THRESHOLD = 20;
    public static final int MAX_RELIEF_THRESHOLD = 180;
    public static final int MIN_RELIEF_THRESHOLD = 20;
    public static final float MIN_NEON_THRESHOLD = 0.0f;
    public static final float MAX_NEON_THRESHOLD = 300.0f;
    public static final int MIN_IMAGE_WIDTH = 1;
    /**
     * Preference keys. The string is what gets stored, not the constant name. If a string is
     * edited, values saved under the old key can no longer be reached, and the getter falls back
     * to its default.
     */
    private static final String HDR_THRESHOLD = "hdr_threshold";
    private static final String SKETCH_THRESHOLD = "sketch_threshold";
    private static final String RELIEF_THRESHOLD = "relief_threshold";
    private static final String TOOL_BG_COLOR = "tool_bg_color";
    private static final String EDIT_BG_RES_ID = "edit_bg_res_id";
    private static final String SAVE_DIRECTORY = "save_directory";
    private static final String DIRTY_IMAGE_URI = "dirty_image_uri";
    private static final String SHARED_AUTHORITY = "shared_autority";
    private static final String OVERLAY_COLOR = "overlay_color";
    private static final String NEON_THRESHOLD = "neon_threshold";
    private static final String NEON_COLOR = "neon_color";
    private static final String LIGHT_X = "light_x";
    private static final String LIGHT_Y = "light_y";
    private static final String LIGHT_RADIUS = "light_ratius";
    private static final String LOMO_RADIUS = "lomo_radius";
    private static final String OIL_PAINTING_RANGE = "oil_painting_radius";
    private static final String MOTION_BLUR_X = "motion_blur_x";
    private static final String MOTION_BLUR_Y = "motion_blur_y";
    private static final String PIXELATE_SIZE = "pixelate_size_float";
    private static final String OVERLAY_DEPTH = "overlay_depth";
    private static final String NEW_IMAGE_WIDTH = "new_image_width";
    private static final String NEW_IMAGE_HEIGHT = "new_image_height";
    private static final String NEW_IMAGE_BACKGROUND = "new_image_background";
    private static final String SHOW_GET_IMAGE_FROM_OTHER_APPS_TIP = "other_apps_tip";
    private static final String INIT_WIDTH = "init_width";
    private static final String MAX_WIDTH = "MAX_WIDTH";
    private static final String SHOW_OPTIONS_WHEN_SAVE = "show_options_when_save";
    /**
     * Relative save folder, ending in a slash. getDefaultDirectory returns it unchanged when
     * isAboveQ() is true and appends it to the external storage root otherwise.
     */
    public static final String DEFAULT_SAVE_DIR_NAME = "Pictures/ImageEditor/";
    private static final String SAVE_IMAGE_FORMAT = "save_image_format";
    private static final String PNG_COMPRESS_LEVEL = "png_compress_level";
    private static final String JPG_IMAGE_QUALITY = "jpg_image_quality";
    private static final String STAR_INNER_RADIUS_CROP = "star_inner_radius_crop";
    private static final String STAR_INNER_RADIUS_PAINT = "star_inner_radius_paint";
    private static final String STAR_INNER_RADIUS_MOSAIC = "star_inner_radius_mosaic";
    private static final String STAR_INNER_RADIUS_BLUR = "star_inner_radius_blur";
    private static final String POLYGON_ANGLE_COUNT_CROP = "polygon_angle_count_crop";
    private static final String POLYGON_ANGLE_COUNT_PAINT = "polygon_angle_count_paint";
    private static final String POLYGON_ANGLE_COUNT_MOSAIC = "polygon_angle_count_mosaic";
    private static final String POLYGON_ANGLE_COUNT_BLUR = "polygon_angle_count_blur";
    private static final String STAR_ANGLE_COUNT_CROP = "star_angle_count_crop";
    private static final String STAR_ANGLE_COUNT_PAINT = "star_angle_count_paint";
    private static final String STAR_ANGLE_COUNT_MOSAIC = "star_angle_count_mosaic";
    private static final String STAR_ANGLE_COUNT_BLUR = "star_angle_count_blur";
    private static final String RECTANGLE_CORNER_RADIUS_PAINT = "rectangle_corner_radius_paint";
    private static final String ARROW_SIZE = "arrow_size";
    private static final String RECTANGLE_CORNER_RADIUS_MOSAIC = "rectangle_corner_radius_mosaic";
    private static final String RECTANGLE_CORNER_RADIUS_BLUR = "rectangle_corner_radius_blur";
    private static final String FILL_COLOR = "fill_color";
    private static final String STROKE_COLOR = "strok_color";
    /**
     * These keys are public, unlike the ones above, so other code can read them from getSP
     * directly. Any value written there must have the type the getters here expect: int for sizes
     * and alignment, boolean for the style flags.
     */
    public static final String STROKE_SIZE = "stroke_size";
    public static final String ERASER_SIZE = "eraser_size";
    public static final String TEXT_STYLE_UNDERLINE = "style_underline";
    public static final String TEXT_STYLE_BOLD = "style_bold";
    public static final String TEXT_STYLE_ITALIC = "style_italic";
    public static final String TEXT_STYLE_ALIGN = "style_align";
    private static final String TEXT_COLOR = "text_color";
    private static final String TEXT_SHADOW_COLOR = "text_shadow_color";
    private static final String TEXT_BACKGROUND_COLOR = "text_background_color";
    private static final String TEXT_GLOW_COLOR = "text_glow_color";
    private static final String TEXT_SIZE = "text_size";
    private static final String GLOW_SIZE = "text_glow_size";
    private static final String GLOW_TYPE = "text_glow_type";
    public static final String BRUSH_SIZE_MOSAIC = "brush_size_mosaic";
    public static final String BRUSH_SIZE_BLUR = "brush_size_blur";
    public static final String RADIUS_BLUR = "radius_size_blur";
    public static final String RADIUS_MOSAIC = "radius_size_mosaic";

    /**
     * The threshold is clamped to [0, 100] before storage. apply() updates the in-memory
     * preferences at once and writes to disk in the background, so a following getHDRThreshold
     * already sees the new value.
     */
    public static void setHDRThreshold(Context context, int threshold)
    {
        SharedPreferences sp = getSP(context);
        // [0, 100]
        sp.edit().putInt(HDR_THRESHOLD, constraint(threshold, 0, 100)).apply();
    }

    /**
     * Returns the ceiling stored by init, or 4096 if init has not stored one yet.
     */
    public static int getMaxWidth(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(MAX_WIDTH, 4096);
    }

    /**
     * The body runs only while the INIT_WIDTH flag is absent or true. The flag defaults to true
     * and is cleared after MAX_WIDTH is written, so later calls do nothing until the preferences
     * are cleared.
     */
    public static void init(Context context)
    {
        SharedPreferences sp = getSP(context);
        if(sp.getBoolean(INIT_WIDTH, true))
        {
            // The ceiling is half the reported limit, clamped to [2048, 4096]. For example, 16384
            // halves to 8192 and is cut to 4096, 6000 gives 3000, and 2048 halves to 1024 and is
            // raised to 2048.
            int width = CommonUtils.getGLESTextureLimitEqualAboveLollipop() / 2;
            if(width > 4096)
                width = 4096;
            else if(width < 2048)
                width = 2048;
            // MAX_WIDTH is written before the flag is cleared, so whenever the flag reads false a
            // width has already been stored.
            sp.edit().putInt(MAX_WIDTH, width).apply();
            sp.edit().putBoolean(INIT_WIDTH, false).apply();
        }
    }

    /**
     * Defaults to 30 when nothing is stored. The read is clamped too, so a value written directly
     * under the key still comes back within range.
     */
    public static int getHDRThreshold(Context context)
    {
        SharedPreferences sp = getSP(context);
        // [0, 100]
        return constraint(sp.getInt(HDR_THRESHOLD, 30), 0, 100);
    }

    public static void setSketchThreshold(Context context, int threshold)
    {
        SharedPreferences sp = getSP(context);
        // [0, 100]
        sp.edit().putInt(SKETCH_THRESHOLD, constraint(threshold, 0, 100)).apply();
    }

    public static int getSketchThreshold(Context context)
    {
        SharedPreferences sp = getSP(context);
        // [0, 100]
        return constraint(sp.getInt(SKETCH_THRESHOLD, 50), 0, 100);
    }

    /**
     * Clamped on write, and clamped again in getReliefThreshold with a default of 50.
     */
    public static void setReliefThreshold(Context context, int threshold)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(RELIEF_THRESHOLD, constraint(threshold, 0, 100)).apply();
    }

    public static int getReliefThreshold(Context context)
    {
        SharedPreferences sp = getSP(context);
        // [0, 100]
        return constraint(sp.getInt(RELIEF_THRESHOLD, 50), 0, 100);
    }

    /**
     * The colour int is stored and returned without any check, for this and the other colour
     * accessors in the class.
     */
    public static int getToolBackgroundColor(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(TOOL_BG_COLOR, 0xff256985);
    }

    public static void setToolBackgroundColor(Context context, int color)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(TOOL_BG_COLOR, color).apply();
    }

    public static int getBackgroundResId(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(EDIT_BG_RES_ID, R.drawable.edit_bg);
    }

    public static void setBackgroundResId(Context context, int res)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(EDIT_BG_RES_ID, res).apply();
    }

    /**
     * Returns null until setDirtyImageUri has stored a string.
     */
    public static String getDirtyImageUri(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getString(DIRTY_IMAGE_URI, null);
    }

    public static void setDirtyImageUri(Context context, String value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putString(DIRTY_IMAGE_URI, value).apply();
    }

    /**
     * Pending entries use the URI string as both key and value, in the separate file from
     * getPendingSP. Adding the same URI twice leaves a single entry. TextUtils.isEmpty is true for
     * null as well as empty, so neither case writes anything.
     */
    public static void addPendingFileUri(Context context, String value)
    {
        if(TextUtils.isEmpty(value))
            return;
        SharedPreferences sp = getPendingSP(context);
        sp.edit().putString(value, value).apply();
    }

    /**
     * Removal is by key, which is the URI string itself. Null or empty input returns without
     * opening the file.
     */
    public static void removePendingFileUri(Context context, String value)
    {
        if(TextUtils.isEmpty(value))
            return;
        SharedPreferences sp = getPendingSP(context);
        sp.edit().remove(value).apply();
    }

    /**
     * Membership is a key lookup. Null or empty input reports false without reading preferences.
     */
    public static boolean isFilePending(Context context, String value)
    {
        if(TextUtils.isEmpty(value))
            return false;
        SharedPreferences sp = getPendingSP(context);
        return sp.contains(value);
    }

    /**
     * Stored as given. getSharedAuthority returns null until it has been set.
     */
    public static void setSharedAuthority(Context context, String uriString)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putString(SHARED_AUTHORITY, uriString).apply();
    }

    public static String getSharedAuthority(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getString(SHARED_AUTHORITY, null);
    }

    public static int getOverlayColor(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(OVERLAY_COLOR, 0xffff0000);
    }

    public static void setOverlayColor(Context context, int color)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(OVERLAY_COLOR, color).apply();
    }

    public static int getNeonColor(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(NEON_COLOR, 0xffff0000);
    }

    public static void setNeonColor(Context context, int color)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(NEON_COLOR, color).apply();
    }

    /**
     * Default 50, clamped to [0, 100] on read; setNeonThreshold applies the same clamp on write.
     */
    public static int getNeonThreshold(Context context)
    {
        SharedPreferences sp = getSP(context);
        // [0, 100]
        return constraint(sp.getInt(NEON_THRESHOLD, 50), 0, 100);
    }

    public static void setNeonThreshold(Context context, int threshold)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(NEON_THRESHOLD, constraint(threshold, 0, 100)).apply();
    }

    /**
     * The light X, Y and radius accessors all use [0, 100], clamped on both read and write, with a
     * default of 50. For example, setLightX(ctx, 140) stores 100.
     */
    public static int getLightX(Context context)
    {
        SharedPreferences sp = getSP(context);
        return constraint(sp.getInt(LIGHT_X, 50), 0, 100);
    }

    public static void setLightX(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(LIGHT_X, constraint(value, 0, 100)).apply();
    }

    public static int getLightY(Context context)
    {
        SharedPreferences sp = getSP(context);
        return constraint(sp.getInt(LIGHT_Y, 50), 0, 100);
    }

    public static void setLightY(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(LIGHT_Y, constraint(value, 0, 100)).apply();
    }

    public static int getLightRadius(Context context)
    {
        SharedPreferences sp = getSP(context);
        return constraint(sp.getInt(LIGHT_RADIUS, 50), 0, 100);
    }

    public static void setLightRadius(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(LIGHT_RADIUS, constraint(value, 0, 100)).apply();
    }

    /**
     * Same scheme as the light accessors: [0, 100] on read and write, default 50.
     */
    public static int getLomoRadius(Context context)
    {
        SharedPreferences sp = getSP(context);
        return constraint(sp.getInt(LOMO_RADIUS, 50), 0, 100);
    }

    public static void setLomoRadius(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(LOMO_RADIUS, constraint(value, 0, 100)).apply();
    }

    /**
     * Default 50, clamped to [0, 100]; setOilPaintingRange clamps to the same range before
     * writing.
     */
    public static int getOilPaintingRange(Context context)
    {
        SharedPreferences sp = getSP(context);
        return constraint(sp.getInt(OIL_PAINTING_RANGE, 50), 0, 100);
    }

    /**
     * Stored with no range check; getPixelateSize validates the value on read.
     */
    public static void setPixelateSize(Context context, float value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putFloat(PIXELATE_SIZE, value).apply();
    }

    public static float getPixelateSize(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Defaults to 2 when nothing is stored. A stored value outside [0, MAX_PIXELATE_SIZE]
        // reads as 0 instead of the nearest bound, so 12 gives 0, not 10.
        float value = sp.getFloat(PIXELATE_SIZE, 2);
        if(value < 0 || value > MAX_PIXELATE_SIZE)
            value = 0;
        return value;
    }

    /**
     * Stored with no range check; getMotionBlurX validates the value on read.
     */
    public static void setMotionBlurX(Context context, float value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putFloat(MOTION_BLUR_X, value).apply();
    }

    public static float getMotionBlurX(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Defaults to 3. Any value outside [0, MAX_MOTION_BLUR] reads as 0, so a stored 15 gives
        // 0.
        float v = sp.getFloat(MOTION_BLUR_X, 3);
        if(v < 0 || v > MAX_MOTION_BLUR)
            v = 0.0f;
        return v;
    }

    /**
     * Stored with no range check; getMotionBlurY validates the value on read.
     */
    public static void setMotionBlurY(Context context, float value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putFloat(MOTION_BLUR_Y, value).apply();
    }

    public static float getMotionBlurY(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Defaults to 0 here, unlike the X value. The same out-of-range-to-0 rule applies.
        float v = sp.getFloat(MOTION_BLUR_Y, 0);
        if(v < 0 || v > MAX_MOTION_BLUR)
            v = 0.0f;
        return v;
    }

    public static void setOilPaintingRange(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(OIL_PAINTING_RANGE, constraint(value, 0, 100)).apply();
    }

    /**
     * Returned raw, with a default of 0; setOverlayDepth also stores without checks.
     */
    public static int getOverlayDepth(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(OVERLAY_DEPTH, 0);
    }

    public static void setOverlayDepth(Context context, int depth)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(OVERLAY_DEPTH, depth).apply();
    }

    public static int getNewImageWidth(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Default 2048, clamped to [MIN_IMAGE_WIDTH, getMaxWidth]. The ceiling is read at call
        // time, so a stored 4000 reads as 3000 when getMaxWidth returns 3000.
        return constraint(sp.getInt(NEW_IMAGE_WIDTH, 2048), MIN_IMAGE_WIDTH, getMaxWidth(context));
    }

    public static void setNewImageWidth(Context context, int width)
    {
        SharedPreferences sp = getSP(context);
        // Clamped against the same ceiling before storage, so setNewImageWidth(ctx, 0) stores 1.
        sp.edit().putInt(NEW_IMAGE_WIDTH, constraint(width, MIN_IMAGE_WIDTH, getMaxWidth(context))).apply();
    }

    public static int getNewImageHeight(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Height uses MIN_IMAGE_WIDTH as its lower bound and the same width ceiling as its upper
        // bound.
        return constraint(sp.getInt(NEW_IMAGE_HEIGHT, 2048), MIN_IMAGE_WIDTH, getMaxWidth(context));
    }

    public static void setNewImageHeight(Context context, int height)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(NEW_IMAGE_HEIGHT, constraint(height, MIN_IMAGE_WIDTH, getMaxWidth(context))).apply();
    }

    public static int getNewImageBackground(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Default background colour for new images when none is stored; setNewImageBackground
        // stores any int.
        return sp.getInt(NEW_IMAGE_BACKGROUND, 0xffffffff);
    }

    public static void setNewImageBackground(Context context, int color)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(NEW_IMAGE_BACKGROUND, color).apply();
    }

    public static boolean showGetImageTip(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Defaults to true, so the tip keeps showing until setShowGetImageTip(ctx, false) is
        // called.
        return sp.getBoolean(SHOW_GET_IMAGE_FROM_OTHER_APPS_TIP, true);
    }

    public static void setShowGetImageTip(Context context, boolean show)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putBoolean(SHOW_GET_IMAGE_FROM_OTHER_APPS_TIP, show).apply();
    }

    public static boolean showOptionsWhenSave(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Also defaults to true until explicitly turned off.
        return sp.getBoolean(SHOW_OPTIONS_WHEN_SAVE, true);
    }

    public static void setShowOptionsWhenSave(Context context, boolean v)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putBoolean(SHOW_OPTIONS_WHEN_SAVE, v).apply();
    }

    public static int getImageCompressLevel(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Compression level in [0, 9] with a default of 3, clamped on both read and write.
        return constraint(sp.getInt(PNG_COMPRESS_LEVEL, 3), 0, 9);
    }

    public static void setImageCompressLevel(Context context, int level)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(PNG_COMPRESS_LEVEL, constraint(level, 0, 9)).apply();
    }

    public static int getImageQuality(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Quality level in [1, 10] with a default of 7, clamped on both read and write, so
        // setImageQuality(ctx, 0) stores 1.
        return constraint(sp.getInt(JPG_IMAGE_QUALITY, 7), 1, 10);
    }

    public static void setImageQuality(Context context, int level)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(JPG_IMAGE_QUALITY, constraint(level, 1, 10)).apply();
    }

    public static int getImageFormat(Context context)
    {
        SharedPreferences sp = getSP(context);
        // The format is 0 or 1, and the path helpers below treat 0 as PNG and anything else as
        // JPEG. Clamping maps 5 to 1 and -1 to 0.
        return constraint(sp.getInt(SAVE_IMAGE_FORMAT, 0), 0, 1);
    }

    public static void setImageFormat(Context context, int format)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(SAVE_IMAGE_FORMAT, constraint(format, 0, 1)).apply();
    }

    /**
     * Star inner radius, polygon angle count and star angle count are kept per tool (crop, paint,
     * mosaic, blur) under separate keys. Each is stored and returned without clamping, with a
     * default of 40 for inner radii and 5 for angle counts.
     */
    public static int cropStarInnerRadius(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(STAR_INNER_RADIUS_CROP, 40);
    }

    public static void setCropStarInnerRadius(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(STAR_INNER_RADIUS_CROP, value).apply();
    }

    public static int paintStarInnerRadius(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(STAR_INNER_RADIUS_PAINT, 40);
    }

    public static void setPaintStarInnerRadius(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(STAR_INNER_RADIUS_PAINT, value).apply();
    }

    public static int mosaicStarInnerRadius(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(STAR_INNER_RADIUS_MOSAIC, 40);
    }

    public static void setMosaicStarInnerRadius(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(STAR_INNER_RADIUS_MOSAIC, value).apply();
    }

    public static int blurStarInnerRadius(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(STAR_INNER_RADIUS_BLUR, 40);
    }

    public static void setBlurStarInnerRadius(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(STAR_INNER_RADIUS_BLUR, value).apply();
    }

    /**
     * Per-tool polygon angle counts, default 5, with no range check in either direction.
     */
    public static int cropPolygonAnglesCount(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(POLYGON_ANGLE_COUNT_CROP, 5);
    }

    public static void setCropPolygonAnglesCount(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(POLYGON_ANGLE_COUNT_CROP, value).apply();
    }

    public static int paintPolygonAnglesCount(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(POLYGON_ANGLE_COUNT_PAINT, 5);
    }

    public static void setPaintPolygonAnglesCount(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(POLYGON_ANGLE_COUNT_PAINT, value).apply();
    }

    public static int mosaicPolygonAnglesCount(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(POLYGON_ANGLE_COUNT_MOSAIC, 5);
    }

    public static void setMosaicPolygonAnglesCount(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(POLYGON_ANGLE_COUNT_MOSAIC, value).apply();
    }

    public static int blurPolygonAnglesCount(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(POLYGON_ANGLE_COUNT_BLUR, 5);
    }

    public static void setBlurPolygonAnglesCount(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(POLYGON_ANGLE_COUNT_BLUR, value).apply();
    }

    /**
     * Per-tool star angle counts, default 5, with no range check in either direction.
     */
    public static int cropStarAnglesCount(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(STAR_ANGLE_COUNT_CROP, 5);
    }

    public static void setCropStarAnglesCount(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(STAR_ANGLE_COUNT_CROP, value).apply();
    }

    public static int paintStarAnglesCount(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(STAR_ANGLE_COUNT_PAINT, 5);
    }

    public static void setPaintStarAnglesCount(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(STAR_ANGLE_COUNT_PAINT, value).apply();
    }

    public static int mosaicStarAnglesCount(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(STAR_ANGLE_COUNT_MOSAIC, 5);
    }

    public static void setMosaicStarAnglesCount(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(STAR_ANGLE_COUNT_MOSAIC, value).apply();
    }

    public static int blurStarAnglesCount(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(STAR_ANGLE_COUNT_BLUR, 5);
    }

    public static void setBlurStarAnglesCount(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(STAR_ANGLE_COUNT_BLUR, value).apply();
    }

    // Note: [0, 50]
    public static int paintRectangleCornerRadius(Context context)
    {
        // Only the read is clamped. setPaintRectangleCornerRadius stores any int, a stored 80
        // reads back as 50, and nothing stored gives 10.
        SharedPreferences sp = getSP(context);
        int radius = sp.getInt(RECTANGLE_CORNER_RADIUS_PAINT, 10);
        return constraint(radius, 0, 50);
    }

    public static void setPaintRectangleCornerRadius(Context context, int radius)
    {
        SharedPreferences sp = getSP(context);
        // Written raw; the range is enforced only when paintRectangleCornerRadius reads it.
        sp.edit().putInt(RECTANGLE_CORNER_RADIUS_PAINT, radius).apply();
    }

    // Note: [10, 100]
    public static int paintArrowSize(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Clamped only on read: a stored 5 reads as 10 and 150 as 100, and nothing stored gives
        // 50.
        return constraint(sp.getInt(ARROW_SIZE, 50), 10, 100);
    }

    public static void setPaintArrowSize(Context context, int size)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(ARROW_SIZE, size).apply();
    }

    // Note: [0, 50]
    public static int mosaicRectangleCornerRadius(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Same read-only clamp to [0, 50] and default 10 as the paint variant.
        int radius = sp.getInt(RECTANGLE_CORNER_RADIUS_MOSAIC, 10);
        return constraint(radius, 0, 50);
    }

    public static void setMosaicRectangleCornerRadius(Context context, int radius)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(RECTANGLE_CORNER_RADIUS_MOSAIC, radius).apply();
    }

    // Note: [0, 50]
    public static int blurRectangleCornerRadius(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Same read-only clamp to [0, 50] and default 10 as the paint variant.
        int radius = sp.getInt(RECTANGLE_CORNER_RADIUS_BLUR, 10);
        return constraint(radius, 0, 50);
    }

    public static void setBlurRectangleCornerRadius(Context context, int radius)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(RECTANGLE_CORNER_RADIUS_BLUR, radius).apply();
    }

    public static SharedPreferences getSP(Context context)
    {
        // Uses the application context, so the same default preference file is returned whichever
        // Context the caller holds.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SharedPreferences getPendingSP(Context context)
    {
        // A private preference file named after the package with "_PendingFile" appended. Keeping
        // it separate means its keys, which are arbitrary URI strings, cannot collide with the
        // setting keys in the default file.
        return context.getSharedPreferences(context.getPackageName() + "_PendingFile", Context.MODE_PRIVATE);
    }

    public static String getTempFilePathForCreatedImage(Context context)
    {
        // The extension comes from getImageFormat. The file name matches the non-final path in
        // getSavingFilePath, so both refer to the same cache file for a given format.
        return getImageFormat(context) == 0 ? context.getCacheDir() + "/tempQ.png" :
                context.getCacheDir() + "/tempQ.jpg";
    }

    /**
     * name is treated as a directory. A slash is added only when name lacks one, so "dir" and
     * "dir/" both give dir/<millis>.png. Two calls in the same millisecond therefore produce the
     * same name.
     */
    public static String getSavingFilePath(String name, Context context, boolean finalSavePath)
    {
        if(getImageFormat(context) == 0)
        {
            // When isAboveQ() is true and this is not the final save, the fixed cache file is
            // returned and name is ignored.
            if(CommonUtilities.isAboveQ() && !finalSavePath)
                return context.getCacheDir() + "/tempQ.png";
            else
                return name.endsWith("/") ? name + System.currentTimeMillis() + ".png" : name + "/" + System.currentTimeMillis() + ".png";
        }
        else
        {
            // The JPEG branch mirrors the PNG branch, with only the extension changed.
            if(CommonUtilities.isAboveQ() && !finalSavePath)
                return context.getCacheDir() + "/tempQ.jpg";
            else
                return name.endsWith("/") ? name + System.currentTimeMillis() + ".jpg" : name + "/" + System.currentTimeMillis() + ".jpg";
        }
    }

    public static File getTempEditFilePath(Context context)
    {
        // mkdir creates one level only, and its result is not checked.
        File file = new File(context.getExternalCacheDir() + "/Editing");
        file.mkdir();
        File temp = new File(file.getAbsolutePath() + "/temp");
        // A directory named temp is removed so the returned path can be used as a file. The
        // returned File itself is not created here.
        if(temp.exists() && temp.isDirectory())
            temp.delete();
        return temp;
    }

    public static String getSaveDirectory(Context context)
    {
        SharedPreferences sp = getSP(context);
        // The default argument is evaluated on every call. So when isAboveQ() is false, each read
        // runs getDefaultDirectory and creates the default folder, even when a custom directory is
        // stored.
        return sp.getString(SAVE_DIRECTORY, getDefaultDirectory(context));
    }

    public static void setSaveDirectory(Context context, String path)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putString(SAVE_DIRECTORY, path).apply();
    }

    public static String getDefaultDirectory(Context context)
    {
        // When isAboveQ() is true the relative folder name is returned unchanged, with nothing
        // created on disk.
        if(CommonUtilities.isAboveQ())
            return DEFAULT_SAVE_DIR_NAME;
        else
        {
            // An absolute path under external storage is built. It keeps the trailing slash from
            // DEFAULT_SAVE_DIR_NAME, so getSavingFilePath adds no second slash.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DEFAULT_SAVE_DIR_NAME;
            File file = new File(path);
            // A plain file occupying the folder path is deleted before mkdirs creates the folders;
            // the mkdirs result is not checked.
            if(file.exists() && !file.isDirectory())
                file.delete();
            file.mkdirs();
            return path;
        }
    }

    /**
     * Builds a Pictures folder path under the app's external files directory and switches to an
     * internal files path when ret is false.
     */
    private static String getExternalFilesDirectory(Context context)
    {
        String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        File file = new File(path);
        boolean ret;
        if(!file.exists())
            ret = file.mkdirs();
        else
            ret = false;
        if(!ret) // Use the internal files directory instead
        {
            // The internal path reuses the DEFAULT_SAVE_DIR_NAME text under the app's files
            // directory and is created if absent.
            path = context.getFilesDir().getAbsolutePath() + "/" + "Pictures/ImageEditor/";
            file = new File(path);
            if(!file.exists())
                file.mkdirs();
        }

        return path;
    }

    public static String getCustomStickerDir(Context context)
    {
        String path = context.getFilesDir().getAbsolutePath() + "/CustomStickers";
        File file = new File(path);
        // A plain file at the path is deleted, but the folder is not created here, so callers must
        // create it before writing into it.
        if(file.exists() && !file.isDirectory())
            file.delete();
        return path;
    }

    /**
     * Stroke and fill colours are stored raw, with separate defaults for each.
     */
    public static int getPaintStrokeColor(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(STROKE_COLOR, 0xffff0000);
    }

    public static void setPaintStrokeColor(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(STROKE_COLOR, value).apply();
    }

    public static int getPaintFillColor(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(FILL_COLOR, 0xff0000ff);
    }

    public static void setPaintFillColor(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(FILL_COLOR, value).apply();
    }

    public static int getDefaultTextColor(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(TEXT_COLOR, 0xffff0000);
    }

    public static void setDefaultTextColor(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(TEXT_COLOR, value).apply();
    }

    public static int getDefaultTextShadowColor(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(TEXT_SHADOW_COLOR, 0xff808080);
    }

    public static void setDefaultTextShadowColor(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(TEXT_SHADOW_COLOR, value).apply();
    }

    public static int getDefaultTextBackgroundColor(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(TEXT_BACKGROUND_COLOR, 0x00ffffff);
    }

    public static void setDefaultTextBackgroundColor(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(TEXT_BACKGROUND_COLOR, value).apply();
    }

    public static int getDefaultTextGlowColor(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(TEXT_GLOW_COLOR, 0xffff0000);
    }

    public static void setDefaultTextGlowColor(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(TEXT_GLOW_COLOR, value).apply();
    }

    /**
     * Stroke size defaults to 3 and eraser size to 8; both are stored and returned without
     * clamping.
     */
    public static int getPaintStrokeSize(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(STROKE_SIZE, 3);
    }

    public static void setPaintStrokeSize(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(STROKE_SIZE, value).apply();
    }

    public static int getEraserSize(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(ERASER_SIZE, 8);
    }

    public static void setEraserSize(Context context, int value)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(ERASER_SIZE, value).apply();
    }

    /**
     * The underline, bold and italic flags default to false. Alignment is an int that defaults to
     * 0 and has no range check.
     */
    public static boolean textStyleUnderline(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getBoolean(TEXT_STYLE_UNDERLINE, false);
    }

    public static void setTextStyleUnderline(Context context, boolean isUnderline)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putBoolean(TEXT_STYLE_UNDERLINE, isUnderline).apply();
    }

    public static boolean textStyleBold(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getBoolean(TEXT_STYLE_BOLD, false);
    }

    public static void setTextStyleBold(Context context, boolean isBold)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putBoolean(TEXT_STYLE_BOLD, isBold).apply();
    }

    public static boolean textStyleItalic(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getBoolean(TEXT_STYLE_ITALIC, false);
    }

    public static void setTextStyleItalic(Context context, boolean isItalic)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putBoolean(TEXT_STYLE_ITALIC, isItalic).apply();
    }

    public static int textStyleAlign(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(TEXT_STYLE_ALIGN, 0);
    }

    public static void setTextStyleAlign(Context context, int textAlign)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(TEXT_STYLE_ALIGN, textAlign).apply();
    }

    public static int getDefaultTextSize(Context context)
    {
        SharedPreferences sp = getSP(context);
        // The default comes from Dimens. Only the setter clamps, so a value written directly under
        // the key is returned as is.
        return sp.getInt(TEXT_SIZE, Dimens.getInstance().getDefaultTextSize());
    }

    public static void setDefaultTextSize(Context context, int value)
    {
        // Min and max are read from Dimens on each call, and the value is clamped to them before
        // storage.
        int min = Dimens.getInstance().getMinTextSize();
        int max = Dimens.getInstance().getMaxTextSize();
        if(value < min)
            value = min;
        else if(value > max)
            value = max;

        SharedPreferences sp = getSP(context);
        sp.edit().putInt(TEXT_SIZE, value).apply();
    }

    public static int getGlowType(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Clamped to [0, 2] on read, the same bounds setGlowType applies on write, so a stored 7
        // reads as 2.
        int type = sp.getInt(GLOW_TYPE, 0);
        if(type < 0)
            type = 0;
        else if(type > 2)
            type = 2;
        return type;
    }

    public static void setGlowType(Context context, int type)
    {
        type = constraint(type, 0, 2);
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(GLOW_TYPE, type).apply();
    }

    public static float getDefaultGlowSize(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Defaults to 0, and the read is not clamped.
        return sp.getFloat(GLOW_SIZE, 0);
    }

    public static void setDefaultGlowSize(Context context, float value)
    {
        // Negative values become 0, and values above Dimens' maximum glow size become that
        // maximum.
        float max = Dimens.getInstance().getMaxGlowSize();
        if(value < 0)
            value = 0;
        else if(value > max)
            value = max;
        SharedPreferences sp = getSP(context);
        sp.edit().putFloat(GLOW_SIZE, value).apply();
    }

    public static int getMosaicBrushSize(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Mosaic and blur brush sizes default to 30 and are stored without checks.
        return sp.getInt(BRUSH_SIZE_MOSAIC, 30);
    }

    public static void setMosaicBrushSize(Context context, int size)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(BRUSH_SIZE_MOSAIC, size).apply();
    }

    public static int getBlurBrushSize(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(BRUSH_SIZE_BLUR, 30);
    }

    public static void setBlurBrushSize(Context context, int size)
    {
        SharedPreferences sp = getSP(context);
        sp.edit().putInt(BRUSH_SIZE_BLUR, size).apply();
    }

    public static int getBlurRadius(Context context)
    {
        SharedPreferences sp = getSP(context);
        // Returned raw with a default of 5; range checking happens in setBlurRadius.
        return sp.getInt(RADIUS_BLUR, 5);
    }

    public static void setBlurRadius(Context context, int size)
    {
        SharedPreferences sp = getSP(context);
        // Out-of-range input is reset to 5 rather than clamped: 0 and 11 both store 5, while 1 and
        // 10 are kept.
        if(size < MIN_BLUR_RADIUS || size > MAX_BLUR_RADIUS)
            size = 5;
        sp.edit().putInt(RADIUS_BLUR, size).apply();
    }

    public static int getMosaicRadius(Context context)
    {
        SharedPreferences sp = getSP(context);
        return sp.getInt(RADIUS_MOSAIC, 5);
    }

    public static void setMosaicRadius(Context context, int size)
    {
        SharedPreferences sp = getSP(context);
        // Same reset-to-5 rule as setBlurRadius, using the mosaic bounds.
        if(size < MIN_MOSAIC_RADIUS || size > MAX_MOSAIC_RADIUS)
            size = 5;
        sp.edit().putInt(RADIUS_MOSAIC, size).apply();
    }

    public static String getRelativePath()
    {
        // Returns the same relative folder that getDefaultDirectory gives when isAboveQ() is true.
        return ImageEditorLibSettings.DEFAULT_SAVE_DIR_NAME;
    }

    private static int constraint(int v, int min, int max)
    {
        // The lower bound is checked first, so if min were greater than max the result would be
        // min. For example, constraint(120, 0, 100) gives 100 and constraint(-3, 0, 100) gives 0.
        if(v < min)
            v = min;
        else if(v > max)
            v = max;
        return v;
    }

    private static float constraintF(float v, float min, float max)
    {
        // Float counterpart of constraint, with the same order of checks.
        if(v < min)
            v = min;
        else if(v > max)
            v = max;
        return v;
    }
}
