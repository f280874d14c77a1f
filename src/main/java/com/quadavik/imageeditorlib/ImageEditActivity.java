/*
 * Runs an image editor screen. It gets a bitmap from one of several sources (a file path, a
 * content URI, a bitmap kept in native memory, a camera capture, or a new blank image) and shows
 * it in the edit view. The user then picks a tool from the main menu, and each tool fills a shared
 * panel with sliders, lists and colour pickers whose values go to ImageEditorLibSettings.
 * mCurrentMenuId decides which preview view is visible, which commit routine doSave runs and which
 * action buttons appear. Every commit draws into the current bitmap through sourceCanvas.
 * saveImage then writes that bitmap on a worker thread, and fileSaved handles the result on the
 * main thread.
 */
package com.quadavik.imageeditorlib;

import static androidx.constraintlayout.widget.ConstraintSet.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintSet.END;
import static androidx.constraintlayout.widget.ConstraintSet.START;
import static androidx.constraintlayout.widget.ConstraintSet.TOP;

import android.Manifest;
import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.common.materialdlg.GeneralDialogCreation;
import com.cyvelor.common.seekbar.BubbleSeekBar;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.mountaintech.nativephotoprocessor.PhotoProcessing;
import com.quadavik.imageeditorlib.adapter.AdjustMenuAdapter;
import com.quadavik.imageeditorlib.adapter.BaseEditMenuAdapter;
import com.quadavik.imageeditorlib.adapter.BlurMenuAdapter;
import com.quadavik.imageeditorlib.adapter.CropAspectRatioAdapter;
import com.quadavik.imageeditorlib.adapter.CropMenuAdapter;
import com.quadavik.imageeditorlib.adapter.EraserMenuAdapter;
import com.quadavik.imageeditorlib.adapter.FiltersMenuAdapter;
import com.quadavik.imageeditorlib.adapter.MainMenuAdapter;
import com.quadavik.imageeditorlib.adapter.MosaicMenuAdapter;
import com.quadavik.imageeditorlib.adapter.PaintMenuAdapter;
import com.quadavik.imageeditorlib.adapter.RotateMenuAdapter;
import com.quadavik.imageeditorlib.adapter.StickerMenuAdapter;
import com.quadavik.imageeditorlib.adapter.TextMenuAdapter;
import com.quadavik.imageeditorlib.adapter.TextStyleAdapter;
import com.quadavik.imageeditorlib.constants.Constants;
import com.quadavik.imageeditorlib.databinding.ActivityEditImageBinding;
import com.quadavik.imageeditorlib.databinding.SubEditBrushSizeBinding;
import com.quadavik.imageeditorlib.databinding.SubEditColorSliderBinding;
import com.quadavik.imageeditorlib.databinding.SubEditCurvesBinding;
import com.quadavik.imageeditorlib.databinding.SubEditLightsBinding;
import com.quadavik.imageeditorlib.databinding.SubEditSingleSliderBinding;
import com.quadavik.imageeditorlib.databinding.SubEditStarConfigBinding;
import com.quadavik.imageeditorlib.databinding.SubEditTextGlowBinding;
import com.quadavik.imageeditorlib.databinding.SubEditTextInputBinding;
import com.quadavik.imageeditorlib.databinding.SubEditTextShadowBinding;
import com.quadavik.imageeditorlib.databinding.SubEditTextStyleBinding;
import com.quadavik.imageeditorlib.databinding.SubListLayoutBinding;
import com.quadavik.imageeditorlib.fragment.BottomSheetEmoji;
import com.quadavik.imageeditorlib.utils.BitmapUtils;
import com.quadavik.imageeditorlib.utils.CommonUtils;
import com.quadavik.imageeditorlib.utils.FileUtil;
import com.quadavik.imageeditorlib.utils.MathUtils;
import com.quadavik.imageeditorlib.view.CustomEditView;
import com.permissionx.guolindev.PermissionX;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

/**
 * The activity is the listener for its own buttons, for text sticker events from the edit view,
 * for settings changes and for colour picker results. One object therefore handles every callback,
 * and they all share the fields declared below.
 */
public class ImageEditActivity extends BaseActivity
    implements View.OnClickListener, CustomEditView.TextStickerListener, SharedPreferences.OnSharedPreferenceChangeListener, ColorPickerDialogListener {
  static {
    //加载图片处理的C++库
    System.loadLibrary("NativeImageProcessor");
  }

  //从图片选择器返回
  protected static final int REQUEST_FROM_FILE_EXPLORER = 0;
  //选择贴图
  protected static final int REQUEST_PICK_A_STICKER = 1;
  //调用照相界面
  protected static final int REQUEST_TAKE_A_PHOTO = 2;
  /**
   * Request code used when a save has to ask the user for MediaStore write consent. When the
   * consent screen returns OK, onActivityResult runs saveImage again with the finish and share
   * flags kept in mPendingExit and mPendingShare.
   */
  protected static final int REQUEST_SAVE_FOR_Q = 3;
  /**
   * Returned by getMaxScale.
   */
  protected static final float MAX_SCALE = 10.0f;
  /**
   * These extra keys are used in three places: on the launching intent, in the saved instance
   * state, and on the local broadcast that mReceiver handles. The value under EXTRA_IMAGE_SRC_URI
   * is a file path when EXTRA_IS_SRC_PATH is true and a content URI string otherwise.
   */
  public static final String EXTRA_IMAGE_SRC_URI = "extra_image_paths";
  public static final String EXTRA_IS_SRC_PATH = "extra_is_src_path";
  public static final String EXTRA_TAKE_A_PHOTO = "extra_take_a_photo";
  public static final String EXTRA_SHARE_AUTHORITY = "share_authority";
  /**
   * When true, saves go to a plain file path. When false, on Android Q and above, the written file
   * is copied into MediaStore. If the extra is missing, onCreate defaults it to true below Q and
   * to false from Q on.
   */
  public static final String EXTRA_IS_DES_PATH = "extra_is_des_path";
  public static final String EXTRA_CREATE_IMAGE = "create_image";
  protected static final String EXTRA_CURRENT_MENU_ID = "current_menu_id";
  protected static final String EXTRA_TAKE_A_PHOTO_REQUESTED = "take_a_photo_requested";
  protected static final String EXTRA_DIRTY = "bitmap_dirty";
  public static final String EXTRA_SAVE_IMAGE_URI = "save_image_uri";
  /**
   * When true, the image is not decoded from storage. It comes from
   * PhotoProcessing.restoreBitmapFromNative, and that source wins over every other source in
   * onCreate and in mReceiver.
   */
  public static final String EXTRA_LOAD_FROM_MEM = "load_from_mem";
  public static final String EXTRA_DEFAULT_SAVE_DIR = "default_save_path";
  public static final String EXTRA_DRAW_ITEMS = "draw_items";
  /**
   * Received through LocalBroadcastManager by mReceiver, which loads a new image into the editor
   * when it arrives.
   */
  public static final String ACTION_NEW_IMAGE_GENERATED = "com.quadavik.imageeditorlib.NEW_IMAGE_UPDATE";
  /**
   * Sent by fileSaved after each save attempt, with the result URI or path under
   * EXTRA_SAVE_IMAGE_URI.
   */
  public static final String ACTION_IMAGE_SAVED = "com.quadavik.imageeditorlib.IMAGE_SAVED";


  /**
   * Result of a save passed to fileSaved. NONE shows the saved message and may finish or share.
   * IO_ERROR shows the not-saved message. Any other value shows neither, but the broadcast is
   * still sent.
   */
  enum ErrorCode {
    NONE,
    IO_ERROR,
    SECURITY_ERROR
  }
  /**
   * Source image: a file path when mIsSrcPath is true, otherwise a content URI string. handleShare
   * falls back to it when nothing has been saved yet.
   */
  protected String mImageSrcUri;
  protected boolean mIsSrcPath;
  /**
   * Chooses the save target in saveImage and fileSaved. When true, the bitmap is written straight
   * to a file path. When false on Q and above, it is copied into MediaStore and the content URI
   * becomes the save target.
   */
  protected boolean mIsDesPath;
  protected boolean mTakeAPhoto;
  /**
   * Set once the camera intent has been launched, and kept in the instance state. This stops
   * onCreate from opening the camera a second time when the activity is recreated while the camera
   * app is in front.
   */
  protected boolean mTakeAPhotoRequested;
  protected boolean mCreateImage;
  protected boolean mLandscape;
  /**
   * In this class it is only cleared on a fresh start and carried through the instance state.
   */
  protected boolean mDirty;
  /**
   * Last successful save target, either a path or a content URI depending on mIsSrcPath. When set,
   * it wins over mImageSrcUri for loading, sharing and choosing the next save location.
   */
  protected String mSaveImageUri;
  protected boolean mFromMemory;
  protected String mDefaultSaveDir;

  /**
   * Each of these records which setting the shared sub-panel should change. The slider listeners
   * read the field when the callback fires, not when they were created, so the panel opened most
   * recently decides which setting is written.
   */
  Constants.BrushSizeConfigType brushSizeConfigType;
  Constants.StarConfigType starConfigType;
  Constants.RectangleConfigType rectangleConfigType;
  Constants.PolygonConfigType polygonConfigType;
  Constants.MosaicBlurType mosaicBlurRadiusType;

  /**
   * Scratch rect reused by saveRotateView to hold the rounded source bounds.
   */
  Rect tmpRect = new Rect();

  /**
   * On any result other than OK, requests 0 (file explorer) and 2 (camera) finish the activity
   * because there is no image to edit. A cancelled sticker pick leaves the editor as it is. A
   * declined save consent only hides the loading indicator.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    if (resultCode != RESULT_OK) {
      if (requestCode != REQUEST_PICK_A_STICKER && requestCode != REQUEST_SAVE_FOR_Q
          && requestCode >= REQUEST_FROM_FILE_EXPLORER && requestCode < REQUEST_SAVE_FOR_Q) {
        finish();
      } else if (requestCode == REQUEST_SAVE_FOR_Q) {
        hideLoading();
      }
      return;
    }

    // Only OK results reach this switch.
    switch (requestCode) {
      // The explorer returns a file path in the "path" extra, and it is added as an image sticker
      // with the path flag set to true.
      case REQUEST_FROM_FILE_EXPLORER:
        if (result != null) {
          String path = result.getStringExtra("path");
          if (path != null) {
            binding.imageSrc.addOneImageSticker(path, true);
          }
        }
        break;

      // Gallery pickers may put the image in the data URI or in EXTRA_STREAM, so both are checked.
      // The URI string is passed with the path flag false, so the edit view resolves it as a
      // content URI.
      case REQUEST_PICK_A_STICKER:
        Uri uri = result.getData();
        if (uri == null) {
          uri = result.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (uri == null) {
          showSnackbar(R.string.get_image_failed);
          return;
        }
        _MyLog.d("pick a image:" + uri);
        String uriString = uri.toString();
        binding.imageSrc.addOneImageSticker(uriString, false);
        break;

      // takeAPhoto asked the camera to write into the temp edit file. If that file exists and is
      // not empty, it becomes the source. Otherwise the code falls back to a "path" extra in the
      // result, and finishes if that path is missing, unreadable or empty.
      case REQUEST_TAKE_A_PHOTO:
        if (resultCode == RESULT_OK) {
          mTakeAPhoto = false;
          mTakeAPhotoRequested = false;
          // Same file whose content URI was passed as EXTRA_OUTPUT in takeAPhoto.
          File file = ImageEditorLibSettings.getTempEditFilePath(this);
          if (file.exists() && file.length() != 0) {
            mImageSrcUri = file.getAbsolutePath();
            mIsSrcPath = true;
            loadImage(file.getAbsolutePath(), true);
          } else {
            if (result == null) {
              showSnackbar(R.string.load_image_failed);
              finish();
              return;
            }

            Bundle bundle = result.getExtras();
            if (bundle != null) {
              String path = bundle.getString("path");
              if (path == null) {
                showSnackbar(R.string.load_image_failed);
                finish();
              } else {
                File pathFile = new File(path);
                if (!pathFile.canRead() || pathFile.length() == 0) {
                  showSnackbar(R.string.load_image_failed);
                  finish();
                } else {
                  mImageSrcUri = path;
                  mIsSrcPath = true;
                  loadImage(path, true);
                }
              }
            }
          }
        }
        break;
      // The user granted the RecoverableSecurityException consent, so the save that failed is
      // repeated with the same finish and share choices.
      case REQUEST_SAVE_FOR_Q:
        saveImage(mPendingExit, mPendingShare);
        break;
    }

    // Runs after the local handling for every OK result. The early return above skips it for
    // results that are not OK.
    super.onActivityResult(requestCode, resultCode, result);
  }

  /**
   * Decodes the source image off the main thread. It is held through a SoftReference so it does
   * not keep a destroyed activity alive, and each phase checks that the activity is still there.
   * It downsamples to fit the texture limit, applies the EXIF rotation and always delivers a
   * mutable ARGB_8888 bitmap, or null.
   */
  protected static final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    SoftReference<ImageEditActivity> activitySR;
    /**
     * Longest side allowed for the decoded bitmap. It is set in onPreExecute and used as both the
     * width and the height limit.
     */
    int maxWidth;
    boolean isPath;

    public LoadImageTask(ImageEditActivity activity) {
      isPath = false;
      activitySR = new SoftReference<>(activity);
    }

    /**
     * True means the string given to execute is a file path. False means it is a content URI
     * opened through the ContentResolver.
     */
    public void setIsPath(boolean path) {
      isPath = path;
    }

    /**
     * Runs on the main thread before decoding. The limit is the GL texture maximum, but never less
     * than 4096: a device reporting 2048 gets 4096, and one reporting 8192 keeps 8192.
     */
    protected void onPreExecute() {
      super.onPreExecute();
      maxWidth = CommonUtils.getGLESTextureLimitEqualAboveLollipop();
      if (maxWidth < 4096) {
        maxWidth = 4096;
      }

      ImageEditActivity activity = activitySR.get();
      if (activity == null) {
        return;
      }
      activity.showLoading(R.string.loading_image);
    }

    /**
     * Two-pass decode. The first pass only reads the dimensions (inJustDecodeBounds),
     * calculateInSampleSize turns them into a power-of-two sample size, and the second pass
     * decodes the real pixels at that size.
     */
    protected Bitmap doInBackground(String... paths) {
      if (paths == null || paths[0] == null) {
        return null;
      }
      String path = paths[0];
      ImageEditActivity activity = activitySR.get();
      if (activity == null) {
        return null;
      }

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      InputStream photoIS = null;
      int sampleSize = 0;
      Bitmap photo = null;
      // Anything that is not a path is treated as a content URI.
      boolean fromResolver = !isPath;
      try {
        if (fromResolver) {
          Cursor c = activity.getContentResolver().query(Uri.parse(path), null, null, null, null);
          if (c != null && c.moveToFirst()) {
            int index = c.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH);
            if (index >= 0) {
              ImageEditorLibSettings.getRelativePath().equals(c.getString(index));
            }
          }
          if (c != null) {
            c.close();
          }
          // The bounds-only decode reads through the stream, and a ContentResolver stream cannot
          // be rewound, so a fresh stream is opened for the real decode after this one is closed.
          photoIS = activity.getContentResolver().openInputStream(Uri.parse(path));
          BitmapFactory.decodeStream(photoIS, null, options);
          sampleSize = calculateInSampleSize(options, maxWidth, maxWidth);
          options.inSampleSize = sampleSize;
          options.inJustDecodeBounds = false;
          photoIS.close();

          // Read photo data
          photoIS = activity.getContentResolver().openInputStream(Uri.parse(path));
          photo = BitmapFactory.decodeStream(photoIS, null, options);
          photoIS.close();
        } else {
          // The file path branch uses the same two-pass decode, with BitmapFactory opening the
          // file itself each time.
          BitmapFactory.decodeFile(path, options);
          sampleSize = calculateInSampleSize(options, maxWidth, maxWidth);
          options.inSampleSize = sampleSize;
          options.inJustDecodeBounds = false;
          photo = BitmapFactory.decodeFile(path, options);
        }
      } catch (Exception ignored) {
        photo = null;
      } finally {
        if (photoIS != null) {
          try {
            photoIS.close();
          } catch (Throwable ignored) {
          }
        }
      }
      // Nothing is decoded, so the EXIF step is skipped.
      if (photo == null) {
        return null;
      }

      // The orientation is read in a separate step. For content URIs this opens a third stream,
      // because the decode streams are already closed. If reading fails, the value stays undefined
      // and no rotation is applied.
      int orientation = ExifInterface.ORIENTATION_UNDEFINED;
      try {
        ExifInterface exif;
        if (isPath) {
          exif = new ExifInterface(path);
        } else {
          try (InputStream exifIS = activity.getContentResolver().openInputStream(Uri.parse(path))) {
            exif = new ExifInterface(exifIS);
          }
        }
        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
      } catch (Throwable ignored) {
      }

      Bitmap resultBitmap = photo;

      try {
        // Only the three pure rotation values are handled. Any other orientation value, including
        // the mirrored ones, leaves the pixels as they were decoded.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90/*6*/) {
          resultBitmap = PhotoProcessing.rotate(photo, 90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180 /*3*/) {
          resultBitmap = PhotoProcessing.rotate(photo, 180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270/*8*/) {
          resultBitmap = PhotoProcessing.rotate(photo, 270);
        }

        // Tools draw into this bitmap through a Canvas, and that needs a mutable bitmap. A mutable
        // ARGB_8888 bitmap is returned as it is. Anything else is copied into a mutable ARGB_8888
        // copy and the intermediate is recycled.
        if (resultBitmap.isMutable() && resultBitmap.getConfig() == Config.ARGB_8888) {
          return resultBitmap;
        } else {
          Bitmap copiedBitmap = resultBitmap.copy(Config.ARGB_8888, true);
          resultBitmap.recycle();
          return copiedBitmap;
        }
      } catch (Exception ignored) {
      }
      return null;
    }

    /**
     * Runs on the main thread. The loading indicator is hidden in both cases. A null bitmap shows
     * the failure message, and loadImage(Bitmap) then returns without changing anything.
     */
    protected void onPostExecute(Bitmap bitmap) {
      ImageEditActivity activity = activitySR.get();
      if (activity == null) {
        return;
      }

      if (bitmap == null) {
        activity.showSnackbar(activity.getResources().getString(R.string.load_image_failed));
      }
      activity.hideLoading();
      activity.loadImage(bitmap);
    }

    /**
     * Picks the smallest power of two that brings both sides within the limit. Each side's ratio
     * is rounded up, the larger one is kept, and it is doubled up to a power of two. Example with
     * a 4096 limit: a 10000x6000 image gives ratios 3 and 2, so 3, which becomes 4, and the bitmap
     * decodes at 2500x1500.
     */
    public int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
      int height = options.outHeight;
      int width = options.outWidth;
      int inSampleSize = 1;
      int inSampleSize1;
      // An image already within the limit on both sides decodes at full size with a sample size of
      // 1.
      if (height > reqHeight || width > reqWidth) {
        inSampleSize1 = (int) Math.ceil(height * 1.0F / reqHeight);
        int inSampleSize2 = (int) Math.ceil(width * 1.0F / reqWidth);
        inSampleSize1 = inSampleSize1 > inSampleSize2 ? inSampleSize1 : inSampleSize2;
      } else {
        inSampleSize1 = 1;
      }
      // Raises the sample size to a power of two, because BitmapFactory works in powers of two.
      // With a target of 3 the loop goes 1 to 2 to 4 and returns 4. With a target of 2 it stops at
      // 2.
      while (inSampleSize1 > inSampleSize) {
        inSampleSize *= 2;
      }
      return inSampleSize1 != inSampleSize ? inSampleSize : inSampleSize1;
    }
  }

  /**
   * Builds a new blank image at the width, height and background colour from settings. It writes
   * the image to mSrcPath so the image has a real file source from the start, then shows it. It
   * uses the same SoftReference pattern as LoadImageTask.
   */
  protected static final class CreateImageTask extends AsyncTask<Void, Void, Bitmap> {
    SoftReference<ImageEditActivity> activitySR;
    String mSrcPath;
    int format;
    int quality;
    public CreateImageTask(ImageEditActivity activity, String srcPath) {
      activitySR = new SoftReference<>(activity);
      mSrcPath = srcPath;
      // The format is read once when the task is built. Format 0 means PNG with a compression
      // level. Any other value means JPEG with a quality setting.
      format = ImageEditorLibSettings.getImageFormat(activity);
      if (format != 0) {
        quality = ImageEditorLibSettings.getImageQuality(activity);
      } else {
        quality = ImageEditorLibSettings.getImageCompressLevel(activity);
      }
    }

    protected void onPreExecute() {
      super.onPreExecute();

      ImageEditActivity activity = activitySR.get();
      if (activity == null) {
        return;
      }
      activity.showLoading(R.string.loading_image);
    }

    protected Bitmap doInBackground(Void... paths) {
      ImageEditActivity activity = activitySR.get();
      if (activity == null)
        return null;
      // Dimensions and background come from settings, so they must be positive values that
      // createBitmap accepts.
      int width = ImageEditorLibSettings.getNewImageWidth(activity);
      int height = ImageEditorLibSettings.getNewImageHeight(activity);
      int background = ImageEditorLibSettings.getNewImageBackground(activity);

      Config bmpConfig = Config.ARGB_8888;
      Bitmap bitmap = Bitmap.createBitmap(width, height, bmpConfig);
      bitmap.eraseColor(background);

      try {
        File file = new File(mSrcPath);
        File parentFile = file.getParentFile();
        // Creates the missing parent directories before the write so the first creation in a new
        // folder does not fail.
        if (!parentFile.exists()) {
          parentFile.mkdirs();
        }
        if (format != 0) {
          // The stored JPEG quality is multiplied by ten. A stored 9 becomes 90 on the 0 to 100
          // compress scale.
          BitmapUtils.writeBitmapToJpeg(bitmap, mSrcPath, quality * 10);
        } else {
          BitmapUtils.writeBitmapToPng(bitmap, mSrcPath, quality);
        }
      } catch (Exception e) {
        bitmap.recycle();
        return null;
      }

      return bitmap;
    }

    protected void onPostExecute(Bitmap bitmap) {
      ImageEditActivity activity = activitySR.get();
      if (activity == null) {
        return;
      }

      if (bitmap == null) {
        activity.showSnackbar(activity.getResources().getString(R.string.load_image_failed));
      }
      activity.hideLoading();
      // A cancelled task does not replace the source. The source fields are updated before
      // loadImage, so later saves and shares point at the created file.
      if (!isCancelled()) {
        activity.updateImageSourceFromCreation(mSrcPath);
        activity.loadImage(bitmap);
      }
    }
  }

  /**
   * Only one creation runs at a time: the previous task is cancelled before a new one starts on
   * the shared thread pool.
   */
  void createImage() {
    if (mCreateImageTask != null) {
      mCreateImageTask.cancel(true);
    }
    mCreateImageTask = new CreateImageTask(this, ImageEditorLibSettings.getTempFilePathForCreatedImage(this));
    mCreateImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * The created file becomes a path source with no save target. The first save therefore picks a
   * new location instead of overwriting the temp file.
   */
  public void updateImageSourceFromCreation(String srcPath) {
    mCreateImage = false;
    mFromMemory = false;
    mImageSrcUri = srcPath;
    mSaveImageUri = null;
    mIsSrcPath = true;
  }

  /**
   * Installs a decoded or created bitmap. sourceCanvas wraps this exact bitmap, so later commits
   * draw straight into what the edit view shows. The source-mode flags and task references are
   * cleared so a later recreation does not reload. A null bitmap leaves everything as it was.
   */
  public void loadImage(Bitmap bitmap) {
    if (bitmap == null)
      return;

    mCreateImage = false;
    mFromMemory = false;
    mTakeAPhoto = false;
    mCreateImageTask = null;
    mLoadImageTask = null;
    sourceCanvas = new Canvas(bitmap);
    binding.imageSrc.setImageBitmap(bitmap);
    binding.parentEditView.requestLayout();
    binding.parentEditView.postInvalidate();
    updateActionButtons();
  }

  /**
   * Cancels any decode still running. A cancelled AsyncTask does not deliver onPostExecute, so
   * only the newest request installs its bitmap.
   */
  protected void loadImage(String src, boolean isPath) {
    if (mLoadImageTask != null) {
      mLoadImageTask.cancel(true);
    }
    mLoadImageTask = new LoadImageTask(this);
    mLoadImageTask.setIsPath(isPath);
    mLoadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, src);
  }

  /**
   * True only when the edit view reports ready and its parent has been laid out with a non-zero
   * size.
   */
  public boolean isReady() {
    return binding.imageSrc.isReady() && binding.parentEditView.getWidth() > 0 && binding.parentEditView.getHeight() > 0;
  }

  /**
   * Opens the camera app and tells it to write into the temp edit file through a FileProvider URI.
   * A directory at that path is emptied and removed first, and the call aborts with a message if
   * removal fails. If no camera app resolves the intent, nothing happens.
   */
  protected void takeAPhoto() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (intent.resolveActivity(getPackageManager()) != null) {
      File file = ImageEditorLibSettings.getTempEditFilePath(this);
      if (file.exists() && file.isDirectory()) {
        CommonUtilities.deleteAllFilesInDir(file.getAbsolutePath(), null);
        if (!file.delete()) {
          showSnackbar(R.string.open_image_error);
          return;
        }
      }
      // The provider authority used here is the package name.
      Uri fileUri = FileProvider.getUriForFile(this, getPackageName(), file);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
      // Set before launching, so a recreation while the camera is in front skips relaunching it in
      // onCreate.
      mTakeAPhotoRequested = true;

      startActivityForResult(intent, REQUEST_TAKE_A_PHOTO);
    }
  }

  /**
   * Saves every flag that onCreate and initFromInstance need to pick the same load branch after
   * recreation, plus the edit view's pending draw items under EXTRA_DRAW_ITEMS.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(EXTRA_TAKE_A_PHOTO, mTakeAPhoto);
    outState.putString(EXTRA_IMAGE_SRC_URI, mImageSrcUri);
    outState.putBoolean(EXTRA_IS_SRC_PATH, mIsSrcPath);
    outState.putBoolean(EXTRA_IS_DES_PATH, mIsDesPath);
    outState.putBoolean(EXTRA_CREATE_IMAGE, mCreateImage);
    outState.putBoolean(EXTRA_DIRTY, mDirty);
    outState.putString(EXTRA_SAVE_IMAGE_URI, mSaveImageUri);
    outState.putBoolean(EXTRA_TAKE_A_PHOTO_REQUESTED, mTakeAPhotoRequested);
    outState.putInt(EXTRA_CURRENT_MENU_ID, mCurrentMenuId);
    outState.putString(EXTRA_DEFAULT_SAVE_DIR, mDefaultSaveDir);
    outState.putString(EXTRA_SHARE_AUTHORITY, mShareAuthority);
    outState.putBoolean(EXTRA_LOAD_FROM_MEM, mFromMemory);
    binding.imageSrc.saveInstance(outState, EXTRA_DRAW_ITEMS);
  }

  /**
   * Undoes the work of onCreate and initViews. Pending tasks are cancelled, the settings listener
   * and the local receiver are unregistered, and the edit view releases its resources.
   */
  protected void onDestroy() {
    super.onDestroy();
    if (mLoadImageTask != null) {
      mLoadImageTask.cancel(true);
      mLoadImageTask = null;
    }
    if (mCreateImageTask != null) {
      mCreateImageTask.cancel(true);
      mCreateImageTask = null;
    }
    ImageEditorLibSettings.getSP(this).unregisterOnSharedPreferenceChangeListener(this);
    release();

    LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
  }

  protected void release() {
    binding.imageSrc.release();
  }

  /**
   * References to the running decode and creation tasks. They are cancelled when replaced or on
   * destroy, and cleared by loadImage once a bitmap is installed.
   */
  protected LoadImageTask mLoadImageTask;
  CreateImageTask mCreateImageTask;

  /**
   * Keep the finish and share choices of a save that is waiting for MediaStore write consent, so
   * the REQUEST_SAVE_FOR_Q retry behaves the same way.
   */
  boolean mPendingExit;
  boolean mPendingShare;
  /**
   * Handles ACTION_NEW_IMAGE_GENERATED. A broadcast carrying the current save URI again is
   * ignored. Otherwise the source and destination flags are taken from the extras and the new
   * image is loaded from native memory or from the URI. mImageSrcUri is not changed.
   */
  BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      _MyLog.d("UI receive action");
      String saveUri = intent.getStringExtra(ImageEditActivity.EXTRA_SAVE_IMAGE_URI);
      if (mSaveImageUri != null && mSaveImageUri.equals(saveUri)) {
        return;
      }

      mSaveImageUri = saveUri;
      mFromMemory = intent.getBooleanExtra(EXTRA_LOAD_FROM_MEM, false);
      // Both flags default to true when the broadcast leaves them out.
      mIsSrcPath = intent.getBooleanExtra(EXTRA_IS_SRC_PATH, true);
      mIsDesPath = intent.getBooleanExtra(EXTRA_IS_DES_PATH, true);
      mDefaultSaveDir = intent.getStringExtra(EXTRA_DEFAULT_SAVE_DIR);
      if (mFromMemory) {
        Bitmap bitmap = PhotoProcessing.restoreBitmapFromNative();
        loadImage(bitmap);
      } else if (mSaveImageUri != null) {
        loadImage(mSaveImageUri, mIsSrcPath);
      }
    }
  };

  /**
   * Canvas over the bitmap currently shown. Crop, rotate and the copied-back filter paths replace
   * the bitmap, so each of them builds a new canvas; otherwise saveCurrentEditing would draw into
   * the old bitmap.
   */
  protected Canvas sourceCanvas;
  protected BottomSheetEmoji mBottomSheetEmoji;
  protected MainMenuAdapter mMainMenuAdapter;
  AdjustMenuAdapter adjustMenuAdapter;
  CropMenuAdapter cropMenuAdapter;
  BaseEditMenuAdapter mBaseMenuAdapter;
  FiltersMenuAdapter filtersMenuAdapter;
  RotateMenuAdapter rotateMenuAdapter;
  CropAspectRatioAdapter cropAspectRatioAdapter;
  TextMenuAdapter textMenuAdapter;
  TextStyleAdapter textStyleAdapter;
  StickerMenuAdapter stickerMenuAdapter;
  MosaicMenuAdapter mosaicMenuAdapter;
  EraserMenuAdapter eraserMenuAdapter;
  BlurMenuAdapter blurMenuAdapter;

  /**
   * Id of the open tool menu, or R.id.main_menu_none when no tool is open. It controls saving,
   * going back, undo and redo availability, and button visibility.
   */
  int mCurrentMenuId;
  protected ActivityEditImageBinding binding;
  SubListLayoutBinding subListLayoutBinding;
  SubEditTextInputBinding subEditTextInputBinding;
  SubEditTextStyleBinding subEditTextStyleBinding;
  SubEditTextGlowBinding subEditTextGlowBinding;
  SubEditTextShadowBinding subEditTextShadowBinding;
  SubEditCurvesBinding subEditCurvesBinding;
  SubEditBrushSizeBinding subEditBrushSizeBinding;

  /**
   * Views and bindings are set up before any state is read, so initFromInstance can hand saved
   * draw items to the edit view. The state then comes from the instance bundle or from the intent,
   * and one load branch runs. The local receiver is registered last.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A failure to hide the system bars is ignored so it cannot stop the editor from opening.
    try {
      hideStatusBar();
    } catch (Throwable ignored) {
    }

    binding = ActivityEditImageBinding.inflate(LayoutInflater.from(this));
    int resId = ImageEditorLibSettings.getBackgroundResId(this);
    binding.getRoot().setBackgroundResource(resId);

    binding.listBackgroundView.setBackgroundColor(ImageEditorLibSettings.getToolBackgroundColor(this));
    binding.mainMenuList.setBackgroundColor(ImageEditorLibSettings.getToolBackgroundColor(this));
    setContentView(binding.getRoot());
    binding.parentEditView.setActivity(this);
    initViews();

    Intent intent = getIntent();
    // A saved bundle means recreation, and all state comes from it. Otherwise the intent extras
    // and settings defaults are used.
    if (savedInstanceState != null) {
      initFromInstance(savedInstanceState);
    } else {
      mTakeAPhotoRequested = false;
      mDirty = false;
      mTakeAPhoto = intent.getBooleanExtra(EXTRA_TAKE_A_PHOTO, false);
      mImageSrcUri = intent.getStringExtra(EXTRA_IMAGE_SRC_URI);
      mIsSrcPath = intent.getBooleanExtra(EXTRA_IS_SRC_PATH, true);
      // Without the extra, saves below Q go to a file path and saves from Q on go through
      // MediaStore.
      mIsDesPath = intent.getBooleanExtra(EXTRA_IS_DES_PATH, !CommonUtilities.isAboveQ());
      mCreateImage = intent.getBooleanExtra(EXTRA_CREATE_IMAGE, false);
      mSaveImageUri = intent.getStringExtra(EXTRA_SAVE_IMAGE_URI);
      mDefaultSaveDir = intent.getStringExtra(EXTRA_DEFAULT_SAVE_DIR);
      // An explicit directory from the caller is saved as the new default. An empty or missing one
      // falls back to the stored default.
      if (TextUtils.isEmpty(mDefaultSaveDir)) {
        mDefaultSaveDir = ImageEditorLibSettings.getSaveDirectory(this);
      } else {
        ImageEditorLibSettings.setSaveDirectory(this, mDefaultSaveDir);
      }
      mShareAuthority = intent.getStringExtra(EXTRA_SHARE_AUTHORITY);
      if (mShareAuthority == null) {
        mShareAuthority = ImageEditorLibSettings.getSharedAuthority(this);
      }
      mFromMemory = intent.getBooleanExtra(EXTRA_LOAD_FROM_MEM, false);

    }

    // Sources are checked in fixed priority: native memory, then an existing save target, then
    // creating a new image, then the camera, then mImageSrcUri, and last a URI handed in by a
    // share or view intent.
    if (mFromMemory) {
      Bitmap bitmap = PhotoProcessing.restoreBitmapFromNative();
      loadImage(bitmap);
    } else if (mSaveImageUri != null) {
      loadImage(mSaveImageUri, mIsSrcPath);
    } else if (mCreateImage) {
      createImage();
    } else if (mTakeAPhoto) {
      // When the camera was already launched before recreation, its result will arrive through
      // onActivityResult, so it is not launched again.
      if (!mTakeAPhotoRequested) {
        try {
          takeAPhoto();
        } catch (Exception e) {
          showSnackbar(R.string.load_image_failed);
          finish();
        }
      }
    } else if (mImageSrcUri != null) {
      loadImage(mImageSrcUri, mIsSrcPath);
    } else {
      // Fallback for share and view intents: EXTRA_STREAM first, then the data URI. The result is
      // always treated as a content URI. With no URI at all the activity finishes and returns
      // before registering the receiver.
      Uri uri;
      try {
        uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
          uri = intent.getData();
        }

        if (uri != null) {
          mImageSrcUri = uri.toString();
        }
      } catch (Exception e) {
        finish();
      }

      if (mImageSrcUri == null) {
        finish();
        return;
      }

      mIsSrcPath = false;
      loadImage(mImageSrcUri, false);
    }

    // Registered for the whole life of the activity and unregistered in onDestroy.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ImageEditActivity.ACTION_NEW_IMAGE_GENERATED);
    LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
  }

  /**
   * Makes the crop view re-read its shape settings and redraw. Slider listeners call it after each
   * settings write.
   */
  public void updateCropView() {
    binding.cropView.updateProperties();
    binding.cropView.postInvalidate();
  }

  public void updatePaintView() {
    binding.imageSrc.updateShapeProperties();
  }

  public void updateMosaicView() {
    binding.imageSrc.updateShapeProperties();
  }

  public void addDefaultText() {
    binding.imageSrc.addOneTextStickerItem();
  }

  public void updateCurrentShapeBrushSize() {
    binding.imageSrc.updateCurrentShapeBrushSize();
  }

  /**
   * The paint adapter's swatches and the edit view's paint colours are refreshed together.
   * mBaseMenuAdapter is only assigned in showEditPaint, so the paint menu must have been opened
   * first.
   */
  public void updatePaintColors() {
    mBaseMenuAdapter.notifyDataSetChanged();
    binding.imageSrc.updatePaintColors();
  }

  /**
   * Removes whatever the open tool left on screen and makes the edit view visible again. Filter,
   * adjustment and rotate previews are released, crop is reset and hidden, and empty text stickers
   * are dropped. doCloseEditMode calls this after any commit has run, so releasing a preview here
   * never loses a committed result.
   */
  public void reset() {
    binding.parentEditView.reset();
    if (mCurrentMenuId == R.id.main_menu_filters) {
      binding.imageSrc.setVisibility(View.VISIBLE);
      binding.filterView.release();
      binding.filterView.setVisibility(View.INVISIBLE);
    } else if (mCurrentMenuId == R.id.main_menu_adjustment) {
      binding.imageSrc.setVisibility(View.VISIBLE);
      binding.adjustmentView.release();
      binding.adjustmentView.setVisibility(View.INVISIBLE);
    } else if (mCurrentMenuId == R.id.main_menu_rotate) {
      binding.imageSrc.setVisibility(View.VISIBLE);
      binding.rotateImageView.release();
      binding.rotateImageView.setVisibility(View.INVISIBLE);
    } else if (mCurrentMenuId == R.id.main_menu_crop) {
      binding.cropView.reset();
      binding.cropView.setVisibility(View.INVISIBLE);
    } else if (mCurrentMenuId == R.id.main_menu_text) {
      binding.imageSrc.setVisibility(View.VISIBLE);
      binding.imageSrc.clearEmptyTextSticker();
    } else {
      binding.imageSrc.setVisibility(View.VISIBLE);
    }
    mCurrentMenuId = R.id.main_menu_none;
  }

  /**
   * Read by the menu adapters and views that need the current tool.
   */
  public int getCurrentMenuId() {
    return mCurrentMenuId;
  }

  /**
   * The id is stored and passed to the edit view before the tool panel is built, so the view
   * already behaves as the new tool when the panel appears. Emoji opens a bottom sheet at page 3
   * instead of a panel.
   */
  public void handleMainMenuSelected(int menuId) {
    mCurrentMenuId = menuId;
    binding.imageSrc.setMenuId(menuId);
    if (menuId == R.id.main_menu_adjustment) {
      showEditAdjustment();
    } else if (menuId == R.id.main_menu_rotate) {
      showEditRotate();
    } else if (menuId == R.id.main_menu_paint) {
      showEditPaint();
    } else if (menuId == R.id.main_menu_text) {
      showEditText();
    } else if (menuId == R.id.main_menu_sticker) {
      showEditSticker();
    } else if (menuId == R.id.main_menu_mosaic) {
      showEditMosaic();
    } else if (menuId == R.id.main_menu_blur) {
      showEditBlur();
    } else if (menuId == R.id.main_menu_crop) {
      showEditCrop();
    } else if (menuId == R.id.main_menu_emoji) {
      showEmojiBsFragment(3);
    } else if (menuId == R.id.main_menu_eraser) {
      showEditEraser();
    } else if (menuId == R.id.main_menu_filters) {
      showEditFilters();
    }

    updateActionButtons();
  }

  /**
   * Draws every pending item in the edit view (strokes, shapes, stickers, text) into the bitmap
   * through sourceCanvas, then clears those items so they are not drawn twice. The text input is
   * detached first so typing cannot change a sticker that has already been drawn in.
   */
  public void saveCurrentEditing() {
    binding.imageSrc.setEditText(null);
    binding.imageSrc.drawToDestination(sourceCanvas);
    binding.imageSrc.reset();
    binding.imageSrc.postInvalidate();
  }

  /**
   * With no adjustment chosen, nothing happens, not even the draw-in. Otherwise pending items are
   * drawn in first, so the filter also processes them, and the filter changes the shown bitmap in
   * place.
   */
  public void saveAdjustmentView() {
    Filter filter = binding.adjustmentView.getFilter();
    if (filter != null) {
      saveCurrentEditing();
      filter.processFilter(binding.imageSrc.getBitmap());
    }
  }

  /**
   * For the filters in this list, the filter view's own bitmap is drawn back over the source and
   * scaled to the source size. Any other filter is applied directly to the source bitmap by the
   * filter view.
   */
  public void saveFilterView() {
    saveCurrentEditing();
    Bitmap srcBitmap = binding.imageSrc.getBitmap();
    if (srcBitmap != null && !srcBitmap.isRecycled()) {
      Bitmap processedBitmap = binding.filterView.getBitmap();
      if (processedBitmap != null && !processedBitmap.isRecycled()
          && (binding.filterView.getFilterMenuId() == R.id.filter_menu_oil_painting
          || binding.filterView.getFilterMenuId() == R.id.filter_menu_motion_blur
          || binding.filterView.getFilterMenuId() == R.id.filter_menu_neon
          || binding.filterView.getFilterMenuId() == R.id.filter_menu_old_tv
          || binding.filterView.getFilterMenuId() == R.id.filter_menu_reliefs
          || binding.filterView.getFilterMenuId() == R.id.filter_menu_sketches)) {
        // these filters are rendered by the filter view itself, so its result is copied back
        Rect src = new Rect(0, 0, processedBitmap.getWidth(), processedBitmap.getHeight());
        Rect dst = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        // The canvas is rebuilt over the same source bitmap before drawing onto it.
        sourceCanvas = new Canvas(srcBitmap);
        sourceCanvas.drawBitmap(processedBitmap, src, dst, null);
      } else {
        binding.filterView.applyFilter(srcBitmap);
      }
    }
  }

  /**
   * Does nothing unless the crop frame was changed. The crop rect is stored as fractions from 0 to
   * 1 of the image. For a 1000x800 bitmap with left 0.1, right 0.6, top 0.25 and bottom 0.75, the
   * source rect is (100,200)-(600,600) and the result is 500x400.
   */
  public void saveCropView() {
    if (!binding.cropView.isResized()) {
      return;
    }

    // Pending strokes and stickers are drawn in before cropping so they are cropped together with
    // the pixels.
    saveCurrentEditing();
    Bitmap bitmap = binding.imageSrc.getBitmap();
    RectF ratioCropRect = binding.cropView.getRatioCropRect();
    int left = (int) (bitmap.getWidth() * ratioCropRect.left);
    int right = (int) (bitmap.getWidth() * ratioCropRect.right);
    int top = (int) (bitmap.getHeight() * ratioCropRect.top);
    int bottom = (int) (bitmap.getHeight() * ratioCropRect.bottom);
    Rect src = new Rect(left, top, right, bottom);
    Rect dst = new Rect(0, 0, src.width(), src.height());
    // The result is always ARGB_8888, so the areas outside a non-rectangular crop shape can stay
    // transparent.
    Bitmap croppedBitmap = Bitmap.createBitmap(src.width(), src.height(), Config.ARGB_8888);
    Canvas canvas = new Canvas(croppedBitmap);
    // the crop shape is drawn first so that the SRC_IN paint keeps only the pixels inside it
    binding.cropView.drawShapeCropToDestination(canvas, dst, null, null);
    canvas.drawBitmap(bitmap, src, dst, mCropSavePaint);
    // The canvas moves to the cropped bitmap before the old one is recycled, so later commits draw
    // into the bitmap that is shown.
    sourceCanvas = new Canvas(croppedBitmap);
    binding.imageSrc.setImageBitmap(croppedBitmap);
    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }
    // The bitmap size changed, so the edit view and its parent are laid out again.
    binding.imageSrc.forceLayout();
    binding.imageSrc.getParent().requestLayout();
  }

  /**
   * Paint with SRC_IN transfer mode, created in initViews. It keeps source pixels only where the
   * crop shape has already been drawn.
   */
  Paint mCropSavePaint;

  /**
   * From Q on, saving needs no permission. Below Q, WRITE_EXTERNAL_STORAGE is requested first, and
   * if it is denied nothing is saved.
   */
  protected void handleSave() {
    if (CommonUtilities.isAboveQ()) {
      doSave(false);
    } else {
      PermissionX.init(this)
          .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
          .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList,
              getResources().getString(R.string.permission_rational),
              getResources().getString(R.string.common_dialog_ok)))

          .request((allGranted, grantedList, deniedList) -> {
            if (allGranted) {
              doSave(false);
            }
          });
    }
  }

  /**
   * Commits the open tool's result in the tool-specific way, and otherwise just draws pending
   * items in. Then edit mode is closed, which releases the previews, and the bitmap is written.
   * Closing before committing would discard filter, adjustment and rotate previews. The share flag
   * goes through saveImage to fileSaved, which shares only after a successful save.
   */
  protected void doSave(boolean share) {
    if (mCurrentMenuId == R.id.main_menu_filters) {
      saveFilterView();
    } else if (mCurrentMenuId == R.id.main_menu_adjustment) {
      saveAdjustmentView();
    } else if (mCurrentMenuId == R.id.main_menu_rotate) {
      saveRotateView();
    } else if (mCurrentMenuId == R.id.main_menu_crop) {
      saveCropView();
    } else {
      saveCurrentEditing();
    }

    doCloseEditMode();
    saveImage(false, share);
  }

  /**
   * Leaving with unsaved items asks first. Confirming draws them in and saves with finish set, so
   * the activity closes only after fileSaved reports success. Discarding finishes at once.
   */
  void exitEditing() {
    if (binding.imageSrc.isEdited()) {
      GeneralDialogCreation.showBasicDialog(this,
          R.string.exit_with_file_edited_prompt,
          R.string.common_dialog_ok,
          R.string.discard_changes,
          dialog -> {
            saveCurrentEditing();
            saveImage(true, false);
            return Unit.INSTANCE;
          },
          dialog -> {
            finish();
            return Unit.INSTANCE;
          });
    } else {
      finish();
    }
  }

  /**
   * Leaves the open tool without committing. The previews are dropped by doCloseEditMode.
   */
  protected void doGoBack() {
    binding.imageSrc.setEditText(null);
    doCloseEditMode();
    binding.imageSrc.postInvalidate();
  }

  /**
   * Back works in three steps: with no tool open it leaves the editor, with a sub panel open it
   * only closes that panel, and otherwise it leaves the tool. A tool with pending changes first
   * asks whether to save them through doSave or discard them through doGoBack.
   */
  public void handleGoBack() {
    if (mCurrentMenuId == R.id.main_menu_none) {
      exitEditing();
      return;
    } else if (binding.subEditPanel.getChildCount() > 0) {
      closeSubEditPanel();
      return;
    }

    if (mCurrentMenuId == R.id.main_menu_filters) {
      if (binding.filterView.isEdited()) {
        GeneralDialogCreation.showBasicDialog(this,
            R.string.save_filter_prompt,
            R.string.common_dialog_ok,
            R.string.discard_changes,
            dialog -> {
              doSave(false);
              return Unit.INSTANCE;
            },
            dialog -> {
              doGoBack();
              return Unit.INSTANCE;
            });
      } else {
        doGoBack();
      }
    } else if (mCurrentMenuId == R.id.main_menu_adjustment) {
      if (binding.adjustmentView.getSubFilters() != null
          && binding.adjustmentView.getSubFilters().size() > 0) {
        GeneralDialogCreation.showBasicDialog(this,
            R.string.save_adjustment_prompt,
            R.string.common_dialog_ok,
            R.string.discard_changes,
            dialog -> {
              doSave(false);
              return Unit.INSTANCE;
            },
            dialog -> {
              doGoBack();
              return Unit.INSTANCE;
            });
      } else {
        doGoBack();
      }
    } else if (mCurrentMenuId == R.id.main_menu_crop) {
      if (binding.cropView.isResized()) {
        GeneralDialogCreation.showBasicDialog(this,
            R.string.save_croping_prompt,
            R.string.common_dialog_ok,
            R.string.discard_changes,
            dialog -> {
              doSave(false);
              return Unit.INSTANCE;
            },
            dialog -> {
              doGoBack();
              return Unit.INSTANCE;
            });
      } else {
        doGoBack();
      }
    } else if (mCurrentMenuId == R.id.main_menu_rotate) {
      // Angles 0 and 360 both mean no rotation, so the tool closes without a prompt.
      if (binding.rotateImageView.getRotateAngle() == 0 || binding.rotateImageView.getRotateAngle() == 360) {
        doGoBack();
      } else {
        GeneralDialogCreation.showBasicDialog(this,
            R.string.save_rotate_prompt,
            R.string.common_dialog_ok,
            R.string.discard_changes,
            dialog -> {
              doSave(false);
              return Unit.INSTANCE;
            },
            dialog -> {
              doGoBack();
              return Unit.INSTANCE;
            });
      }
    } else {
      doGoBack();
    }
  }

  /**
   * Draws the bitmap rotated by the chosen angle into a new bitmap sized to the rotated bounds.
   * When those bounds have more area than the original, everything is scaled down to keep the same
   * area. A 1000x500 image at 90 degrees gets 500x1000 bounds and scale 1. At 45 degrees the
   * bounds are about 1060x1060, and the scale of about 0.667 brings them to 707x707.
   */
  public void saveRotateView() {
    int angle = binding.rotateImageView.getRotateAngle();
    if (angle == 0 || angle == 360) {
      return;
    }

    // Pending items are drawn in first so they rotate with the image.
    saveCurrentEditing();
    Bitmap bitmap = binding.imageSrc.getBitmap();
    if (bitmap == null || bitmap.isRecycled()) {
      return;
    }

    // Each pooled RectF and Matrix taken here is handed back through the matching given call at
    // the end.
    RectF src = MathUtils.rectFTake();
    src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

    Matrix matrix = MathUtils.matrixTake();
    matrix.postRotate(angle, src.centerX(), src.centerY());
    RectF dst = MathUtils.rectFTake(src);
    matrix.mapRect(dst);

    // Casting to int truncates the float bounds, and the scaled sizes below are truncated again by
    // the compound assignments.
    int width = (int) dst.width();
    int height = (int) dst.height();
    float scale = 1.0f;
    float fullArea = width * height;
    float srcArea = src.width() * src.height();

    // keep the rotated image no larger in area than the original
    if (fullArea > srcArea) {
      scale = (float) Math.sqrt(srcArea * 1.0f / (fullArea * 1.0f));
      width *= scale;
      height *= scale;
    }

    // The new bitmap keeps the original pixel config.
    Bitmap rotatedBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());

    // dst is reset to the original rect and centred in the new bitmap. With 707x707 and a 1000x500
    // source, the offset is (-147, 103), because the shift rounds -293/2 down.
    dst.set(src);
    dst.offset((width - (int) src.width()) >> 1, (height - (int) src.height()) >> 1);
    Canvas canvas = new Canvas(rotatedBitmap);
    // Rotation and scaling both pivot on the centred rect, so the rotated image stays centred in
    // its new bitmap.
    canvas.rotate(angle, dst.centerX(), dst.centerY());
    canvas.scale(scale, scale, dst.centerX(), dst.centerY());
    src.round(tmpRect);
    canvas.drawBitmap(bitmap, tmpRect, dst, null);
    // The new bitmap and canvas are installed before the old bitmap is recycled.
    binding.imageSrc.setImageBitmap(rotatedBitmap);
    sourceCanvas = new Canvas(rotatedBitmap);
    bitmap.recycle();
    binding.imageSrc.forceLayout();
    binding.parentEditView.requestLayout();

    MathUtils.rectFGiven(src);
    MathUtils.matrixGiven(matrix);
    MathUtils.rectFGiven(dst);
  }

  /**
   * Refreshes every action button from the current state. Undo and redo follow the edit view. Save
   * depends on the open tool: always shown for crop and rotate, and shown only when there is
   * something to commit for the others. Close shows an X and share is available only when no tool
   * is open.
   */
  public void updateActionButtons() {
    if (canUndo()) {
      binding.undoButton.setVisibility(View.VISIBLE);
    } else {
      binding.undoButton.setVisibility(View.INVISIBLE);
    }

    if (canRedo()) {
      binding.redoButton.setVisibility(View.VISIBLE);
    } else {
      binding.redoButton.setVisibility(View.INVISIBLE);
    }

    if (mCurrentMenuId == R.id.main_menu_filters) {
      if (binding.filterView.isEdited()) {
        binding.saveButton.setVisibility(View.VISIBLE);
      } else {
        binding.saveButton.setVisibility(View.INVISIBLE);
      }
    } else if (mCurrentMenuId == R.id.main_menu_adjustment) {
      if (binding.adjustmentView.getSubFilters() != null &&
          binding.adjustmentView.getSubFilters().size() > 0) {
        binding.saveButton.setVisibility(View.VISIBLE);
      } else {
        binding.saveButton.setVisibility(View.INVISIBLE);
      }
    } else if (mCurrentMenuId == R.id.main_menu_crop) {
      binding.saveButton.setVisibility(View.VISIBLE);
    } else if (mCurrentMenuId == R.id.main_menu_rotate) {
      binding.saveButton.setVisibility(View.VISIBLE);
    } else {
      if (binding.imageSrc.isEdited()) {
        binding.saveButton.setVisibility(View.VISIBLE);
      } else {
        binding.saveButton.setVisibility(View.INVISIBLE);
      }
    }

    if (mCurrentMenuId == R.id.main_menu_none) {
      binding.closeButton.setImageResource(R.drawable.ic_sub_panel_close);
      binding.shareButton.setVisibility(View.VISIBLE);
    } else {
      binding.closeButton.setImageResource(R.drawable.ic_arrow_back);
      binding.shareButton.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Clears the highlighted item in the adapters whose items open toggled panels. Only the portrait
   * path of closeSubEditPanel calls it.
   */
  void resetMenuIndex() {
    if (mCurrentMenuId == R.id.main_menu_rotate) {
      rotateMenuAdapter.setSelectedIndex(-1);
    } else if (mCurrentMenuId == R.id.main_menu_adjustment) {
      adjustMenuAdapter.setSelectedIndex(-1);
    } else if (mCurrentMenuId == R.id.main_menu_text) {
      textMenuAdapter.setSelectedIndex(-1);
    } else if (mCurrentMenuId == R.id.main_menu_eraser) {
      eraserMenuAdapter.setSelectedIndex(-1);
    } else if (mCurrentMenuId == R.id.main_menu_filters) {
      filtersMenuAdapter.setSelectedIndex(-1);
    }
  }

  /**
   * Crop, rotate and adjustment keep their changes in separate preview views, so undo is off for
   * them. Otherwise the answer comes from whichever edit view the parent view reports as active.
   */
  public boolean canUndo() {
    if (mCurrentMenuId == R.id.main_menu_crop || mCurrentMenuId == R.id.main_menu_rotate || mCurrentMenuId == R.id.main_menu_adjustment) {
      return false;
    }
    CustomEditView editView = binding.parentEditView.getActiveEditView();
    if (editView != null) {
      return editView.canUndo();
    }
    return false;
  }

  /**
   * Disabled for the same tools as undo, but asks the main edit view directly.
   */
  public boolean canRedo() {
    if (mCurrentMenuId == R.id.main_menu_crop || mCurrentMenuId == R.id.main_menu_rotate || mCurrentMenuId == R.id.main_menu_adjustment) {
      return false;
    }
    return binding.imageSrc.canRedo();
  }

  public static String getMIMEType(String file) {
    String type = null;
    String extension = MimeTypeMap.getFileExtensionFromUrl(file);
    if (extension != null) {
      MimeTypeMap mime = MimeTypeMap.getSingleton();
      type = mime.getMimeTypeFromExtension(extension);
    }
    return type;
  }

  /**
   * From Q on, the image is published through MediaStore. An existing entry is reused when it can
   * be opened for writing and has the same MIME type; otherwise a new row is inserted under
   * relativePath. The row stays pending while the file is copied in and is then published. Below Q
   * the file is already in place, so a row pointing at its path is inserted. Returns the entry's
   * URI.
   */
  public static Uri addImageToMediaStore(Uri existingUri, Context context,
                                         String saveFilePath, String relativePath) throws IOException {
    Uri contentUri = MediaStore.Images.Media.getContentUri("external");
    ContentResolver cr = context.getContentResolver();
    ContentValues values = new ContentValues();
    if (CommonUtilities.isAboveQ()) {
      String mimeType = getMIMEType(saveFilePath);
      String dest = null;
      if (existingUri != null) {
        try {
          // Opening the entry for writing is a probe. If that throws, or the query fails,
          // existingUri is cleared and a new row is inserted instead.
          context.getContentResolver().openFileDescriptor(existingUri, "rw").close();
          Cursor c = cr.query(existingUri, new String[]{MediaStore.Images.Media.MIME_TYPE}, null, null, null);
          if (c.moveToFirst()) {
            dest = c.getString(0);
            // A changed format gets a new entry. An existing image/png entry is not overwritten
            // with a .jpg save.
            if (dest != null && !dest.equals(mimeType)) {
              existingUri = null;
            }
          }
          if (c != null) {
            c.close();
          }
        } catch (Exception e) {
          existingUri = null;
        }
      }
      File file = new File(saveFilePath);
      // IS_PENDING is 1 while bytes are copied, so other apps do not see a half-written image. It
      // is set back to 0 after the copy.
      values.put(MediaStore.Images.Media.IS_PENDING, 1);
      if (existingUri == null) {
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
        // The display name is the current time in milliseconds.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "");
        if (TextUtils.isEmpty(mimeType)) {
          values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
        } else {
          values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }
      }

      if (existingUri != null) {
        int updatedRows = cr.update(existingUri, values, null, null);
        // An existing entry that accepts no update is reported as an IOException, which saveImage
        // turns into IO_ERROR.
        if (updatedRows <= 0) {
          throw new IOException("error writing file");
        }
      } else {
        existingUri = cr.insert(contentUri, values);
      }
      // Mode "rwt" truncates the entry, so a shorter new image does not leave old bytes at the
      // end.
      try (ParcelFileDescriptor destFileDescriptor = context.getContentResolver().openFileDescriptor(existingUri, "rwt");
           FileInputStream readData = new FileInputStream(file)) {
        FileOutputStream writeData = new FileOutputStream(destFileDescriptor.getFileDescriptor());
        copyStream(readData, writeData);
      }
      values.clear();
      values.put(MediaStore.Images.Media.IS_PENDING, 0);
      // Publishing (IS_PENDING 0) must touch at least one row, or the save counts as failed.
      int publishedRows = cr.update(existingUri, values, null, null);
      if (publishedRows <= 0) {
        throw new IOException("error writing file");
      }
      return existingUri;
    } else {
      values.put(MediaStore.Images.Media.DATA, saveFilePath);
      String mimeType = getMIMEType(saveFilePath);
      if (TextUtils.isEmpty(mimeType)) {
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
      } else {
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
      }
      return cr.insert(contentUri, values);
    }
  }

  /**
   * Copies in 4 KB chunks until read returns 0 or -1, then flushes and closes both streams.
   * Callers must not use either stream afterwards.
   */
  static void copyStream(InputStream input, OutputStream output)
      throws IOException {
    byte[] buffer = new byte[4096];
    int len;
    len = input.read(buffer);
    while (len > 0) {
      output.write(buffer, 0, len);
      len = input.read(buffer);
    }
    output.flush();
    input.close();
    output.close();
  }

  /**
   * Runs in two threads. On the main thread the target path is chosen and the bitmap reference is
   * taken. On a one-off worker thread the file is written and, from Q on when not in path mode,
   * copied into MediaStore. Every outcome is posted back through the main-looper Handler to
   * fileSaved, which hides the loading indicator shown here.
   */
  protected void saveImage(boolean finish, boolean share) {
    showLoading(R.string.saving_image);

    final ExecutorService executor = Executors.newSingleThreadExecutor();
    final Handler handler = new Handler(Looper.getMainLooper());
    String savePath = null;
    // An existing save target is reused when saving to paths: always below Q, and from Q on only
    // in path mode. If that target is still marked pending from an unfinished save, a fresh path
    // is used instead and also becomes the new target.
    if (mSaveImageUri != null && (!CommonUtilities.isAboveQ() || mIsDesPath)) {
      if (mIsDesPath && ImageEditorLibSettings.isFilePending(this, mSaveImageUri)) {
        mSaveImageUri = savePath = ImageEditorLibSettings.getSavingFilePath(mDefaultSaveDir, this, mIsDesPath);
      } else {
        savePath = mSaveImageUri;
      }
    } else {
      savePath = ImageEditorLibSettings.getSavingFilePath(mDefaultSaveDir, this, mIsDesPath);
    }

    final String saveBmpPath = savePath;
    String cachedUri = mSaveImageUri;
    // The target is recorded as pending before writing starts. fileSaved removes its URI from the
    // list when the attempt ends.
    ImageEditorLibSettings.addPendingFileUri(this, cachedUri);
    // The bitmap is captured on the main thread. The worker encodes this same object, so it should
    // not be replaced or recycled until fileSaved runs.
    Bitmap bitmap = binding.imageSrc.getBitmap();
    executor.execute(() -> {
      try {
        final int format = ImageEditorLibSettings.getImageFormat(ImageEditActivity.this);
        File saveFile = new File(saveBmpPath);
        File parentFile = saveFile.getParentFile();
        if (!parentFile.exists()) {
          parentFile.mkdirs();
        }
        // The format rule matches CreateImageTask: 0 means PNG with a compression level, anything
        // else means JPEG with the stored quality times ten.
        if (format != 0) {
          int quality = ImageEditorLibSettings.getImageQuality(ImageEditActivity.this);
          BitmapUtils.writeBitmapToJpeg(bitmap, saveBmpPath, quality * 10);
        } else {
          int quality = ImageEditorLibSettings.getImageCompressLevel(ImageEditActivity.this);
          BitmapUtils.writeBitmapToPng(bitmap, saveBmpPath, quality);
        }
        // In MediaStore mode the file written above is only staging. The content URI returned by
        // addImageToMediaStore is what fileSaved records as the new target.
        if (CommonUtilities.isAboveQ() && !mIsDesPath) {
          final Uri uri = addImageToMediaStore(cachedUri == null ? null : Uri.parse(cachedUri),
              ImageEditActivity.this, saveBmpPath, mDefaultSaveDir);
          if (uri == null) {
            handler.post(new Runnable() {
              public void run() {
                fileSaved(saveBmpPath, ErrorCode.IO_ERROR, finish, share);
              }
            });
          } else {
            handler.post(new Runnable() {
              public void run() {
                fileSaved(uri.toString(), ErrorCode.NONE, finish, share);
              }
            });
          }
        } else {
          handler.post(new Runnable() {
            public void run() {
              fileSaved(saveBmpPath, ErrorCode.NONE, finish, share);
            }
          });
        }
      } catch (SecurityException security) {
        // From Q on, a RecoverableSecurityException carries a system consent screen. It is
        // launched from the main thread after the finish and share flags are stored, and
        // onActivityResult retries the save. Any other security failure reports IO_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          if (security instanceof RecoverableSecurityException) {
            RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) security;
            IntentSender intentSender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();
            try {
              handler.post(new Runnable() {
                public void run() {
                  try {
                    mPendingExit = finish;
                    mPendingShare = share;
                    startIntentSenderForResult(intentSender, REQUEST_SAVE_FOR_Q, null, 0, 0, 0, null);
                  } catch (Exception e) {
                    fileSaved(saveBmpPath, ErrorCode.IO_ERROR, finish, share);
                  }
                }
              });
            } catch (Exception e) {
              handler.post(new Runnable() {
                public void run() {
                  fileSaved(saveBmpPath, ErrorCode.IO_ERROR, finish, share);
                }
              });
            }
          } else {
            handler.post(new Runnable() {
              public void run() {
                fileSaved(saveBmpPath, ErrorCode.IO_ERROR, finish, share);
              }
            });
          }
        } else {
          handler.post(new Runnable() {
            public void run() {
              fileSaved(saveBmpPath, ErrorCode.IO_ERROR, finish, share);
            }
          });
        }
      } catch (Exception e) {
        handler.post(new Runnable() {
          public void run() {
            fileSaved(saveBmpPath, ErrorCode.IO_ERROR, finish, share);
          }
        });

      }
    });
    // Shutting down after submitting still lets the queued save run to the end. It only stops the
    // executor from taking more tasks.
    executor.shutdown();
  }

  /**
   * Debug formatting of a bundle's entries. A bundle holding a=1 gives "Bundle{ a => 1; }Bundle".
   * A null bundle gives null.
   */
  public static String bundle2string(Bundle bundle) {
    if (bundle == null) {
      return null;
    }
    String string = "Bundle{";
    for (String key : bundle.keySet()) {
      string += " " + key + " => " + bundle.get(key) + ";";
    }
    string += " }Bundle";
    return string;
  }

  /**
   * Runs on the main thread for every save outcome. On success the target and its path-or-URI mode
   * are updated before finishing or sharing, so a share reads the new target. An
   * ACTION_IMAGE_SAVED broadcast is sent in every case. Below Q the media scanner is also asked to
   * index the path.
   */
  void fileSaved(String uri, ErrorCode errorCode, boolean finish, boolean share) {
    ImageEditorLibSettings.removePendingFileUri(this, uri);
    hideLoading();
    if (errorCode == ErrorCode.NONE) {
      mSaveImageUri = uri;
      // The result is a plain path below Q, and from Q on only in path mode. Otherwise it is a
      // MediaStore content URI.
      mIsSrcPath = !CommonUtilities.isAboveQ() || mIsDesPath;
      showSnackbar(R.string.image_saved);
      if (finish) {
        finish();
      }
      if (share) {
        handleShare();
      }
    } else if (errorCode == ErrorCode.IO_ERROR) {
      showSnackbar(R.string.file_not_saved);
    }
    updateActionButtons();

    Intent updateIntent = new Intent(ACTION_IMAGE_SAVED);
    updateIntent.putExtra(EXTRA_SAVE_IMAGE_URI, uri);
    LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
    if (!CommonUtilities.isAboveQ()) {
      sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(uri))));
    }
  }

  /**
   * Shares one file through the system chooser with this activity excluded, so it cannot pick
   * itself. From Android N on, a FileProvider content URI for the given authority replaces the
   * file URI. Any failure, such as no matching provider or no receiving app, shows a toast.
   */
  public void doShare(Context mContext, String file, boolean newTask, String authority) {
    try {
      File fileIn = new File(file);
      Intent it = new Intent(Intent.ACTION_SEND);

      if (newTask) {
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      // Only a placeholder: both branches below overwrite EXTRA_STREAM.
      it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileIn));
      if (CommonUtilities.isAboveN()) {
        Uri contentUri = FileProvider.getUriForFile(mContext, authority, fileIn);
        it.putExtra(Intent.EXTRA_STREAM, contentUri);
      } else {
        Uri u = Uri.parse("file://" + fileIn.getAbsolutePath());
        it.putExtra(Intent.EXTRA_STREAM, u);
      }
      it.setType("image/*");
      final Intent chooserIntent = Intent.createChooser(it, mContext.getResources().getString(R.string.common_share));
      ComponentName cn = new ComponentName(this, ImageEditActivity.class);
      chooserIntent
          .putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS,
              new ComponentName[]{cn});
      if (newTask) {
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }

      mContext.startActivity(chooserIntent);
    } catch (Exception e) {
      Toast.makeText(mContext, "No apps installed can handle this image", Toast.LENGTH_LONG).show();
    }
    return;
  }

  /**
   * Authority handed to FileUtil.doShare for path shares. It comes from the intent, or from
   * settings when the intent has none.
   */
  protected String mShareAuthority;

  /**
   * Unsaved edits are saved first with share set, and fileSaved shares after the write succeeds.
   * Otherwise the last save target is shared if there is one, or the source if not, passing a path
   * or a parsed content URI depending on mIsSrcPath.
   */
  void handleShare() {
    if (binding.imageSrc.isEdited()) {
      doSave(true);
    } else {
      if (mSaveImageUri != null) {
        if (mIsSrcPath) {
          FileUtil.doShare(this, mSaveImageUri, true, mShareAuthority);
        } else {
          FileUtil.doShare(this, Uri.parse(mSaveImageUri), true);
        }
      } else if (mImageSrcUri != null) {
        if (mIsSrcPath) {
          FileUtil.doShare(this, mImageSrcUri, true, mShareAuthority);
        } else {
          FileUtil.doShare(this, Uri.parse(mImageSrcUri), true);
        }
      }
    }
  }

  /**
   * Sizes the brush preview circle. The stored size is converted from dp to pixels and centred in
   * a 30 dp box through equal padding. At density 2, a size of 10 becomes 20 px, the box is 60 px,
   * and each side gets 20 px of padding. The paint brush is tinted with the stroke colour; the
   * other brushes are white.
   */
  protected void updateBrushSizeImage() {
    int size = 1;
    switch (brushSizeConfigType) {
      case PAINT_BRUSH_SIZE:
        size = ImageEditorLibSettings.getPaintStrokeSize(this);
        break;
      case MOSAIC_BRUSH_SIZE:
        size = ImageEditorLibSettings.getMosaicBrushSize(this);
        break;
      case BLUR_BRUSH_SIZE:
        size = ImageEditorLibSettings.getBlurBrushSize(this);
        break;
      case ERASER_SIZE:
        size = ImageEditorLibSettings.getEraserSize(this);
        break;
    }
    size = (int) (size * getResources().getDisplayMetrics().density);

    int maxPad = (int) ((30 * getResources().getDisplayMetrics().density));
    int pad = (maxPad - size) / 2;

    int color = ImageEditorLibSettings.getPaintStrokeColor(this);
    if (brushSizeConfigType == Constants.BrushSizeConfigType.PAINT_BRUSH_SIZE) {
      subEditBrushSizeBinding.brushSizeImage.getDrawable().setTint(color);
    } else {
      subEditBrushSizeBinding.brushSizeImage.getDrawable().setTint(Color.WHITE);
    }
    subEditBrushSizeBinding.brushSizeImage.setPadding(pad, pad, pad, pad);
  }

  /**
   * Mirror of onSaveInstanceState. The menu id comes back, but no tool panel is rebuilt here. The
   * default save directory falls back to settings when it was not saved.
   */
  void initFromInstance(Bundle instance) {
    mDefaultSaveDir = instance.getString(EXTRA_DEFAULT_SAVE_DIR, ImageEditorLibSettings.getSaveDirectory(this));
    mTakeAPhoto = instance.getBoolean(EXTRA_TAKE_A_PHOTO, false);
    mImageSrcUri = instance.getString(EXTRA_IMAGE_SRC_URI);
    mIsSrcPath = instance.getBoolean(EXTRA_IS_SRC_PATH);
    mIsDesPath = instance.getBoolean(EXTRA_IS_DES_PATH);
    mCreateImage = instance.getBoolean(EXTRA_CREATE_IMAGE);
    mDirty = instance.getBoolean(EXTRA_DIRTY);
    mSaveImageUri = instance.getString(EXTRA_SAVE_IMAGE_URI);
    mTakeAPhotoRequested = instance.getBoolean(EXTRA_TAKE_A_PHOTO_REQUESTED, false);
    mCurrentMenuId = instance.getInt(EXTRA_CURRENT_MENU_ID);
    mShareAuthority = instance.getString(EXTRA_SHARE_AUTHORITY);
    mFromMemory = instance.getBoolean(EXTRA_LOAD_FROM_MEM, false);
    binding.imageSrc.initFromInstance(instance, EXTRA_DRAW_ITEMS);
  }

  /**
   * setSystemUiVisibility replaces the whole flag set, so only the flags from the last call stay
   * in effect.
   */
  public void hideStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

  }

  /**
   * Shared by every layout change. Each use first clones the current root layout, so the changes
   * start from what is on screen.
   */
  protected ConstraintSet mConstraintSet = new ConstraintSet();

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * One-time view setup. The menu lists scroll vertically in landscape and horizontally in
   * portrait. The edit and crop views follow the parent view's pan and zoom matrix. The crop save
   * paint gets SRC_IN. The sub list layout is inflated once here and reused by every tool menu.
   */
  protected void initViews() {
    sourceCanvas = null;
    binding.undoButton.setOnClickListener(this);
    binding.redoButton.setOnClickListener(this);
    binding.saveButton.setOnClickListener(this);
    binding.closeButton.setOnClickListener(this);
    binding.shareButton.setOnClickListener(this);

    // Read once at creation, so a rotation must recreate the activity for the other layout path to
    // apply.
    mLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ?  RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    binding.mainMenuList.setLayoutManager(layoutManager);
    mMainMenuAdapter = new MainMenuAdapter(this);
    binding.mainMenuList.setAdapter(mMainMenuAdapter);

    ImageEditorLibSettings.getSP(this).registerOnSharedPreferenceChangeListener(this);
    mBottomSheetEmoji = new BottomSheetEmoji();
    mCurrentMenuId = R.id.main_menu_none;
    // Both views are registered so that pan and zoom on the parent view keep the image and the
    // crop frame aligned.
    binding.parentEditView.addOuterMatrixChangedListener(binding.imageSrc);
    binding.parentEditView.addOuterMatrixChangedListener(binding.cropView);
    binding.cropView.setScaleHandler(binding.parentEditView);
    mCropSavePaint = new Paint();
    mCropSavePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    subListLayoutBinding = SubListLayoutBinding.inflate(LayoutInflater.from(this));
    subListLayoutBinding.getRoot().setBackgroundColor(ImageEditorLibSettings.getToolBackgroundColor(this));
    binding.imageSrc.setCallback(this);
    binding.imageSrc.setTextStickerListener(this);
  }

  /**
   * Handles the five buttons registered in initViews plus the text input's done button, which
   * showSubEditTextInput registers.
   */
  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.save_button) {
      handleSave();
    } else if (viewId == R.id.undo_button) {
      binding.imageSrc.undo();
      updateActionButtons();
    } else if (viewId == R.id.redo_button) {
      binding.imageSrc.redo();
      updateActionButtons();
    } else if (viewId == R.id.close_button) {
      handleGoBack();
    } else if (viewId == R.id.text_input_done) {
      closeSubEditPanel();
    } else if (viewId == R.id.share_button) {
      handleShare();
    }
  }

  /**
   * Rotates the preview only. The bitmap changes in saveRotateView.
   */
  public void setRotation(int angle) {
    binding.rotateImageView.rotateImage(angle);
  }

  public void setEditText(EditText editText) {
    binding.imageSrc.setEditText(editText);
  }

  public void setText(String text) {
    binding.imageSrc.setText(text);
  }

  /**
   * The same bottom sheet instance is reused; the page index and the activity are set before each
   * show.
   */
  public void showEmojiBsFragment(int index) {
    mBottomSheetEmoji.setDefaultIndex(index);
    mBottomSheetEmoji.setActivity(this);
    mBottomSheetEmoji.show(getSupportFragmentManager(), mBottomSheetEmoji.getTag());
  }

  public void addEmojiIcon(int emojiId) {
    binding.imageSrc.addOneImageSticker(emojiId);
  }

  /**
   * The rotate preview view draws the image while the edit view is hidden. reset() swaps them back
   * after the commit or discard.
   */
  void showEditRotate() {
    binding.rotateImageView.setCustomEditView(binding.imageSrc);
    binding.rotateImageView.setVisibility(View.VISIBLE);
    binding.imageSrc.setVisibility(View.INVISIBLE);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    subListLayoutBinding.subList.setLayoutManager(layoutManager);
    // Every tool menu builds a new adapter and puts it into the same shared sub list. Adapter
    // fields from earlier tools keep their old instances.
    rotateMenuAdapter = new RotateMenuAdapter(this);
    subListLayoutBinding.subList.setAdapter(rotateMenuAdapter);
    animateEditOut(subListLayoutBinding.getRoot());
  }

  void showEditText() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    subListLayoutBinding.subList.setLayoutManager(layoutManager);
    textMenuAdapter = new TextMenuAdapter(this);
    subListLayoutBinding.subList.setAdapter(textMenuAdapter);
    animateEditOut(subListLayoutBinding.getRoot());
  }

  void showEditSticker() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    subListLayoutBinding.subList.setLayoutManager(layoutManager);
    stickerMenuAdapter = new StickerMenuAdapter(this);
    subListLayoutBinding.subList.setAdapter(stickerMenuAdapter);
    animateEditOut(subListLayoutBinding.getRoot());
  }

  void showEditCrop() {
    binding.cropView.setVisibility(View.VISIBLE);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    subListLayoutBinding.subList.setLayoutManager(layoutManager);
    cropMenuAdapter = new CropMenuAdapter(this);
    subListLayoutBinding.subList.setAdapter(cropMenuAdapter);
    animateEditOut(subListLayoutBinding.getRoot());
  }

  void showEditMosaic() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    subListLayoutBinding.subList.setLayoutManager(layoutManager);
    mosaicMenuAdapter = new MosaicMenuAdapter(this);
    subListLayoutBinding.subList.setAdapter(mosaicMenuAdapter);
    // The mosaic tool, like blur, prepares the edit view's cache before any stroke is drawn.
    binding.imageSrc.initCache();
    animateEditOut(subListLayoutBinding.getRoot());
  }

  void showEditEraser() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    subListLayoutBinding.subList.setLayoutManager(layoutManager);
    eraserMenuAdapter = new EraserMenuAdapter(this);
    subListLayoutBinding.subList.setAdapter(eraserMenuAdapter);
    animateEditOut(subListLayoutBinding.getRoot());
  }

  void showEditBlur() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    subListLayoutBinding.subList.setLayoutManager(layoutManager);
    blurMenuAdapter = new BlurMenuAdapter(this);
    subListLayoutBinding.subList.setAdapter(blurMenuAdapter);
    binding.imageSrc.initCache();
    animateEditOut(subListLayoutBinding.getRoot());
  }

  void showEditAdjustment() {
    binding.adjustmentView.setVisibility(View.VISIBLE);
    binding.imageSrc.setVisibility(View.INVISIBLE);
    binding.adjustmentView.setCustomEditView(binding.imageSrc);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    subListLayoutBinding.subList.setLayoutManager(layoutManager);
    adjustMenuAdapter = new AdjustMenuAdapter(this);
    subListLayoutBinding.subList.setAdapter(adjustMenuAdapter);
    animateEditOut(subListLayoutBinding.getRoot());
  }

  void showEditFilters() {
    binding.filterView.setVisibility(View.VISIBLE);
    binding.imageSrc.setVisibility(View.INVISIBLE);
    binding.filterView.setCustomEditView(binding.imageSrc);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    subListLayoutBinding.subList.setLayoutManager(layoutManager);
    filtersMenuAdapter = new FiltersMenuAdapter(this);
    subListLayoutBinding.subList.setAdapter(filtersMenuAdapter);
    animateEditOut(subListLayoutBinding.getRoot());
  }

  void showEditPaint() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, mLandscape ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false);
    subListLayoutBinding.subList.setLayoutManager(layoutManager);
    mBaseMenuAdapter = new PaintMenuAdapter(this);
    // The paint menu opens with its first entry highlighted.
    mBaseMenuAdapter.setSelectedIndex(0);
    subListLayoutBinding.subList.setAdapter(mBaseMenuAdapter);
    animateEditOut(subListLayoutBinding.getRoot());
  }

  /**
   * Moves the shared sub list into the edit panel and animates the panel into the slot of the main
   * menu, which is hidden. In landscape the constraints work on the horizontal axis, in portrait
   * on the vertical one. Nothing is done while the activity is finishing.
   */
  void animateEditOut(View view) {
    if (isFinishing()) {
      return;
    }
    if (view != null) {
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      binding.editPanel.addView(view, lp);
    }
    binding.mainMenuList.setVisibility(View.INVISIBLE);
    TransitionManager.beginDelayedTransition(binding.getRoot());
    mConstraintSet.clone(binding.getRoot());
    if (mLandscape) {
      mConstraintSet.connect(R.id.edit_panel, END, R.id.save_button, START);
      mConstraintSet.clear(R.id.edit_panel, START);
      mConstraintSet.clear(R.id.main_menu_list, END);
      mConstraintSet.connect(R.id.main_menu_list, START, R.id.edit_panel, START);
      mConstraintSet.connect(R.id.parent_edit_view, END, R.id.edit_panel, START);
      mConstraintSet.applyTo(binding.getRoot());
    } else {
      mConstraintSet.connect(R.id.edit_panel, BOTTOM, R.id.save_button, TOP);
      mConstraintSet.clear(R.id.edit_panel, TOP);
      mConstraintSet.clear(R.id.main_menu_list, BOTTOM);
      mConstraintSet.connect(R.id.main_menu_list, TOP, R.id.edit_panel, TOP);
      mConstraintSet.connect(R.id.parent_edit_view, BOTTOM, R.id.edit_panel, TOP);
      mConstraintSet.applyTo(binding.getRoot());
    }
  }

  /**
   * Reverse of animateEditOut, with a 200 ms transition. The sub panel is closed and reset() runs
   * before the layout changes. removeAllViews detaches the shared sub list root; without it,
   * re-adding that view for the next tool would fail because a view can have only one parent.
   */
  protected void doCloseEditMode() {
    closeSubEditPanel();
    reset();
    binding.mainMenuList.setVisibility(View.VISIBLE);
    binding.listBackgroundView.setVisibility(View.VISIBLE);
    binding.editPanel.removeAllViews();
    AutoTransition transition = new AutoTransition();
    transition.setDuration(200L);
    TransitionManager.beginDelayedTransition(binding.getRoot(), transition);
    mConstraintSet.clone(binding.getRoot());
    if (mLandscape) {
      mConstraintSet.clear(R.id.edit_panel, START);
      mConstraintSet.clear(R.id.main_menu_list, START);
      mConstraintSet.connect(R.id.main_menu_list, END, R.id.save_button, START);
      mConstraintSet.connect(R.id.edit_panel, START, R.id.main_menu_list, START);
      mConstraintSet.connect(R.id.edit_panel, END, R.id.main_menu_list, END);
      mConstraintSet.connect(R.id.parent_edit_view, END, R.id.main_menu_list, START);
    } else {
      mConstraintSet.clear(R.id.edit_panel, TOP);
      mConstraintSet.clear(R.id.main_menu_list, TOP);
      mConstraintSet.connect(R.id.main_menu_list, BOTTOM, R.id.save_button, TOP);
      mConstraintSet.connect(R.id.edit_panel, TOP, R.id.main_menu_list, TOP);
      mConstraintSet.connect(R.id.edit_panel, BOTTOM, R.id.main_menu_list, BOTTOM);
      mConstraintSet.connect(R.id.parent_edit_view, BOTTOM, R.id.main_menu_list, TOP);
    }
    mConstraintSet.applyTo(binding.getRoot());
    updateActionButtons();
  }

  /**
   * Does nothing when no sub panel is shown. In landscape the panel is only emptied and hidden. In
   * portrait the edit panel is shown again, the sub panel is anchored back over it, and
   * highlighted menu items are cleared.
   */
  public void closeSubEditPanel() {
    if (binding.subEditPanel.getChildCount() == 0) {
      return;
    }
    binding.channelSpinner.setVisibility(View.INVISIBLE);
    binding.subEditPanel.removeAllViews();
    binding.subEditPanel.setVisibility(View.INVISIBLE);

    if (mLandscape) {
      return;
    }
    binding.editPanel.setVisibility(View.VISIBLE);
    binding.listBackgroundView.setVisibility(View.VISIBLE);
    mConstraintSet.clone(binding.getRoot());
    mConstraintSet.clear(R.id.sub_edit_panel, TOP);
    mConstraintSet.clear(R.id.sub_edit_panel, BOTTOM);
    mConstraintSet.connect(R.id.sub_edit_panel, BOTTOM, R.id.edit_panel, BOTTOM);
    mConstraintSet.connect(R.id.sub_edit_panel, TOP, R.id.edit_panel, TOP);
    mConstraintSet.connect(R.id.parent_edit_view, BOTTOM, R.id.edit_panel, TOP);
    mConstraintSet.applyTo(binding.getRoot());
    resetMenuIndex();
  }

  /**
   * Shows a small panel stacked just above the tool list. In portrait the sub panel's bottom is
   * tied to the edit panel's top. In landscape the panel is only shown, and the layout stays as it
   * is.
   */
  public void showSubAboveTools(View view) {
    if (view == null) {
      return;
    }
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    binding.subEditPanel.addView(view, lp);
    binding.subEditPanel.setVisibility(View.VISIBLE);
    if (mLandscape) {
      return;
    }
    mConstraintSet.clone(binding.getRoot());
    mConstraintSet.clear(R.id.sub_edit_panel, TOP);
    mConstraintSet.clear(R.id.sub_edit_panel, BOTTOM);
    mConstraintSet.connect(R.id.sub_edit_panel, BOTTOM, R.id.edit_panel, TOP);
    mConstraintSet.applyTo(binding.getRoot());
  }

  /**
   * Shows a panel in place of the tool list. In portrait the edit panel and main list are hidden,
   * and the image area ends at the sub panel's top.
   */
  public void showSubInTools(View view) {
    if (view == null) {
      return;
    }
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    binding.subEditPanel.addView(view, lp);
    binding.subEditPanel.setVisibility(View.VISIBLE);
    if (mLandscape) {
      return;
    }
    binding.editPanel.setVisibility(View.INVISIBLE);
    binding.mainMenuList.setVisibility(View.INVISIBLE);
    TransitionManager.beginDelayedTransition(binding.getRoot());
    mConstraintSet.clone(binding.getRoot());
    mConstraintSet.clear(R.id.sub_edit_panel, BOTTOM);
    mConstraintSet.clear(R.id.sub_edit_panel, TOP);
    mConstraintSet.connect(R.id.sub_edit_panel, BOTTOM, R.id.edit_panel, BOTTOM);
    mConstraintSet.connect(R.id.parent_edit_view, BOTTOM, R.id.sub_edit_panel, TOP);
    mConstraintSet.applyTo(binding.getRoot());
  }

  /**
   * Like showSubInTools, but it also shows the channel spinner and hides the list background,
   * while the image area stays above the edit panel.
   */
  public void showCurveView(View view) {
    if (view == null) {
      return;
    }
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    binding.channelSpinner.setVisibility(View.VISIBLE);
    binding.subEditPanel.addView(view, lp);
    binding.subEditPanel.setVisibility(View.VISIBLE);
    if (mLandscape) {
      return;
    }
    binding.editPanel.setVisibility(View.INVISIBLE);
    binding.mainMenuList.setVisibility(View.INVISIBLE);
    binding.listBackgroundView.setVisibility(View.INVISIBLE);
    TransitionManager.beginDelayedTransition(binding.getRoot());
    mConstraintSet.clone(binding.getRoot());
    mConstraintSet.clear(R.id.sub_edit_panel, BOTTOM);
    mConstraintSet.clear(R.id.sub_edit_panel, TOP);
    mConstraintSet.connect(R.id.sub_edit_panel, BOTTOM, R.id.edit_panel, BOTTOM);
    mConstraintSet.connect(R.id.parent_edit_view, BOTTOM, R.id.edit_panel, TOP);
    mConstraintSet.applyTo(binding.getRoot());
  }

  /**
   * Free rotation from 0 to 360. The preview updates on every change, and the save button state is
   * refreshed when the thumb is released.
   */
  void showSubEditRotateFree() {
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.edit_angle);
    subEditSingleSliderBinding.slider.getConfigBuilder().min(0).max(360).build();
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        binding.rotateImageView.rotateImage(progress);
      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        updateActionButtons();
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    subEditSingleSliderBinding.slider.setProgress(0);
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
  }

  /**
   * The type is stored before updateBrushSizeImage runs, because that method reads the field. Each
   * change saves the size for the current type and redraws the preview. Only the paint brush also
   * resizes the shape being drawn right away.
   */
  void showSubEditBrushSize(Constants.BrushSizeConfigType brushSizeConfigType) {
    this.brushSizeConfigType = brushSizeConfigType;
    subEditBrushSizeBinding = SubEditBrushSizeBinding.inflate(LayoutInflater.from(this));
    updateBrushSizeImage();
    switch (this.brushSizeConfigType) {
      case PAINT_BRUSH_SIZE:
        subEditBrushSizeBinding.brushSizeSlider.setProgress(ImageEditorLibSettings.getPaintStrokeSize(this));
        subEditBrushSizeBinding.brushSizeTitle.setText(R.string.edit_settings_stroke_size);
        break;
      case MOSAIC_BRUSH_SIZE:
        subEditBrushSizeBinding.brushSizeSlider.setProgress(ImageEditorLibSettings.getMosaicBrushSize(this));
        subEditBrushSizeBinding.brushSizeTitle.setText(R.string.edit_settings_brush_size);
        break;
      case BLUR_BRUSH_SIZE:
        subEditBrushSizeBinding.brushSizeSlider.setProgress(ImageEditorLibSettings.getBlurBrushSize(this));
        subEditBrushSizeBinding.brushSizeTitle.setText(R.string.edit_settings_brush_size);
        break;
      case ERASER_SIZE:
        subEditBrushSizeBinding.brushSizeSlider.setProgress(ImageEditorLibSettings.getEraserSize(this));
        subEditBrushSizeBinding.brushSizeTitle.setText(R.string.edit_settings_eraser_size);
        break;
    }

    subEditBrushSizeBinding.brushSizeSlider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        switch (ImageEditActivity.this.brushSizeConfigType) {
          case PAINT_BRUSH_SIZE:
            ImageEditorLibSettings.setPaintStrokeSize(ImageEditActivity.this, progress);
            binding.imageSrc.updateCurrentShapeBrushSize();
            break;
          case MOSAIC_BRUSH_SIZE:
            ImageEditorLibSettings.setMosaicBrushSize(ImageEditActivity.this, progress);
            break;
          case BLUR_BRUSH_SIZE:
            ImageEditorLibSettings.setBlurBrushSize(ImageEditActivity.this, progress);
            break;
          case ERASER_SIZE:
            ImageEditorLibSettings.setEraserSize(ImageEditActivity.this, progress);
            break;
        }
        updateBrushSizeImage();
      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
      }
    });
    showSubAboveTools(subEditBrushSizeBinding.getRoot());
    subEditBrushSizeBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
  }

  /**
   * Both sliders share one listener and are told apart by view id. The star type chooses which
   * settings pair is written and whether the crop view or the edit view is refreshed.
   */
  void showSubEditStarConfig(Constants.StarConfigType starConfigType) {
    this.starConfigType = starConfigType;
    SubEditStarConfigBinding subEditStarConfigBinding = SubEditStarConfigBinding.inflate(LayoutInflater.from(this));
    if (this.starConfigType == Constants.StarConfigType.CROP_STAR) {
      subEditStarConfigBinding.innderRadiusSlider.setProgress(ImageEditorLibSettings.cropStarInnerRadius(this));
      subEditStarConfigBinding.anglesCountSlider.setProgress(ImageEditorLibSettings.cropStarAnglesCount(this));
    } else if (this.starConfigType == Constants.StarConfigType.PAINT_STAR) {
      subEditStarConfigBinding.innderRadiusSlider.setProgress(ImageEditorLibSettings.paintStarInnerRadius(this));
      subEditStarConfigBinding.anglesCountSlider.setProgress(ImageEditorLibSettings.paintStarAnglesCount(this));
    } else if (this.starConfigType == Constants.StarConfigType.MOSAIC_STAR) {
      subEditStarConfigBinding.innderRadiusSlider.setProgress(ImageEditorLibSettings.mosaicStarInnerRadius(this));
      subEditStarConfigBinding.anglesCountSlider.setProgress(ImageEditorLibSettings.mosaicStarAnglesCount(this));
    } else if (this.starConfigType == Constants.StarConfigType.BLUR_STAR) {
      subEditStarConfigBinding.innderRadiusSlider.setProgress(ImageEditorLibSettings.blurStarInnerRadius(this));
      subEditStarConfigBinding.anglesCountSlider.setProgress(ImageEditorLibSettings.blurStarAnglesCount(this));
    }

    BubbleSeekBar.OnProgressChangedListener progressChangedListener = new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (ImageEditActivity.this.starConfigType == Constants.StarConfigType.CROP_STAR) {
          if (bubbleSeekBar.getId() == R.id.innder_radius_slider) {
            ImageEditorLibSettings.setCropStarInnerRadius(ImageEditActivity.this, progress);
          } else if (bubbleSeekBar.getId() == R.id.angles_count_slider) {
            ImageEditorLibSettings.setCropStarAnglesCount(ImageEditActivity.this, progress);
          }
          binding.cropView.updateProperties();
          binding.cropView.postInvalidate();
        } else if (ImageEditActivity.this.starConfigType == Constants.StarConfigType.PAINT_STAR) {
          if (bubbleSeekBar.getId() == R.id.innder_radius_slider) {
            ImageEditorLibSettings.setPaintStarInnerRadius(ImageEditActivity.this, progress);
          } else if (bubbleSeekBar.getId() == R.id.angles_count_slider) {
            ImageEditorLibSettings.setPaintStarAnglesCount(ImageEditActivity.this, progress);
          }
          binding.imageSrc.updateShapeProperties();
        } else if (ImageEditActivity.this.starConfigType == Constants.StarConfigType.MOSAIC_STAR) {
          if (bubbleSeekBar.getId() == R.id.innder_radius_slider) {
            ImageEditorLibSettings.setMosaicStarInnerRadius(ImageEditActivity.this, progress);
          } else if (bubbleSeekBar.getId() == R.id.angles_count_slider) {
            ImageEditorLibSettings.setMosaicStarAnglesCount(ImageEditActivity.this, progress);
          }
          binding.imageSrc.updateShapeProperties();
        } else if (ImageEditActivity.this.starConfigType == Constants.StarConfigType.BLUR_STAR) {
          if (bubbleSeekBar.getId() == R.id.innder_radius_slider) {
            ImageEditorLibSettings.setBlurStarInnerRadius(ImageEditActivity.this, progress);
          } else if (bubbleSeekBar.getId() == R.id.angles_count_slider) {
            ImageEditorLibSettings.setBlurStarAnglesCount(ImageEditActivity.this, progress);
          }
          binding.imageSrc.updateShapeProperties();
        }
      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
      }
    };
    subEditStarConfigBinding.innderRadiusSlider.setOnProgressChangedListener(progressChangedListener);
    subEditStarConfigBinding.anglesCountSlider.setOnProgressChangedListener(progressChangedListener);
    showSubAboveTools(subEditStarConfigBinding.getRoot());
    subEditStarConfigBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
  }

  /**
   * Corner radius runs from 0 to 50. The stored value for the chosen tool sets the start position,
   * and every change is saved and applied to the edit view.
   */
  void showSubEditRectangleConfig(Constants.RectangleConfigType rectangleConfigType) {
    this.rectangleConfigType = rectangleConfigType;
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.corner_radius);
    subEditSingleSliderBinding.slider.getConfigBuilder().max(50).min(0).build();
    if (this.rectangleConfigType == Constants.RectangleConfigType.PAINT_RECTANGLE) {
      subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.paintRectangleCornerRadius(this));
    } else if (this.rectangleConfigType == Constants.RectangleConfigType.MOSAIC_RECTANGLE) {
      subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.mosaicRectangleCornerRadius(this));
    } else if (this.rectangleConfigType == Constants.RectangleConfigType.BLUR_RECTANGLE) {
      subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.blurRectangleCornerRadius(this));
    }
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (ImageEditActivity.this.rectangleConfigType == Constants.RectangleConfigType.PAINT_RECTANGLE) {
          ImageEditorLibSettings.setPaintRectangleCornerRadius(ImageEditActivity.this, progress);
          binding.imageSrc.updateShapeProperties();
        } else if (ImageEditActivity.this.rectangleConfigType == Constants.RectangleConfigType.MOSAIC_RECTANGLE) {
          ImageEditorLibSettings.setMosaicRectangleCornerRadius(ImageEditActivity.this, progress);
          binding.imageSrc.updateShapeProperties();
        } else if (ImageEditActivity.this.rectangleConfigType == Constants.RectangleConfigType.BLUR_RECTANGLE) {
          ImageEditorLibSettings.setBlurRectangleCornerRadius(ImageEditActivity.this, progress);
          binding.imageSrc.updateShapeProperties();
        }
      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
      }
    });
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
  }

  /**
   * The slider range comes from the layout. Crop polygons refresh the crop view, paint polygons
   * the paint view, and mosaic and blur polygons the mosaic view.
   */
  void showSubEditPolygonConfig(Constants.PolygonConfigType polygonConfigType) {
    this.polygonConfigType = polygonConfigType;
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.edit_settings_angles_count);
    if (this.polygonConfigType == Constants.PolygonConfigType.CROP_POLYGON) {
      subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.cropPolygonAnglesCount(this));
    } else if (this.polygonConfigType == Constants.PolygonConfigType.PAINT_POLYGON) {
      subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.paintPolygonAnglesCount(this));
    } else if (this.polygonConfigType == Constants.PolygonConfigType.MOSAIC_POLYGON) {
      subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.mosaicPolygonAnglesCount(this));
    } else if (this.polygonConfigType == Constants.PolygonConfigType.BLUR_POLYGON) {
      subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.blurPolygonAnglesCount(this));
    }
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (ImageEditActivity.this.polygonConfigType == Constants.PolygonConfigType.CROP_POLYGON) {
          ImageEditorLibSettings.setCropPolygonAnglesCount(ImageEditActivity.this, progress);
          updateCropView();
        } else if (ImageEditActivity.this.polygonConfigType == Constants.PolygonConfigType.PAINT_POLYGON) {
          ImageEditorLibSettings.setPaintPolygonAnglesCount(ImageEditActivity.this, progress);
          updatePaintView();
        } else if (ImageEditActivity.this.polygonConfigType == Constants.PolygonConfigType.MOSAIC_POLYGON) {
          ImageEditorLibSettings.setMosaicPolygonAnglesCount(ImageEditActivity.this, progress);
          updateMosaicView();
        } else if (ImageEditActivity.this.polygonConfigType == Constants.PolygonConfigType.BLUR_POLYGON) {
          ImageEditorLibSettings.setBlurPolygonAnglesCount(ImageEditActivity.this, progress);
          updateMosaicView();
        }
      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
      }
    });
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
  }

  /**
   * Arrow size runs from 10 to 100 and is saved on every change.
   */
  void showSubEditArrowConfig() {
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.arrow_size);
    subEditSingleSliderBinding.slider.getConfigBuilder().max(100).min(10).build();
    subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.paintArrowSize(this));
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        ImageEditorLibSettings.setPaintArrowSize(ImageEditActivity.this, progress);
        binding.imageSrc.updateShapeProperties();
      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
      }
    });
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
  }


  /**
   * The listener is attached before the initial setProgress, but it only writes on release when
   * fromUser is true, so setting the start position never changes the stored value. Each real
   * release re-runs the filter preview.
   */
  void showSubEditPixelate() {
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.pixelate_size);
    subEditSingleSliderBinding.slider.getConfigBuilder().floatType().min(ImageEditorLibSettings.MIN_PIXELATE_SIZE).max(ImageEditorLibSettings.MAX_PIXELATE_SIZE).build();
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          ImageEditorLibSettings.setPixelateSize(ImageEditActivity.this, progress);
          binding.filterView.updateFilter();
          binding.filterView.postInvalidate();
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.getPixelateSize(this));
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
  }

  /**
   * Opens the text field with the keyboard forced up. Every edit is trimmed and sent to the
   * current text sticker. The keyboard is hidden when the field loses focus, and the done button
   * goes through onClick to closeSubEditPanel.
   */
  void showSubEditTextInput() {
    subEditTextInputBinding = SubEditTextInputBinding.inflate(LayoutInflater.from(this));
    subEditTextInputBinding.textInput.requestFocus();
    InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    subEditTextInputBinding.textInputDone.setOnClickListener(this);
    subEditTextInputBinding.textInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String inputText = s.toString().trim();
        setText(inputText);
      }
    });
    subEditTextInputBinding.textInput.setOnFocusChangeListener(((view, hasFocus) -> {
      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (!hasFocus) {
        inputMethodManager.hideSoftInputFromWindow(subEditTextInputBinding.textInput.getWindowToken(), 0);
      }
    }));
    // Links the field to the edit view's selected text sticker before the panel is shown.
    setEditText(subEditTextInputBinding.textInput);
    showSubAboveTools(subEditTextInputBinding.getRoot());
  }

  /**
   * The size range comes from Dimens. The size is saved and applied both while dragging and on
   * release, so the sticker follows the thumb live.
   */
  void showSubEditTextSize() {
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.menu_text_size);
    subEditSingleSliderBinding.slider.getConfigBuilder().min(Dimens.getInstance().getMinTextSize()).max(Dimens.getInstance().getMaxTextSize()).build();
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          ImageEditorLibSettings.setDefaultTextSize(ImageEditActivity.this, progress);
          binding.imageSrc.setTextSize(ImageEditorLibSettings.getDefaultTextSize(ImageEditActivity.this));
        }
      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          ImageEditorLibSettings.setDefaultTextSize(ImageEditActivity.this, progress);
          binding.imageSrc.setTextSize(ImageEditorLibSettings.getDefaultTextSize(ImageEditActivity.this));
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    subEditSingleSliderBinding.slider.setProgress(binding.imageSrc.getCurrentTextSize());
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
  }

  /**
   * The style list always scrolls horizontally and replaces the tool list through showSubInTools.
   */
  void showSubEditTextStyle() {
    subEditTextStyleBinding = SubEditTextStyleBinding.inflate(LayoutInflater.from(this));
    subEditTextStyleBinding.getRoot().setBackgroundColor(ImageEditorLibSettings.getToolBackgroundColor(this));
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    subEditTextStyleBinding.textStyleList.setLayoutManager(layoutManager);
    textStyleAdapter = new TextStyleAdapter(this);
    subEditTextStyleBinding.textStyleList.setAdapter(textStyleAdapter);
    showSubInTools(subEditTextStyleBinding.getRoot());
  }

  /**
   * Brightness runs from 0 to 255 and starts at 0. It is applied to the adjustment preview only on
   * release, and then the save button is refreshed.
   */
  void showSubEditBrightness() {
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.menu_adjustment_brightness);
    subEditSingleSliderBinding.slider.getConfigBuilder().min(0).max(255).build();
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          binding.adjustmentView.setBrightness(progress);
          updateActionButtons();
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    subEditSingleSliderBinding.slider.setProgress(0);
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
  }

  /**
   * Saturation is a float from 0 to 8 and starts at 1. progressFloat is used because the integer
   * progress would lose the fraction.
   */
  void showSubEditSaturation() {
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.menu_adjustment_saturation);
    subEditSingleSliderBinding.slider.getConfigBuilder().floatType().min(0f).max(8f).build();
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          binding.adjustmentView.setSaturation(progressFloat);
          updateActionButtons();
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    subEditSingleSliderBinding.slider.setProgress(1f);
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
  }

  /**
   * Contrast is a float from 0 to 5 and starts at 1, applied on release like saturation.
   */
  void showSubEditContrast() {
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.menu_adjustment_contrast);
    subEditSingleSliderBinding.slider.getConfigBuilder().floatType().min(0).max(5).build();
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          binding.adjustmentView.setContrast(progressFloat);
          updateActionButtons();
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    subEditSingleSliderBinding.slider.setProgress(1f);
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
  }

  /**
   * Vignette runs from 0 to 255, starts at 0 and is applied on release.
   */
  void showSubEditVignette() {
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.menu_adjustment_vignette);
    subEditSingleSliderBinding.slider.getConfigBuilder().min(0).max(255).build();
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          binding.adjustmentView.setVignette(progress);
          updateActionButtons();
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    subEditSingleSliderBinding.slider.setProgress(0);
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
  }

  /**
   * Every curve change sends all four knot sets (RGB, red, green, blue) to the adjustment preview.
   * The spinner's first entry combines two strings, followed by the array items. The selected
   * position indexes CurvesMode.values() directly, so the spinner entries must stay in the same
   * order as that enum.
   */
  void showSubEditCurves() {
    subEditCurvesBinding = SubEditCurvesBinding.inflate(LayoutInflater.from(this));
    String allChannels = getResources().getString(R.string.curves_channel_all)
        + getResources().getString(R.string.curves_channel_rgb);
    subEditCurvesBinding.curvesView.setListener(() -> {
      binding.adjustmentView.setCurves(subEditCurvesBinding.curvesView.getKnots(Constants.CurvesMode.RGB),
          subEditCurvesBinding.curvesView.getKnots(Constants.CurvesMode.RED),
          subEditCurvesBinding.curvesView.getKnots(Constants.CurvesMode.GREEN),
          subEditCurvesBinding.curvesView.getKnots(Constants.CurvesMode.BLUE));
      updateActionButtons();
    });
    List<String> channels = new ArrayList<>();
    channels.add(allChannels);
    for (String channel : getResources().getStringArray(R.array.curves_chanel)) {
      channels.add(channel);
    }
    binding.channelSpinner.setItems(channels);
    binding.channelSpinner.setSelectedIndex(0);
    binding.channelSpinner.setOnItemSelectedListener((view, position, id, item) -> {
      Constants.CurvesMode mode = Constants.CurvesMode.values()[position];
      subEditCurvesBinding.curvesView.setCurvesMode(mode);
    });
    subEditCurvesBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    showCurveView(subEditCurvesBinding.getRoot());
  }

  /**
   * Highlights the crop view's current aspect ratio as the selected list index.
   */
  void showSubEditCropAspectRatio() {
    View view = LayoutInflater.from(this).inflate(R.layout.sub_edit_crop_aspect_ratio, null);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
    view.<RecyclerView>findViewById(R.id.aspect_ratio_list).setLayoutManager(layoutManager);
    cropAspectRatioAdapter = new CropAspectRatioAdapter(this);
    cropAspectRatioAdapter.setSelectedIndex(binding.cropView.getAspectRatio());
    view.<RecyclerView>findViewById(R.id.aspect_ratio_list).setAdapter(cropAspectRatioAdapter);
    showSubAboveTools(view);
    view.findViewById(R.id.close_button).setOnClickListener(v -> closeSubEditPanel());
  }

  /**
   * Applies the stored overlay as soon as the panel opens. The slider saves and applies the depth
   * on release. The colour pane opens a picker whose result onColorSelected matches by the
   * adjustment menu id.
   */
  void showSubEditColorOverlay() {
    binding.adjustmentView.setColorOverlay(ImageEditorLibSettings.getOverlayDepth(this), ImageEditorLibSettings.getOverlayColor(this));
    View view = LayoutInflater.from(this).inflate(R.layout.sub_edit_color_slider, null);
    ((TextView) view.findViewById(R.id.slider_title)).setText(R.string.menu_adjustment_color_overlay);
    ((BubbleSeekBar) view.findViewById(R.id.slider)).getConfigBuilder().min(0).max(255).build();
    ((BubbleSeekBar) view.findViewById(R.id.slider)).setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          ImageEditorLibSettings.setOverlayDepth(ImageEditActivity.this, progress);
          binding.adjustmentView.setColorOverlay(progress, ImageEditorLibSettings.getOverlayColor(ImageEditActivity.this));
          updateActionButtons();
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    ((BubbleSeekBar) view.findViewById(R.id.slider)).setProgress(ImageEditorLibSettings.getOverlayDepth(this));
    view.findViewById(R.id.close_button).setOnClickListener(v -> closeSubEditPanel());
    ((ColorPanelView) view.findViewById(R.id.color_pane)).setColor(ImageEditorLibSettings.getOverlayColor(this));
    view.findViewById(R.id.color_pane)
        .setOnClickListener(v -> showColorSelection(R.id.adjustment_menu_color_overlay, ImageEditorLibSettings.getOverlayColor(this)));

    showSubAboveTools(view);
    updateActionButtons();
  }

  /**
   * The neon threshold is a percentage from 0 to 100, saved on release, after which the filter
   * preview re-runs. The pane's colour result comes back through onColorSelected with the neon
   * menu id.
   */
  void showSubEditNeonColor() {
    SubEditColorSliderBinding colorSliderBinding = SubEditColorSliderBinding.inflate(LayoutInflater.from(this));
    colorSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    colorSliderBinding.colorPane.setColor(ImageEditorLibSettings.getNeonColor(this));
    colorSliderBinding.colorPane.setOnClickListener(v -> showColorSelection(R.id.filter_menu_neon, ImageEditorLibSettings.getNeonColor(this)));
    colorSliderBinding.sliderTitle.setText(R.string.common_threshold);
    colorSliderBinding.slider.getConfigBuilder().setShowPercentage(true).min(0).max(100).build();
    colorSliderBinding.slider.setProgress(ImageEditorLibSettings.getNeonThreshold(this));
    colorSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          ImageEditorLibSettings.setNeonThreshold(ImageEditActivity.this, progress);
          binding.filterView.updateFilter();
          binding.filterView.postInvalidate();
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    showSubAboveTools(colorSliderBinding.getRoot());
    updateActionButtons();
  }

  /**
   * Three sliders share one listener. On release the matching light value is saved by view id, and
   * the filter preview is rebuilt from all stored values.
   */
  void showSubEditLights() {
    SubEditLightsBinding lightsBinding = SubEditLightsBinding.inflate(LayoutInflater.from(this));
    lightsBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    lightsBinding.bsbLightX.setProgress(ImageEditorLibSettings.getLightX(this));
    lightsBinding.bsbLightY.setProgress(ImageEditorLibSettings.getLightY(this));
    lightsBinding.bsbLightRadius.setProgress(ImageEditorLibSettings.getLightRadius(this));
    BubbleSeekBar.OnProgressChangedListener progressChangedListener = new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (!fromUser) {
          return;
        }
        if (bubbleSeekBar.getId() == R.id.bsb_light_x) {
          ImageEditorLibSettings.setLightX(ImageEditActivity.this, progress);
        } else if (bubbleSeekBar.getId() == R.id.bsb_light_y) {
          ImageEditorLibSettings.setLightY(ImageEditActivity.this, progress);
        } else if (bubbleSeekBar.getId() == R.id.bsb_light_radius) {
          ImageEditorLibSettings.setLightRadius(ImageEditActivity.this, progress);
        }
        binding.filterView.updateFilter();
        binding.filterView.postInvalidate();
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    };

    lightsBinding.bsbLightX.setOnProgressChangedListener(progressChangedListener);
    lightsBinding.bsbLightY.setOnProgressChangedListener(progressChangedListener);
    lightsBinding.bsbLightRadius.setOnProgressChangedListener(progressChangedListener);

    showSubAboveTools(lightsBinding.getRoot());
    updateActionButtons();
  }

  /**
   * The motion blur range comes from the settings limits. On release the value is stored as the X
   * amount and the preview re-runs.
   */
  void showSubEditMotionBlur() {
    SubEditSingleSliderBinding singleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    singleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    singleSliderBinding.slider.getConfigBuilder().setShowPercentage(true).min(ImageEditorLibSettings.MIN_MOTION_BLUR).max(ImageEditorLibSettings.MAX_MOTION_BLUR).build();
    singleSliderBinding.sliderTitle.setText(R.string.filter_light_x);
    BubbleSeekBar.OnProgressChangedListener progressChangedListener = new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (!fromUser) {
          return;
        }
        if (bubbleSeekBar.getId() == R.id.slider) {
          ImageEditorLibSettings.setMotionBlurX(ImageEditActivity.this, progress);
        }
        binding.filterView.updateFilter();
        binding.filterView.postInvalidate();
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    };

    singleSliderBinding.slider.setOnProgressChangedListener(progressChangedListener);

    showSubAboveTools(singleSliderBinding.getRoot());
    updateActionButtons();
  }

  /**
   * The relief threshold is a percentage from 0 to 100, starting at the stored value and saved on
   * release.
   */
  void showSubEditReliefs() {
    SubEditSingleSliderBinding singleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    singleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    singleSliderBinding.sliderTitle.setText(R.string.common_threshold);
    singleSliderBinding.slider.getConfigBuilder().setShowPercentage(true).min(0).max(100).build();
    singleSliderBinding.slider.setProgress(ImageEditorLibSettings.getReliefThreshold(this));
    BubbleSeekBar.OnProgressChangedListener progressChangedListener = new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (!fromUser) {
          return;
        }
        if (bubbleSeekBar.getId() == R.id.slider) {
          ImageEditorLibSettings.setReliefThreshold(ImageEditActivity.this, progress);
        }
        binding.filterView.updateFilter();
        binding.filterView.postInvalidate();
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    };

    singleSliderBinding.slider.setOnProgressChangedListener(progressChangedListener);

    showSubAboveTools(singleSliderBinding.getRoot());
    updateActionButtons();
  }

  /**
   * The sketch threshold is a percentage from 0 to 100, starting at the stored value and saved on
   * release.
   */
  void showSubEditSketch() {
    SubEditSingleSliderBinding singleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    singleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    singleSliderBinding.sliderTitle.setText(R.string.common_threshold);
    singleSliderBinding.slider.getConfigBuilder().setShowPercentage(true).min(0).max(100).build();
    singleSliderBinding.slider.setProgress(ImageEditorLibSettings.getSketchThreshold(this));
    BubbleSeekBar.OnProgressChangedListener progressChangedListener = new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (!fromUser) {
          return;
        }
        if (bubbleSeekBar.getId() == R.id.slider) {
          ImageEditorLibSettings.setSketchThreshold(ImageEditActivity.this, progress);
        }
        binding.filterView.updateFilter();
        binding.filterView.postInvalidate();
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    };

    singleSliderBinding.slider.setOnProgressChangedListener(progressChangedListener);

    showSubAboveTools(singleSliderBinding.getRoot());
    updateActionButtons();
  }

  /**
   * The HDR threshold is a percentage from 0 to 100, starting at the stored value and saved on
   * release.
   */
  void showSubEditHDR() {
    SubEditSingleSliderBinding singleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    singleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    singleSliderBinding.sliderTitle.setText(R.string.common_threshold);
    singleSliderBinding.slider.getConfigBuilder().setShowPercentage(true).min(0).max(100).build();
    singleSliderBinding.slider.setProgress(ImageEditorLibSettings.getHDRThreshold(this));
    BubbleSeekBar.OnProgressChangedListener progressChangedListener = new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (!fromUser) {
          return;
        }
        if (bubbleSeekBar.getId() == R.id.slider) {
          ImageEditorLibSettings.setHDRThreshold(ImageEditActivity.this, progress);
        }
        binding.filterView.updateFilter();
        binding.filterView.postInvalidate();
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    };

    singleSliderBinding.slider.setOnProgressChangedListener(progressChangedListener);

    showSubAboveTools(singleSliderBinding.getRoot());
    updateActionButtons();
  }

  /**
   * The oil painting range is a percentage from 0 to 100, saved on release, after which the
   * preview re-runs.
   */
  void showSubEditOilPainting() {
    SubEditSingleSliderBinding singleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    singleSliderBinding.sliderTitle.setText(R.string.oil_painting_range);
    singleSliderBinding.slider.getConfigBuilder().setShowPercentage(true).min(0).max(100).build();
    singleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          ImageEditorLibSettings.setOilPaintingRange(ImageEditActivity.this, progress);
          binding.filterView.updateFilter();
          binding.filterView.postInvalidate();
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    singleSliderBinding.slider.setProgress(ImageEditorLibSettings.getOilPaintingRange(this));
    singleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    showSubAboveTools(singleSliderBinding.getRoot());
  }

  /**
   * Glow size goes up to the Dimens maximum and is stored as a float both while dragging and on
   * release. The glow colour pane opens a picker routed by the text glow menu id. The spinner
   * position is the glow type index.
   */
  void showSubEditTextGlow() {
    subEditTextGlowBinding = SubEditTextGlowBinding.inflate(LayoutInflater.from(this));
    subEditTextGlowBinding.glowSizeSlider.getConfigBuilder().min(0).max(Dimens.getInstance().getMaxGlowSize()).build();
    subEditTextGlowBinding.glowSizeSlider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          ImageEditorLibSettings.setDefaultGlowSize(ImageEditActivity.this, progressFloat);
          binding.imageSrc.setTextGlowSize(ImageEditorLibSettings.getDefaultGlowSize(ImageEditActivity.this));
        }
      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          ImageEditorLibSettings.setDefaultGlowSize(ImageEditActivity.this, progressFloat);
          binding.imageSrc.setTextGlowSize(ImageEditorLibSettings.getDefaultGlowSize(ImageEditActivity.this));
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    subEditTextGlowBinding.glowSizeSlider.setProgress(binding.imageSrc.getCurrentGlowSize());
    subEditTextGlowBinding.glowColorPane.setColor(ImageEditorLibSettings.getDefaultTextGlowColor(ImageEditActivity.this));
    subEditTextGlowBinding.glowColorPane
        .setOnClickListener(v -> showColorSelection(R.id.text_menu_glow, ImageEditorLibSettings.getDefaultTextGlowColor(ImageEditActivity.this)));

    String[] glowTypes = getResources().getStringArray(R.array.add_text_glow_types);
    subEditTextGlowBinding.glowTypeSpinner.setItems(Arrays.asList(glowTypes));
    subEditTextGlowBinding.glowTypeSpinner.setSelectedIndex(ImageEditorLibSettings.getGlowType(this));
    subEditTextGlowBinding.glowTypeSpinner.setOnItemSelectedListener((view, position, id, item) -> binding.imageSrc.setGlowType(position));
    subEditTextGlowBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
    showSubAboveTools(subEditTextGlowBinding.getRoot());

  }

  /**
   * One listener serves the distance and angle sliders, told apart by view id. Values go straight
   * to the edit view's current text sticker. Only the shadow colour is written to settings, in
   * onColorSelected.
   */
  void showSubEditTextShadow() {
    subEditTextShadowBinding = SubEditTextShadowBinding.inflate(LayoutInflater.from(this));
    subEditTextShadowBinding.shadowDistanceSlider.getConfigBuilder().min(Dimens.getInstance().getMinShadowDistance()).max(Dimens.getInstance().getMaxShadowDistance()).build();
    BubbleSeekBar.OnProgressChangedListener progressChangedListener = new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          if (bubbleSeekBar.getId() == R.id.shadow_distance_slider) {
            binding.imageSrc.setCurrentShadowDistance(progress);
          } else if (bubbleSeekBar.getId() == R.id.shadow_angle_slider) {
            binding.imageSrc.setCurrentShadowAngle(progress);
          }
        }
      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          if (bubbleSeekBar.getId() == R.id.shadow_distance_slider) {
            binding.imageSrc.setCurrentShadowDistance(progress);
          } else if (bubbleSeekBar.getId() == R.id.shadow_angle_slider) {
            binding.imageSrc.setCurrentShadowAngle(progress);
          }
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    };
    subEditTextShadowBinding.shadowDistanceSlider.setOnProgressChangedListener(progressChangedListener);
    subEditTextShadowBinding.shadowDistanceSlider.setProgress(binding.imageSrc.getCurrentShadowDistance());
    subEditTextShadowBinding.shadowColorPane.setColor(ImageEditorLibSettings.getDefaultTextShadowColor(this));
    subEditTextShadowBinding.shadowColorPane.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showColorSelection(R.id.text_menu_shadow, ImageEditorLibSettings.getDefaultTextShadowColor(ImageEditActivity.this));
      }
    });
    subEditTextShadowBinding.shadowAngleSlider.getConfigBuilder().min(0).max(360).build();
    subEditTextShadowBinding.shadowAngleSlider.setOnProgressChangedListener(progressChangedListener);
    subEditTextShadowBinding.shadowAngleSlider.setProgress(binding.imageSrc.getCurrentShadowAngle());
    showSubAboveTools(subEditTextShadowBinding.getRoot());
  }

  /**
   * The type picks both the slider range and the stored start value. On release the radius is
   * saved for that type and the edit view re-reads it.
   */
  void showSubEditMosaicBlurRadius(Constants.MosaicBlurType mosaicBlurRadiusType) {
    this.mosaicBlurRadiusType = mosaicBlurRadiusType;
    SubEditSingleSliderBinding subEditSingleSliderBinding = SubEditSingleSliderBinding.inflate(LayoutInflater.from(this));
    subEditSingleSliderBinding.sliderTitle.setText(R.string.edit_settings_radius);
    if (this.mosaicBlurRadiusType == Constants.MosaicBlurType.MOSAIC) {
      subEditSingleSliderBinding.slider.getConfigBuilder().min(ImageEditorLibSettings.MIN_MOSAIC_RADIUS).max(ImageEditorLibSettings.MAX_MOSAIC_RADIUS).build();
      subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.getMosaicRadius(this));
    } else if (this.mosaicBlurRadiusType == Constants.MosaicBlurType.BLUR) {
      subEditSingleSliderBinding.slider.getConfigBuilder().min(ImageEditorLibSettings.MIN_BLUR_RADIUS).max(ImageEditorLibSettings.MAX_BLUR_RADIUS).build();
      subEditSingleSliderBinding.slider.setProgress(ImageEditorLibSettings.getBlurRadius(this));
    }
    subEditSingleSliderBinding.slider.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
      @Override
      public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }

      @Override
      public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        if (fromUser) {
          if (ImageEditActivity.this.mosaicBlurRadiusType == Constants.MosaicBlurType.MOSAIC) {
            ImageEditorLibSettings.setMosaicRadius(ImageEditActivity.this, progress);
          } else if (ImageEditActivity.this.mosaicBlurRadiusType == Constants.MosaicBlurType.BLUR) {
            ImageEditorLibSettings.setBlurRadius(ImageEditActivity.this, progress);
          }
          binding.imageSrc.updateRadius();
        }
      }

      @Override
      public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

      }
    });
    showSubAboveTools(subEditSingleSliderBinding.getRoot());
    subEditSingleSliderBinding.closeButton.setOnClickListener(v -> closeSubEditPanel());
  }

  /**
   * Tapping the highlighted item closes its panel like a toggle. Any other item closes the current
   * panel and opens its own. The adapter is refreshed afterwards to move the highlight.
   */
  public void onAdjustMenuSelected(int menuId) {
    if (adjustMenuAdapter.getSelectedIndex() == adjustMenuAdapter.getMenuIndex(menuId)) {
      closeSubEditPanel();
      return;
    }
    closeSubEditPanel();
    adjustMenuAdapter.setSelectedMenuId(menuId);
    if (menuId == R.id.adjustment_menu_brightness) {
      showSubEditBrightness();
    } else if (menuId == R.id.adjustment_menu_saturation) {
      showSubEditSaturation();
    } else if (menuId == R.id.adjustment_menu_color_overlay) {
      showSubEditColorOverlay();
    } else if (menuId == R.id.adjustment_menu_contrast) {
      showSubEditContrast();
    } else if (menuId == R.id.adjustment_menu_vignette) {
      showSubEditVignette();
    } else if (menuId == R.id.adjustment_menu_curves) {
      showSubEditCurves();
    }
    adjustMenuAdapter.notifyDataSetChanged();
  }

  /**
   * The filter view switches to the chosen filter before any panel opens, so filters without
   * settings still preview immediately. Tapping the highlighted item only closes its panel.
   */
  public void onFiltersMenuSelected(int menuId) {
    if (filtersMenuAdapter.getSelectedIndex() == filtersMenuAdapter.getMenuIndex(menuId)) {
      closeSubEditPanel();
      return;
    }
    closeSubEditPanel();
    filtersMenuAdapter.setSelectedMenuId(menuId);
    binding.filterView.setFilterMenuId(menuId);
    if (menuId == R.id.filter_menu_neon) {
      showSubEditNeonColor();
    } else if (menuId == R.id.filter_menu_lights) {
      showSubEditLights();
    } else if (menuId == R.id.filter_menu_oil_painting) {
      showSubEditOilPainting();
    } else if (menuId == R.id.filter_menu_pixelate) {
      showSubEditPixelate();
    } else if (menuId == R.id.filter_menu_motion_blur) {
      showSubEditMotionBlur();
    } else if (menuId == R.id.filter_menu_reliefs) {
      showSubEditReliefs();
    } else if (menuId == R.id.filter_menu_sketches) {
      showSubEditSketch();
    }
    filtersMenuAdapter.notifyDataSetChanged();
    updateActionButtons();
  }

  /**
   * Adding text creates a default sticker and opens the input for it. The colour and background
   * items open a picker without highlighting an adapter item. The style item shows the list in
   * place of the tools.
   */
  public void onTextMenuSelected(int menuId) {
    if (textMenuAdapter.getSelectedIndex() == textMenuAdapter.getMenuIndex(menuId)) {
      closeSubEditPanel();
      return;
    }
    closeSubEditPanel();
    if (menuId == R.id.text_menu_add) {
      addDefaultText();
      showSubEditTextInput();
    } else if (menuId == R.id.text_menu_color) {
      showColorSelection(R.id.text_menu_color, ImageEditorLibSettings.getDefaultTextColor(this));
    } else if (menuId == R.id.text_menu_size) {
      textMenuAdapter.setSelectedMenuId(menuId);
      showSubEditTextSize();
    } else if (menuId == R.id.text_menu_glow) {
      textMenuAdapter.setSelectedMenuId(menuId);
      showSubEditTextGlow();
    } else if (menuId == R.id.text_menu_background) {
      showColorSelection(R.id.text_menu_background, ImageEditorLibSettings.getDefaultTextBackgroundColor(this));
    } else if (menuId == R.id.text_menu_shadow) {
      textMenuAdapter.setSelectedMenuId(menuId);
      showSubEditTextShadow();
    } else if (menuId == R.id.text_menu_more) {
      showSubEditTextStyle();
    }
    textMenuAdapter.notifyDataSetChanged();
  }

  /**
   * Paint items do not toggle. Shape items highlight themselves and set the edit view's shape, and
   * polygon, rectangle, arrow and star also open their settings panel. Size and colour items only
   * open a panel or a picker.
   */
  public void onPaintMenuSelected(int menuId) {
    closeSubEditPanel();
    if (menuId == R.id.paint_menu_stroke_size) {
      showSubEditBrushSize(Constants.BrushSizeConfigType.PAINT_BRUSH_SIZE);
    } else if (menuId == R.id.paint_menu_stroke_color) {
      showColorSelection(R.id.paint_menu_stroke_color, ImageEditorLibSettings.getPaintStrokeColor(this));
    } else if (menuId == R.id.paint_menu_fill_color) {
      showColorSelection(R.id.paint_menu_fill_color, ImageEditorLibSettings.getPaintFillColor(this));
    } else if (menuId == R.id.paint_menu_eraser_size) {
      showSubEditBrushSize(Constants.BrushSizeConfigType.ERASER_SIZE);
    } else if (menuId == R.id.paint_menu_polygon) {
      mBaseMenuAdapter.setSelectedMenuId(menuId);
      mBaseMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.POLYGON);
      showSubEditPolygonConfig(Constants.PolygonConfigType.PAINT_POLYGON);
    } else if (menuId == R.id.paint_menu_brush) {
      mBaseMenuAdapter.setSelectedMenuId(menuId);
      mBaseMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.BRUSH);
    } else if (menuId == R.id.paint_menu_circle) {
      mBaseMenuAdapter.setSelectedMenuId(menuId);
      mBaseMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.CIRCLE);
    } else if (menuId == R.id.paint_menu_rectanle) {
      mBaseMenuAdapter.setSelectedMenuId(menuId);
      mBaseMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.RECTANGLE);
      showSubEditRectangleConfig(Constants.RectangleConfigType.PAINT_RECTANGLE);
    } else if (menuId == R.id.paint_menu_arrow) {
      mBaseMenuAdapter.setSelectedMenuId(menuId);
      mBaseMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.ARROW);
      showSubEditArrowConfig();
    } else if (menuId == R.id.paint_menu_eraser) {
      mBaseMenuAdapter.setSelectedMenuId(menuId);
      mBaseMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.ERASER_FOREGROUND);
    } else if (menuId == R.id.paint_menu_heart) {
      mBaseMenuAdapter.setSelectedMenuId(menuId);
      mBaseMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.HEART);
    } else if (menuId == R.id.paint_menu_star) {
      mBaseMenuAdapter.setSelectedMenuId(menuId);
      mBaseMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.STAR);
      showSubEditStarConfig(Constants.StarConfigType.PAINT_STAR);
    }
  }

  /**
   * Only when a panel is open does tapping the highlighted item just close it. Any other tap
   * highlights the item and opens its panel. Every choice except aspect ratio also becomes the
   * crop view's shape mode.
   */
  public void onCropMenuSelected(int menuId) {
    if (binding.subEditPanel.getChildCount() > 0) {
      closeSubEditPanel();
      if (cropMenuAdapter.getSelectedIndex() == cropMenuAdapter.getMenuIndex(menuId)) {
        return;
      }
    }
    cropMenuAdapter.setSelectedMenuId(menuId);
    if (menuId == R.id.crop_menu_aspect_ratio) {
      showSubEditCropAspectRatio();
    } else if (menuId == R.id.crop_menu_polygon) {
      showSubEditPolygonConfig(Constants.PolygonConfigType.CROP_POLYGON);
    } else if (menuId == R.id.crop_menu_star) {
      showSubEditStarConfig(Constants.StarConfigType.CROP_STAR);
    }
    if (menuId != R.id.crop_menu_aspect_ratio) {
      binding.cropView.setEditMenuId(menuId);
    }
    cropMenuAdapter.notifyDataSetChanged();
  }

  /**
   * The crop view and the list highlight are updated from the same index.
   */
  public void onAspectRatioSelected(int aspectRatio) {
    binding.cropView.setAspectRatio(aspectRatio);
    binding.cropView.postInvalidate();
    cropAspectRatioAdapter.setSelectedIndex(aspectRatio);
    cropAspectRatioAdapter.notifyDataSetChanged();
  }

  /**
   * Same pattern as the paint menu, for the mosaic brush sizes, radius and shapes.
   */
  public void onMosaicMenuSelected(int menuId) {
    closeSubEditPanel();
    if (menuId == R.id.mosaic_menu_brush_size) {
      showSubEditBrushSize(Constants.BrushSizeConfigType.MOSAIC_BRUSH_SIZE);
    } else if (menuId == R.id.mosaic_menu_radius) {
      showSubEditMosaicBlurRadius(Constants.MosaicBlurType.MOSAIC);
    } else if (menuId == R.id.mosaic_menu_brush) {
      mosaicMenuAdapter.setSelectedMenuId(menuId);
      mosaicMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.BRUSH);
    } else if (menuId == R.id.mosaic_menu_circle) {
      mosaicMenuAdapter.setSelectedMenuId(menuId);
      mosaicMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.CIRCLE);
    } else if (menuId == R.id.mosaic_menu_polygon) {
      mosaicMenuAdapter.setSelectedMenuId(menuId);
      mosaicMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.POLYGON);
      showSubEditPolygonConfig(Constants.PolygonConfigType.MOSAIC_POLYGON);
    } else if (menuId == R.id.mosaic_menu_rectangle) {
      mosaicMenuAdapter.setSelectedMenuId(menuId);
      mosaicMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.RECTANGLE);
      showSubEditRectangleConfig(Constants.RectangleConfigType.MOSAIC_RECTANGLE);
    }  else if (menuId == R.id.mosaic_menu_star) {
      mosaicMenuAdapter.setSelectedMenuId(menuId);
      mosaicMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.STAR);
      showSubEditStarConfig(Constants.StarConfigType.MOSAIC_STAR);
    } else if (menuId == R.id.mosaic_menu_heart) {
      mosaicMenuAdapter.setSelectedMenuId(menuId);
      mosaicMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.HEART);
    }
  }

  /**
   * Tapping the highlighted item only closes its panel. Foreground and all-layer erasing set the
   * shape type, and the size item opens the eraser size slider.
   */
  public void onEraserMenuSelected(int menuId) {
    if (eraserMenuAdapter.getSelectedIndex() == eraserMenuAdapter.getMenuIndex(menuId)) {
      closeSubEditPanel();
      return;
    }
    closeSubEditPanel();
    if (menuId == R.id.eraser_menu_foreground) {
      eraserMenuAdapter.setSelectedMenuId(menuId);
      eraserMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.ERASER_FOREGROUND);
    } else if (menuId == R.id.eraser_menu_all) {
      eraserMenuAdapter.setSelectedMenuId(menuId);
      eraserMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.ERASER_ALL);
    } else if (menuId == R.id.eraser_menu_size) {
      eraserMenuAdapter.setSelectedMenuId(menuId);
      eraserMenuAdapter.notifyDataSetChanged();
      showSubEditBrushSize(Constants.BrushSizeConfigType.ERASER_SIZE);
    }
  }

  /**
   * Same pattern as the mosaic menu, for blur.
   */
  public void onBlurMenuSelected(int menuId) {
    closeSubEditPanel();
    if (menuId == R.id.blur_menu_brush_size) {
      showSubEditBrushSize(Constants.BrushSizeConfigType.BLUR_BRUSH_SIZE);
    } else if (menuId == R.id.blur_menu_radius) {
      showSubEditMosaicBlurRadius(Constants.MosaicBlurType.BLUR);
    } else if (menuId == R.id.blur_menu_brush) {
      blurMenuAdapter.setSelectedMenuId(menuId);
      blurMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.BRUSH);
    } else if (menuId == R.id.blur_menu_circle) {
      blurMenuAdapter.setSelectedMenuId(menuId);
      blurMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.CIRCLE);
    } else if (menuId == R.id.blur_menu_polygon) {
      blurMenuAdapter.setSelectedMenuId(menuId);
      blurMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.POLYGON);
      showSubEditPolygonConfig(Constants.PolygonConfigType.BLUR_POLYGON);
    } else if (menuId == R.id.blur_menu_rectangle) {
      blurMenuAdapter.setSelectedMenuId(menuId);
      blurMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.RECTANGLE);
      showSubEditRectangleConfig(Constants.RectangleConfigType.BLUR_RECTANGLE);
    }  else if (menuId == R.id.blur_menu_star) {
      blurMenuAdapter.setSelectedMenuId(menuId);
      blurMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.STAR);
      showSubEditStarConfig(Constants.StarConfigType.BLUR_STAR);
    } else if (menuId == R.id.blur_menu_heart) {
      blurMenuAdapter.setSelectedMenuId(menuId);
      blurMenuAdapter.notifyDataSetChanged();
      binding.imageSrc.setShapeType(Constants.ShapeType.HEART);
    }
  }

  public void onStickerMenuSelected(int emojiId) {
    binding.imageSrc.addOneImageSticker(emojiId);
  }

  public void onStickerMenuSelected(String filePath) {
    binding.imageSrc.addOneImageSticker(filePath,true);
  }

  public void onStickerMenuAddSelected() {
    openStickerImagePicker();
  }

  public void paintUpdated() {
    updateActionButtons();
  }

  /**
   * Asks for read permission and then launches the image picker with cropping, gallery only. The
   * result is limited to a square of the screen's shorter side: a 1080x2340 screen gives
   * 1080x1080.
   */
  private void openStickerImagePicker() {
    PermissionX.init(this)
        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList,
            getResources().getString(R.string.permission_rational),
            getResources().getString(R.string.common_dialog_ok)))

        .request((allGranted, grantedList, deniedList) -> {
          if (allGranted) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            if (screenWidth > screenHeight) {
              screenWidth = screenHeight;
            }
            ImagePicker.with(this)
                .crop()
                .galleryOnly()
                .saveDir(new File(getCacheDir(), "ImagePicker"))
                .maxResultSize(screenWidth, screenWidth)
                .createIntent(intent -> {
                  imagePickerLauncher.launch(intent);
                  return Unit.INSTANCE;
                });
          }
        });
  }

  /**
   * Registered as a field initializer because registerForActivityResult must run before the
   * activity reaches STARTED. The picked image URI becomes an image sticker with the path flag
   * false.
   */
  ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
          if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent == null) {
              return;
            }
            Uri uri = intent.getData();
            if (uri == null) {
              return;
            }
            binding.imageSrc.addOneImageSticker(uri.toString(), false);
          }
        }
      });

  /**
   * Fixed angles rotate the preview at once and highlight their item. Free rotation toggles its
   * slider panel. Choosing a different item first closes any open panel.
   */
  public void onRotateMenuSelected(int menuId) {
    if (rotateMenuAdapter.getSelectedIndex() != rotateMenuAdapter.getMenuIndex(menuId)) {
      closeSubEditPanel();
    }
    if (menuId == R.id.rotate_menu_90) {
      binding.rotateImageView.rotateImage(90);
      rotateMenuAdapter.setSelectedMenuId(menuId);
      updateActionButtons();
    } else if (menuId == R.id.rotate_menu_180) {
      binding.rotateImageView.rotateImage(180);
      rotateMenuAdapter.setSelectedMenuId(menuId);
    } else if (menuId == R.id.rotate_menu_270) {
      binding.rotateImageView.rotateImage(270);
      rotateMenuAdapter.setSelectedMenuId(menuId);
    } else if (menuId == R.id.rotate_menu_free) {
      if (rotateMenuAdapter.getSelectedIndex() != rotateMenuAdapter.getMenuIndex(menuId)) {
        showSubEditRotateFree();
        rotateMenuAdapter.setSelectedMenuId(menuId);
      } else {
        closeSubEditPanel();
        rotateMenuAdapter.setSelectedIndex(-1);
      }
    }
    rotateMenuAdapter.notifyDataSetChanged();
    updateActionButtons();
  }

  /**
   * Back goes through the three-step handleGoBack. Other keys return false here.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      handleGoBack();
    } else {
      return false;
    }
    return true;
  }

  /**
   * A click on a text sticker opens the text input and highlights the first text menu item, unless
   * the input panel is already showing.
   */
  @Override
  public void textStickerClicked() {
    if (subEditTextInputBinding != null
        && binding.subEditPanel.findViewById(subEditTextInputBinding.getRoot().getId()) != null) {
      return;
    }
    closeSubEditPanel();
    showSubEditTextInput();
    textMenuAdapter.setSelectedIndex(0);
  }

  /**
   * Closes any open panel and clears the text menu highlight when the sticker is cleared.
   */
  @Override
  public void textStickerCleared() {
    closeSubEditPanel();
    textMenuAdapter.setSelectedIndex(-1);
    closeSubEditPanel();
  }

  /**
   * Any write to the four text style keys, from anywhere, is applied to the edit view's text
   * through this listener. Other keys and a null key are ignored.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (key == null) {
      return;
    }
    if (key.equals(ImageEditorLibSettings.TEXT_STYLE_BOLD)) {
      binding.imageSrc.setTextBold(ImageEditorLibSettings.textStyleBold(this));
    } else if (key.equals(ImageEditorLibSettings.TEXT_STYLE_UNDERLINE)) {
      binding.imageSrc.setTextUnderline(ImageEditorLibSettings.textStyleUnderline(this));
    } else if (key.equals(ImageEditorLibSettings.TEXT_STYLE_ITALIC)) {
      binding.imageSrc.setTextItalic(ImageEditorLibSettings.textStyleItalic(this));
    } else if (key.equals(ImageEditorLibSettings.TEXT_STYLE_ALIGN)) {
      binding.imageSrc.setTextAlign(ImageEditorLibSettings.textStyleAlign(this));
    }
  }

  protected float getMaxScale() {
    return MAX_SCALE;
  }

  /**
   * Closes any open sub panel.
   */
  public void onActionDown() {
    closeSubEditPanel();
  }

  /**
   * Picker results are routed by dialog id, and the ids reused are the menu ids that opened them.
   * Text colours go to the sticker and to settings. Paint colours refresh the swatches. Overlay
   * and neon look up the open panel's color_pane by id and update their preview.
   */
  @Override
  public void onColorSelected(int dialogId, @ColorInt int color) {
    if (dialogId == R.id.text_menu_background) {
      binding.imageSrc.setTextStickerBackgroundColor(color);
      ImageEditorLibSettings.setDefaultTextBackgroundColor(this, color);
      textMenuAdapter.notifyDataSetChanged();
    } else if (dialogId == R.id.paint_menu_stroke_color) {
      ImageEditorLibSettings.setPaintStrokeColor(this, color);
      updatePaintColors();
    } else if (dialogId == R.id.paint_menu_fill_color) {
      ImageEditorLibSettings.setPaintFillColor(this, color);
      updatePaintColors();
    } else if (dialogId == R.id.text_menu_color) {
      binding.imageSrc.setTextColor(color);
      ImageEditorLibSettings.setDefaultTextColor(ImageEditActivity.this, color);
      textMenuAdapter.resetSelectedIndex();
    } else if (dialogId == R.id.text_menu_glow) {
      binding.imageSrc.setTextGlowColor(color);
      ImageEditorLibSettings.setDefaultTextGlowColor(this, color);
      if (subEditTextGlowBinding != null) {
        subEditTextGlowBinding.glowColorPane.setColor(color);
      }
    } else if (dialogId == R.id.text_menu_shadow) {
      binding.imageSrc.setCurrentShadowColor(color);
      ImageEditorLibSettings.setDefaultTextShadowColor(this, color);
      if (subEditTextShadowBinding != null) {
        subEditTextShadowBinding.shadowColorPane.setColor(color);
      }
    } else if (dialogId == R.id.adjustment_menu_color_overlay) {
      ImageEditorLibSettings.setOverlayColor(this, color);
      ((ColorPanelView) findViewById(R.id.color_pane)).setColor(color);
      // The overlay is reapplied with the stored depth so the preview shows the new colour
      // immediately.
      int depth = ImageEditorLibSettings.getOverlayDepth(this);
      binding.adjustmentView.setColorOverlay(depth, color);
    } else if (dialogId == R.id.filter_menu_neon) {
      ImageEditorLibSettings.setNeonColor(this, color);
      ((ColorPanelView) findViewById(R.id.color_pane)).setColor(color);
      binding.filterView.setFilterMenuId(R.id.filter_menu_neon);
    }
  }

  @Override
  public void onDialogDismissed(int dialogId) {
    if (dialogId == R.id.text_menu_color) {
      textMenuAdapter.resetSelectedIndex();
    }
  }

  /**
   * Overlay and neon pickers have no alpha slider. All other pickers include one. Every picker
   * shows the custom view without presets and returns through onColorSelected with the given id.
   */
  protected void showColorSelection(int dialogId, @ColorInt int selectedColor) {
    if (dialogId == R.id.adjustment_menu_color_overlay || dialogId == R.id.filter_menu_neon) {
      ColorPickerDialog.newBuilder()
          .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
          .setAllowPresets(false)
          .setDialogId(dialogId)
          .setColor(selectedColor)
          .show(this);
    } else {
      ColorPickerDialog.newBuilder()
          .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
          .setAllowPresets(false)
          .setDialogId(dialogId)
          .setColor(selectedColor)
          .setShowAlphaSlider(true)
          .show(this);
    }
  }
}
