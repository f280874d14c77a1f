/*
 * Batch-resizes a user-built queue of images and saves each result as a new file. The image picker
 * feeds picked images into the grid adapter, and the Convert button starts one background thread
 * that decodes, resizes and writes each queued image using settings read beforehand. The shared
 * job id in ImageEditorSettings links the parts: 0 or -1 means idle, and a timestamp means a job
 * is running. The worker rechecks that id to notice a cancel, and it reports progress and
 * completion through a static main-looper handler. Because that handler is static, a recreated
 * activity can reattach to a job that is still running.
 */
package com.cyvelor.imageeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.transition.TransitionManager;

import com.cyvelor.common.commonutils.CommonUtilities;
import com.cyvelor.imageeditor.databinding.ActivityBatchConverterBinding;
import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerLauncher;
import com.esafirm.imagepicker.features.ImagePickerLauncherKt;
import com.esafirm.imagepicker.features.ImagePickerMode;
import com.esafirm.imagepicker.features.ImagePickerSavePath;
import com.esafirm.imagepicker.features.ReturnMode;
import com.google.android.material.snackbar.Snackbar;
import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlib.utils.BitmapUtils;
import com.quadavik.imageeditorlibadmob.ImageEditActivityAdmob;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;

/**
 * Screen that holds the queue of images to convert. It also receives bottom-button clicks through
 * BottomButtonsAdapter.Callback.
 */
public class ConvertImagesActivity extends ProgressActivity implements BottomButtonsAdapter.Callback {
    ActivityBatchConverterBinding binding;
    ConvertImagesAdapter mImagesAdapter;
    /**
     * Message codes sent from the worker thread to MyHandler: completion carries the error count
     * in arg1, progress carries a percentage in arg1 and the source URI in obj, and image update
     * carries the written file path in obj.
     */
    private static final int MSG_CONVERT_COMPLETED           = 0;
    private static final int MSG_CONVERT_PROCESS             = 1;
    private static final int MSG_UPDATE_IMAGE                = 2;
    /**
     * Static so that it outlives one activity instance: the worker thread keeps posting to it
     * after a configuration change, and onCreate points it at the new instance.
     */
    static MyHandler mHandler;
    /**
     * Bundle key under which the unconverted queue is saved and restored.
     */
    private static final String QUEUE_LIST                   = "queue_list";
    BottomButtonsAdapter bottomButtonAdapter;
    ImagePickerLauncher launcher;

    public ConvertImagesActivity()
    {
    }

    public void removeFirstImage()
    {
        if( mImagesAdapter != null)
        {
            mImagesAdapter.removeFirstImage();
        }
    }

    public void completeConverting()
    {
        if( mImagesAdapter != null)
        {
            mImagesAdapter.clearImages();
        }
        binding.tvConvertComplete.setVisibility(View.VISIBLE);
        animateButtonsDown();
        closeProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.batch_convert_menu, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if( mImagesAdapter != null )
        {
            // Only a non-empty queue is stored, so an empty queue leaves the key absent and
            // restoring it does nothing.
            ArrayList<String> images = mImagesAdapter.cloneAllImages();
            if( images != null && images.size() > 0 )
            {
                outState.putStringArrayList(QUEUE_LIST, images);
            }
        }
    }

    void initFromInstance( Bundle state )
    {
        // A job id of -1 is written when a conversion finishes, so the saved queue is stale in
        // that case and is not restored.
        if( ImageEditorSettings.convertImageId(this) == -1 )
        {
            return;
        }
        ArrayList<String> images = state.getStringArrayList(QUEUE_LIST);
        if( images != null && images.size() > 0 )
        {
            if( mImagesAdapter != null )
            {
                mImagesAdapter.setImages(images);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.configuration) {
            // The dialog callback may pass null, and then no snackbar is shown.
            MyGeneralDialogCreation.showResizeOptionsDlg(this, text -> {
                if( text != null )
                {
                    Snackbar.make(this, binding.getRoot(), text, Snackbar.LENGTH_SHORT).show();
                }
            });
        } else if (itemId == R.id.images) {
            Intent intent = new Intent(this, ResizedImagesActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void mainButtonClicked( BottomButtonsAdapter.BottomButtonTypes type ) {
        // Ignores every button while a job id other than 0 or -1 is stored, because that means a
        // conversion is still in progress.
        if( ImageEditorSettings.convertImageId(this) != 0 && ImageEditorSettings.convertImageId(this) != -1 )
        {
            return;
        }
        switch( type )
        {
            case BUTTON_CONVERT:
                // The new id must be stored before startConverting, because startConverting
                // captures it as the id that the worker later compares against to detect a cancel.
                ImageEditorSettings.setConvertImageId(this, System.currentTimeMillis());
                animateButtonsDown();
                startConverting( this, mImagesAdapter.cloneAllImages() );
                break;
            case BUTTON_ADD:
                ImagePickerMode mImagePickerMode = ImagePickerMode.MULTIPLE;
                String mTitleDialog = null;
                String mDoneTitle = getResources().getString(R.string.common_dialog_ok);
                int mNumberOfColumns = -1;
                // Picker allows multiple selection of up to 999 images, with no camera and no
                // folder mode.
                int mMaxSize = 999;
                boolean mAllowDelete = true;
                boolean mIsExcludeVideos = false;
                boolean mIsFolderMode = false;
                boolean mIsShowCamera = false;
                boolean mIsAlwaysShowDoneButton = false;

                ImagePickerConfig config = new ImagePickerConfig(
                        mImagePickerMode,
                        mTitleDialog,
                        null,
                        mDoneTitle,
                        mNumberOfColumns,
                        mMaxSize,
                        R.style.ImagePickerTheme,
                        mAllowDelete,
                        mIsFolderMode,
                        mIsShowCamera,
                        mIsExcludeVideos,
                        mIsAlwaysShowDoneButton,
                        Collections.emptyList(),
                        Collections.emptyList(),
                        ImagePickerSavePath.Companion.getDEFAULT(),
                        ReturnMode.NONE,
                        true,
                        false
                );
                launcher.launch(config);
                // Hides the previous completion label once the user starts building a new queue.
                binding.tvConvertComplete.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs the whole batch on a fresh single-thread executor. All settings are read here, on the
     * calling thread, so changing them mid-run has no effect, except for the job id, which the
     * worker reads again. A fresh handler is created for each run, bound to this activity.
     */
    void startConverting( Context context, List<String> imagesList )
    {
        mHandler = new MyHandler( this );
        _MyLog.d("start converting");
        showProgressDialog( context.getResources().getString(R.string.converting_images));
        final int format = ImageEditorSettings.getImageFormat( context );
        final int quality = ImageEditorSettings.getImageQuality( context );
        final int pngCompress = ImageEditorSettings.getImageCompressLevel( context );
        final int resize_options = ImageEditorSettings.getImageResizeOptions( context );
        final int resize_ratio_options = ImageEditorSettings.getResizeRatioOption( context );
        final int resize_percentage = ImageEditorSettings.getImageResizePercentage( context );
        final int resize_width = ImageEditorSettings.getImageResizeWidth( context );
        final int resize_height = ImageEditorSettings.getImageResizeHeight( context );
        final int maxWidth = ImageEditorSettings.getMaxWidth(context);
        final String directory = ImageEditorSettings.getDefaultResizedDirectory( context );
        final long convertImageId = ImageEditorSettings.convertImageId(context);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            int errorCount = 0;
            int totalCount = 0;
            // Loop runs only when the list is non-empty, so convertCount is never zero where it is
            // used as a divisor below.
            int convertCount = imagesList.size();

            for (String imageUriString : imagesList) {
                // Target file name is chosen before decoding, so a failed decode still uses up one
                // call here.
                String fname = ImageEditorLibSettings.getSavingFilePath( directory, this, CommonUtilities.isAboveQ() == false );
                Bitmap bmp;
                if( CommonUtilities.isAboveQ() )
                {
                    bmp = BitmapUtils.decodeBitmapFromUriOrPath(context, imageUriString, maxWidth );
                }
                else
                {
                    bmp = BitmapUtils.decodeBitmapFromUriOrPath(context, imageUriString, maxWidth );
                }
                // A null or zero-sized decode counts as one error and the image is skipped.
                if( bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0 )
                {
                    Canvas canvas;
                    Bitmap resizedBmp;
                    Rect src = new Rect();
                    Rect dst = new Rect();
                    int resizedWidth, resizedHeight;
                    // Width-to-height ratio used by the keep-aspect modes. For example, 4000x3000
                    // gives 1.333.
                    float imageRatio = (float)bmp.getWidth() / bmp.getHeight();
                    switch( resize_options)
                    {
                        case 1: // Resize by percentage
                            // Percentage scales both sides. For example, 4000x3000 at 25 gives
                            // 1000x750. Each side is clamped to at least 1 so createBitmap never
                            // gets a zero size.
                            resizedWidth = bmp.getWidth() * resize_percentage / 100;
                            if( resizedWidth <= 0 ) resizedWidth = 1;
                            resizedHeight = bmp.getHeight() * resize_percentage / 100;
                            if( resizedHeight <= 0 ) resizedHeight = 1;
                            resizedBmp = Bitmap.createBitmap(resizedWidth, resizedHeight, Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(resizedBmp);
                            src.set(0, 0, bmp.getWidth(), bmp.getHeight() );
                            dst.set(0, 0, resizedBmp.getWidth(), resizedBmp.getHeight() );
                            canvas.drawBitmap(bmp, src, dst, null);
                            bmp.recycle();
                            bmp = resizedBmp;
                            break;
                        case 2: // Resize by both axis
                            // Output is always exactly resize_width x resize_height. The ratio
                            // option only decides which source area maps to which destination
                            // area.
                            setOption2ByRatioOption(src, dst, bmp.getWidth(), bmp.getHeight(), resize_width, resize_height, resize_ratio_options );
                            resizedBmp = Bitmap.createBitmap(resize_width, resize_height, Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(resizedBmp);
                            canvas.drawBitmap(bmp, src, dst, null);
                            bmp.recycle();
                            bmp = resizedBmp;
                            break;
                        case 3: // Resize by width
                            // Width is fixed and height follows the ratio. For example, 4000x3000
                            // with width 800 gives 800 / 1.333 = 600.
                            resizedHeight = (int)((float)resize_width / imageRatio );
                            if( resizedHeight <= 0 )
                            {
                                resizedHeight = 1;
                            }
                            src.set(0, 0, bmp.getWidth(), bmp.getHeight() );
                            dst.set(0, 0, resize_width, resizedHeight );
                            resizedBmp = Bitmap.createBitmap(resize_width, resizedHeight, Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(resizedBmp);
                            canvas.drawBitmap(bmp, src, dst, null);
                            bmp.recycle();
                            bmp = resizedBmp;
                            break;
                        case 4: // Resize by height
                            // Height is fixed and width follows the ratio. For example, 4000x3000
                            // with height 600 gives 1.333 * 600 = 800.
                            resizedWidth = (int)(((float)bmp.getWidth()/bmp.getHeight()) * resize_height);
                            if( resizedWidth <= 0 )
                            {
                                resizedWidth = 1;
                            }
                            src.set(0, 0, bmp.getWidth(), bmp.getHeight() );
                            dst.set(0, 0, resizedWidth, resize_height );
                            resizedBmp = Bitmap.createBitmap(resizedWidth, resize_height, Bitmap.Config.ARGB_8888);
                            canvas = new Canvas(resizedBmp);
                            canvas.drawBitmap(bmp, src, dst, null);
                            bmp.recycle();
                            bmp = resizedBmp;
                            break;
                        case 5: // Resize by up to width & height
                            // Fits the image inside the box without enlarging it. An image no
                            // larger than the box on both sides is left as decoded, and so is any
                            // resize_options value not handled here.
                            if( bmp.getWidth() >= resize_width || bmp.getHeight() >= resize_height) {
                                if( bmp.getWidth() > resize_width )
                                {
                                    // Width is checked first. For example, 4000x3000 into
                                    // 1000x1000 gives height 750, which fits, so the result is
                                    // 1000x750. For 3000x4000, height would be 1333, so height is
                                    // capped at 1000 and width becomes 0.75 * 1000 = 750.
                                    resizedHeight = (int)((float)resize_width / imageRatio );
                                    if( resizedHeight <= 0 )
                                    {
                                        resizedHeight = 1;
                                    }
                                    if( resizedHeight > resize_height )
                                    {
                                        resizedHeight = resize_height;
                                        resizedWidth = (int)(imageRatio * resizedHeight);
                                        if (resizedWidth <= 0) {
                                            resizedWidth = 1;
                                        }
                                    }
                                    else
                                    {
                                        resizedWidth = resize_width;
                                    }
                                    src.set(0, 0, bmp.getWidth(), bmp.getHeight() );
                                    dst.set(0, 0, resizedWidth, resizedHeight );
                                    resizedBmp = Bitmap.createBitmap(resizedWidth, resizedHeight, Bitmap.Config.ARGB_8888);
                                    canvas = new Canvas(resizedBmp);
                                    canvas.drawBitmap(bmp, src, dst, null);
                                    bmp.recycle();
                                    bmp = resizedBmp;
                                }
                                else
                                {
                                    // Check height
                                    if( bmp.getHeight() > resize_height )
                                    {
                                        // Reached when only the height exceeds the box. Width
                                        // follows from the capped height, and if that width still
                                        // overflows it is capped and the height is recomputed.
                                        resizedWidth = (int)( resize_height * imageRatio );
                                        if( resizedWidth <= 0 )
                                        {
                                            resizedWidth = 1;
                                        }
                                        if( resizedWidth > resize_width )
                                        {
                                            resizedWidth = resize_width;
                                            resizedHeight = (int)((float)resize_width / imageRatio );
                                            if( resizedHeight <= 0 )
                                            {
                                                resizedHeight = 1;
                                            }
                                        }
                                        else
                                        {
                                            resizedHeight = resize_height;
                                        }
                                        src.set(0, 0, bmp.getWidth(), bmp.getHeight() );
                                        dst.set(0, 0, resizedWidth, resizedHeight );
                                        resizedBmp = Bitmap.createBitmap(resizedWidth, resizedHeight, Bitmap.Config.ARGB_8888);
                                        canvas = new Canvas(resizedBmp);
                                        canvas.drawBitmap(bmp, src, dst, null);
                                        bmp.recycle();
                                        bmp = resizedBmp;
                                    }
                                }
                            }
                            break;
                    }
                    boolean fSave = false;
                    try{
                        // Any nonzero format writes JPEG with the 0-10 quality setting scaled by
                        // ten, so 8 becomes 80. Format 0 writes PNG with the stored compress
                        // level.
                        if( format != 0 )
                        {
                            BitmapUtils.writeBitmapToJpeg( bmp, fname, quality * 10);
                        }
                        else
                        {
                            BitmapUtils.writeBitmapToPng( bmp, fname, pngCompress);
                        }
                        fSave = true;
                    } catch(Exception ex) {
                        fSave = false;
                    }
                    if (fSave == true) try {
                        _MyLog.d("converting++");
                        // A changed id means cancelPressed or another run replaced it. The file
                        // just written is deleted and the thread returns without sending
                        // completion and without resetting the id.
                        if( convertImageId != ImageEditorSettings.convertImageId(context) )
                        {
                            File file = new File( fname );
                            file.delete();
                            //leave directly
                            return;
                        }
                        boolean successfullySave = true;
                        if( CommonUtilities.isAboveQ())
                        {
                            // We still have to add images to MediaStore
                            Uri path = ImageEditActivityAdmob.addImageToMediaStore( null, context, fname, directory );
                            if( path == null )
                            {
                                successfullySave = false;
                            }
                        }
                        if( successfullySave )
                        {
                            totalCount++;
                            // Caps the counter so the percentage cannot pass 100.
                            if( totalCount > convertCount )
                            {
                                //Error handling
                                totalCount = convertCount;
                            }
                            if( mHandler != null)
                            {
                                Message msg = mHandler.obtainMessage();
                                msg.what = MSG_CONVERT_PROCESS;
                                // Integer percentage of the batch. For example, the first of 3
                                // images gives 100 / 3 = 33. The handler removes the head of the
                                // displayed queue on each of these messages.
                                msg.arg1 = totalCount * 100 / convertCount;
                                msg.obj = imageUriString;
                                mHandler.sendMessage(msg);
                            }
                            else
                            {
                                _MyLog.d("progress not sent, hanlder null");
                            }
                            // Before Q, the file path is sent instead so the UI thread can request
                            // a media scan.
                            if( CommonUtilities.isAboveQ() == false )
                            {
                                if( mHandler != null)
                                {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = MSG_UPDATE_IMAGE;
                                    msg.obj = fname;
                                    mHandler.sendMessage(msg);
                                }
                                else
                                {
                                    _MyLog.d("progress not sent, hanlder null");
                                }
                            }
                            _MyLog.d("converting++");
                            // Second cancel check after the messages are sent. Here the saved file
                            // is kept.
                            if( convertImageId != ImageEditorSettings.convertImageId(context) )
                            {
                                _MyLog.d("id changed, canceled.");
                                //Id changed, canceled.
                                return;
                            }
                        } else {
                            errorCount++;
                        }
                    } catch( Exception ex )
                    {
                        errorCount++;
                    } else {
                        errorCount++;
                    }
                } else {
                    errorCount++;
                }
            }
            // Marks the job finished before reporting, so the idle checks pass even if no activity
            // receives the message.
            ImageEditorSettings.setConvertImageId(context, -1L);
            if( mHandler != null)
            {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_CONVERT_COMPLETED;
                msg.arg1 = errorCount;
                mHandler.sendMessage(msg);
            }
            else
            {
                _MyLog.d("complete not sent");
            }
        });
        // The single task already submitted still runs to the end. shutdown only lets the thread
        // end afterwards.
        executor.shutdown();
    }

    /**
     * Fills src and dst for the fixed-size mode. Option 0 stretches, option 1 center-crops the
     * source to the target ratio, and any other value fits the whole image centered inside the
     * target.
     */
    private void setOption2ByRatioOption(Rect src, Rect dst, int bmpWidth, int bmpHeight, int resize_width, int resize_height, int resize_ratio_options ) {
        int resizedWidth;
        int resizedHeight;
        if( resize_ratio_options == 0 )
        {
            // stretch the whole image
            src.set(0, 0, bmpWidth, bmpHeight );
            dst.set(0, 0, resize_width, resize_height );
        }
        else if( resize_ratio_options == 1 )
        {
            // crop the image to the target ratio
            float dstRatio = (float)resize_width / resize_height;
            float imageRatio = (float)bmpWidth / bmpHeight;
            if( dstRatio > imageRatio )
            {
                // crop top and bottom
                resizedHeight = (int) ((float) bmpWidth / dstRatio);
                if (resizedHeight <= 0) {
                    resizedHeight = 1;
                }
                int hh = bmpHeight - resizedHeight;
                src.set(0, hh / 2, bmpWidth, resizedHeight + hh / 2);
            }
            else
            {
                // crop left and right
                resizedWidth = (int) (dstRatio * bmpHeight);
                if( resizedWidth <= 0 ) resizedWidth = 1;
                int ww = bmpWidth - resizedWidth;
                src.set(ww/2, 0, resizedWidth + ww/2, bmpHeight);
            }
            dst.set(0, 0, resize_width, resize_height );
        }
        else
        {
            // fit the whole image inside the target, leaving space
            float dstRatio = (float)resize_width / resize_height;
            float imageRatio = (float)bmpWidth / bmpHeight;
            if( imageRatio > dstRatio )
            {
                // space above and below
                resizedHeight = (int) ((float)resize_width / imageRatio);
                if( resizedHeight <= 0 ) resizedHeight = 1;
                int hh = resize_height - resizedHeight;
                dst.set(0, hh / 2, resize_width, resizedHeight + hh / 2);
            }
            else
            {
                // space left and right
                resizedWidth = (int) (imageRatio * resize_height);
                if( resizedWidth <= 0 ) resizedWidth = 1;
                int ww = resize_width - resizedWidth;
                dst.set(ww/2, 0, resizedWidth + ww/2, resize_height);
            }
            src.set(0, 0, bmpWidth, bmpHeight );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityBatchConverterBinding.inflate(LayoutInflater.from(this));

        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setTitle(R.string.batch_image_resizer);
        binding.toolbar.setNavigationOnClickListener(v -> finish());


        // Queue grid shows five images per row.
        GridLayoutManager lLayout = new GridLayoutManager(this, 5);
        binding.recyclerView.setLayoutManager(lLayout);
        mImagesAdapter = new ConvertImagesAdapter(this);
        binding.recyclerView.setAdapter( mImagesAdapter );
        if( savedInstanceState != null )
        {
            // Restoring happens after the adapter exists, because initFromInstance writes into it.
            initFromInstance( savedInstanceState );
        }

        // Picker result callback: an empty or null selection changes nothing. Otherwise the images
        // are appended, the buttons are rebuilt so Convert appears, and the title switches between
        // the queue heading and the add hint.
        launcher = ImagePickerLauncherKt.registerImagePicker(ConvertImagesActivity.this, (images) -> {
            if (images == null || images.size() == 0) {
                return Unit.INSTANCE;
            }
            mImagesAdapter.addImages(images);
            bottomButtonAdapter.updateBottomButtons( getBottomButtonData() );
            if( mImagesAdapter.getItemCount() > 0 )
            {
                binding.tvQueueTitle.setText( R.string.images_queue_title );
            }
            else
            {
                binding.tvQueueTitle.setText( R.string.images_add_hint );
            }
            return Unit.INSTANCE;
        });

        bottomButtonAdapter = new BottomButtonsAdapter( this, this );
        bottomButtonAdapter.updateBottomButtons( getBottomButtonData() );
        LinearLayoutManager mLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.bottomButtonsList.setLayoutManager(mLayout);
        binding.bottomButtonsList.setAdapter( bottomButtonAdapter );

        // Normalizes an idle id of -1 to 0. Any other value means a worker from an earlier
        // instance is still running, so the progress dialog is shown again and the static handler
        // is pointed at this instance.
        if( ImageEditorSettings.convertImageId(this) == 0 || ImageEditorSettings.convertImageId(this) == -1)
        {
            ImageEditorSettings.setConvertImageId(this, (long)0);
        }
        else
        {
            showProgressDialog( getResources().getString(R.string.converting_images));
            if( mHandler == null ) mHandler = new MyHandler( this );
            mHandler.setActivitySR( this );
        }

        binding.tvConvertComplete.setOnClickListener( v -> {
            Intent intent = new Intent(this, ResizedImagesActivity.class);
            startActivity(intent);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancel sets the id to 0. The worker sees the mismatch at its next check after a save and
     * stops, and 0 also counts as idle, so the buttons work again.
     */
    @Override
    void cancelPressed()
    {
        ImageEditorSettings.setConvertImageId(this, (long)0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker thread is not stopped here. It keeps running and reports through the static
        // handler, which drops messages once the activity is gone unless a new instance reattaches
        // it.
        closeProgressDialog();
        _MyLog.d("destroyed...");
    }

    /**
     * A running job gives an empty list, so no buttons are shown. When idle, Add is always
     * offered, and Convert comes first but only when the queue has items.
     */
    List<BottomButtonsAdapter.BottomButtonTypes> getBottomButtonData()
    {
        List<BottomButtonsAdapter.BottomButtonTypes> buttons = new ArrayList<>();
        if( ImageEditorSettings.convertImageId(this) == 0 || ImageEditorSettings.convertImageId(this) == -1)
        {
            if( mImagesAdapter.getItemCount() > 0 )
                buttons.add( BottomButtonsAdapter.BottomButtonTypes.BUTTON_CONVERT );
            buttons.add( BottomButtonsAdapter.BottomButtonTypes.BUTTON_ADD );
        }
        return buttons;
    }

    /**
     * Tracks whether the button strip is on screen so each animation runs only when the state
     * actually changes.
     */
    private boolean mButtonsOut = false;
    private ConstraintSet mConstraintSet = new ConstraintSet();
    public void animateButtonsUp()
    {
        if( mButtonsOut == false )
        {
            TransitionManager.beginDelayedTransition(binding.getRoot());
            mConstraintSet.clone( binding.getRoot() );
            // Anchoring the strip's bottom to the parent's bottom brings it into view, and the
            // delayed transition animates the move.
            mConstraintSet.clear(R.id.bottom_buttons_list, ConstraintSet.TOP);
            mConstraintSet.connect(R.id.bottom_buttons_list, ConstraintSet.BOTTOM, R.id.parent_layout, ConstraintSet.BOTTOM);
            mConstraintSet.applyTo(binding.getRoot());
            mButtonsOut = true;
        }
    }

    public void animateButtonsDown()
    {
        if( mButtonsOut == true )
        {
            TransitionManager.beginDelayedTransition(binding.getRoot());
            mConstraintSet.clone( binding.getRoot() );
            // Anchoring the strip's top to the parent's bottom pushes it below the visible area.
            mConstraintSet.clear(R.id.bottom_buttons_list, ConstraintSet.BOTTOM);
            mConstraintSet.connect(R.id.bottom_buttons_list, ConstraintSet.TOP, R.id.parent_layout, ConstraintSet.BOTTOM);
            mConstraintSet.applyTo(binding.getRoot());
            mButtonsOut = false;
        }
    }

    // Static handler holding only a weak reference to the activity
    static class MyHandler extends Handler
    {
        WeakReference<ConvertImagesActivity> activitySR;

        public MyHandler( ConvertImagesActivity activity )
        {
            // Bound to the main looper so handleMessage always runs on the UI thread, whichever
            // thread posts.
            super( Looper.getMainLooper() );
            activitySR = new WeakReference(activity);
        }

        public void setActivitySR( ConvertImagesActivity activity )
        {
            activitySR = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A weak reference lets pending messages avoid keeping a destroyed activity alive.
            // When it has been cleared, the message is dropped.
            ConvertImagesActivity activity = activitySR.get();
            if( activity == null )
            {
                return;
            }

            switch(msg.what) {
                case MSG_CONVERT_COMPLETED:
                    _MyLog.d("complete start");
                    // Sets -1 again on the UI thread before the screen is reset, which matches
                    // what the worker already stored.
                    ImageEditorSettings.setConvertImageId( activity, -1L );
                    activity.completeConverting();

                    _MyLog.d("complete end");
                    break;
                case MSG_CONVERT_PROCESS:
                    // Each successful save removes the first queued image, so the grid shrinks in
                    // step with the progress shown.
                    activity.removeFirstImage();
                    activity.progressDialog( msg.arg1, (String)msg.obj );
                    _MyLog.d("progress");
                    break;
                case MSG_UPDATE_IMAGE:
                    if( CommonUtilities.isAboveQ() == false ) {
                        // Before Q, a media-scanner broadcast for the written file lets gallery
                        // apps see it. On newer versions the MediaStore insert already did this.
                        activity.sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((String) msg.obj)))
                        );
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
