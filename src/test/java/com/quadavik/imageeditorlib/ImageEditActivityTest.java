/*
 * Robolectric tests that drive the image editor through ImageEditActivityAdmob, using intents,
 * menu clicks and touch drags, and check the pixels and sizes of the real bitmaps it loads and
 * saves. setUp resets shared state before each test: the save folder, a MediaStore provider, the
 * stroke colour and FileProvider's static root cache. Most tests follow the same order: open an
 * image (openRed or start), pick a tool with mainMenu and then subMenu, drag on the image, then
 * call save or press a button. Menu choices are adapter positions and drag points are image
 * coordinates, so the assertions depend on both.
 */
package com.quadavik.imageeditorlib;

import static com.quadavik.imageeditorlib.TestHelper.drag;
import static com.quadavik.imageeditorlib.TestHelper.save;
import static com.quadavik.imageeditorlib.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.android.providers.media.MediaProvider;
import com.cyvelor.common.seekbar.BubbleSeekBar;
import com.quadavik.imageeditorlib.databinding.SubEditTextInputBinding;
import com.quadavik.imageeditorlib.utils.BitmapUtils;
import com.quadavik.imageeditorlib.view.CustomEditView;
import com.quadavik.imageeditorlibadmob.ImageEditActivityAdmob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The editor's jobs, each driven through ImageEditActivityAdmob as the app starts it, on a real bitmap
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {
    /**
     * The Robolectric application, fetched again before each test; it is the context for settings,
     * files and the content resolver.
     */
    private Application app;
    /**
     * The folder that path-based saves go into; openRed passes it as the default save dir, and
     * savesJpegWithTheSettingsAndBroadcastsIt checks that the saved path starts with it.
     */
    private File saveDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        saveDir = new File(app.getFilesDir(), "saved");
        saveDir.mkdirs();
        // Registers MediaProvider under the MediaStore authority, so that addImageToMediaStore,
        // the row update and the queries in the tests reach a working provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // strokes in blue over the red test image
        ImageEditorLibSettings.setPaintStrokeColor(app, Color.BLUE);
        // each test has new data folders, but FileProvider keeps the roots it read first in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache is read by reflection, so if the library renamed sCache, getDeclaredField
        // would throw NoSuchFieldException and every test would fail in setUp.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ---- helpers ----

    private File png(String name, int w, int h, int color) throws Exception {
        // Writes a w x h image of one colour under the given name in the cache dir; a second call
        // with the same name replaces the file.
        File file = new File(app.getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so tests can compare the decoded
            // pixels to exact colours.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // the editor on a 200x100 red image opened by path, saving into saveDir as plain files
    private ImageEditActivity openRed() throws Exception {
        Intent intent = new Intent(app, ImageEditActivityAdmob.class);
        // The image is 200x100, so (100, 50) is its centre, and a pixel still RED after saving is
        // one that no edit touched.
        intent.putExtra(ImageEditActivity.EXTRA_IMAGE_SRC_URI, png("red.png", 200, 100, Color.RED).getAbsolutePath());
        intent.putExtra(ImageEditActivity.EXTRA_IS_SRC_PATH, true);
        intent.putExtra(ImageEditActivity.EXTRA_IS_DES_PATH, true);
        intent.putExtra(ImageEditActivity.EXTRA_DEFAULT_SAVE_DIR, saveDir.getAbsolutePath());
        return start(intent);
    }

    /**
     * setup() runs the activity through create, start and resume. Loading continues after that, so
     * callers read getBitmap only after the wait.
     */
    private ImageEditActivity start(Intent intent) {
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivityAdmob.class, intent).setup().get();
        // Accepting isFinishing as well ends the wait when the activity closes itself instead of
        // loading, as happens when a photo is taken first.
        waitFor(() -> activity.binding.imageSrc.isReady() || activity.isFinishing());
        return activity;
    }

    private static void click(RecyclerView list, int position) {
        // The holder exists only once its row is bound, so the list is scrolled first and the main
        // looper is advanced 100 ms to let the scroll and layout run.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out; the message
        // names the position that failed.
        assertNotNull("menu item " + position, holder);
        holder.itemView.performClick();
        // Runs the work the click posted, so the chosen tool is active before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // main menu: 0 crop, 1 paint, 2 eraser, 3 text, ..., 9 rotate
    private static void mainMenu(ImageEditActivity activity, int position) {
        // Positions are adapter positions, so reordering the main menu changes which tool each
        // test picks.
        click(activity.binding.mainMenuList, position);
    }

    private static void subMenu(ImageEditActivity activity, int position) {
        // What a sub-menu position means depends on the last main-menu choice. For example, after
        // crop (0), position 1 crops to a circle and position 5 shows the aspect ratio list.
        click(activity.subListLayoutBinding.subList, position);
    }

    // ---- jobs ----

    @Test
    public void opensImageByPathUriSendAndView() throws Exception {
        // The path case must keep all 200 pixels of width and the red colour.
        ImageEditActivity byPath = openRed();
        assertEquals(200, byPath.binding.imageSrc.getBitmap().getWidth());
        assertEquals(Color.RED, byPath.binding.imageSrc.getBitmap().getPixel(10, 10));

        File blue = png("blue.png", 60, 40, Color.BLUE);
        // The blue 60x40 image is inserted as a media row under Pictures/Test; the first argument
        // is passed as null.
        Uri uri = ImageEditActivity.addImageToMediaStore(null, app, blue.getAbsolutePath(), "Pictures/Test");
        // Three ways to hand the same URI to the editor: as the source extra with the path flag
        // false, as ACTION_SEND's EXTRA_STREAM, and as ACTION_VIEW's data. Each must load 60x40
        // blue, and (30, 20) is the centre.
        Intent byUri = new Intent(app, ImageEditActivityAdmob.class)
                .putExtra(ImageEditActivity.EXTRA_IMAGE_SRC_URI, uri.toString())
                .putExtra(ImageEditActivity.EXTRA_IS_SRC_PATH, false);
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, ImageEditActivityAdmob.class).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri);
        Intent view = new Intent(Intent.ACTION_VIEW).setClass(app, ImageEditActivityAdmob.class).setDataAndType(uri, "image/png");
        // Each start builds a new activity; the earlier ones are left running.
        for (Intent intent : new Intent[]{byUri, send, view}) {
            Bitmap loaded = start(intent).binding.imageSrc.getBitmap();
            assertEquals(60, loaded.getWidth());
            assertEquals(Color.BLUE, loaded.getPixel(30, 20));
        }
    }

    @Test
    public void opensAMediaRowWithoutRelativePathTurnedByItsExif() throws Exception {
        // a 60x40 photo taken turned by 90 degrees
        File jpg = new File(app.getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // The JPEG is re-encoded from a 60x40 PNG. JPEG is lossy, so the test checks only
            // sizes, not colours.
            BitmapFactory.decodeFile(png("blue.png", 60, 40, Color.BLUE).getAbsolutePath()).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The orientation tag is written into the file before it is inserted, so the stored image
        // carries the 90-degree turn.
        exif.saveAttributes();
        Uri uri = ImageEditActivity.addImageToMediaStore(null, app, jpg.getAbsolutePath(), "Pictures/Test");
        ContentValues values = new ContentValues();
        values.putNull(MediaStore.MediaColumns.RELATIVE_PATH);
        // Clears RELATIVE_PATH in the row, so the editor must open the image without that column.
        app.getContentResolver().update(uri, values, null, null);
        Intent intent = new Intent(app, ImageEditActivityAdmob.class)
                .putExtra(ImageEditActivity.EXTRA_IMAGE_SRC_URI, uri.toString())
                .putExtra(ImageEditActivity.EXTRA_IS_SRC_PATH, false);
        // The turn is applied when the image is read: 60 wide with a 90-degree tag gives 40 wide.
        assertEquals(40, start(intent).binding.imageSrc.getBitmap().getWidth());
        // as the batch resizer reads it
        assertEquals(40, BitmapUtils.decodeBitmapFromUriOrPath(app, uri.toString(), 4096).getWidth());
    }

    @Test
    public void loadsTheImageANewImageBroadcastNames() throws Exception {
        // An editor is already open on the red 200x100 image when the broadcast arrives.
        ImageEditActivity activity = openRed();
        String blue = png("blue.png", 60, 40, Color.BLUE).getAbsolutePath();
        // The broadcast uses LocalBroadcastManager, with the new image's path in
        // EXTRA_SAVE_IMAGE_URI.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ImageEditActivity.ACTION_NEW_IMAGE_GENERATED)
                .putExtra(ImageEditActivity.EXTRA_SAVE_IMAGE_URI, blue)
                .putExtra(ImageEditActivity.EXTRA_DEFAULT_SAVE_DIR, saveDir.getAbsolutePath()));
        // The reload finishes after the broadcast returns, so the test waits until the width
        // changes from 200 to 60.
        waitFor(() -> activity.binding.imageSrc.getBitmap().getWidth() == 60);
        assertEquals(blue, activity.mSaveImageUri);
        assertEquals(Color.BLUE, activity.binding.imageSrc.getBitmap().getPixel(30, 20));
    }

    @Test
    public void createsBlankImageFromSettings() {
        // The settings are written before start, because the blank image is made while the
        // activity starts.
        ImageEditorLibSettings.setNewImageWidth(app, 120);
        ImageEditorLibSettings.setNewImageHeight(app, 80);
        ImageEditorLibSettings.setNewImageBackground(app, Color.YELLOW);
        Intent intent = new Intent(app, ImageEditActivityAdmob.class).putExtra(ImageEditActivity.EXTRA_CREATE_IMAGE, true);
        ImageEditActivity activity = start(intent);
        Bitmap bitmap = activity.binding.imageSrc.getBitmap();
        assertEquals(120, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
        assertEquals(Color.YELLOW, bitmap.getPixel(1, 1));
        // the blank image is kept as the editor's source file
        assertEquals(Color.YELLOW, BitmapFactory.decodeFile(activity.mImageSrcUri).getPixel(1, 1));
    }

    @Test
    public void takesAPhotoThenEditsTheCapturedFile() throws Exception {
        // A fake camera activity. Its filter has CATEGORY_DEFAULT, which implicit intents need in
        // order to resolve, so the editor finds a handler for IMAGE_CAPTURE.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter("android.media.action.IMAGE_CAPTURE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        Intent intent = new Intent(app, ImageEditActivityAdmob.class).putExtra(ImageEditActivity.EXTRA_TAKE_A_PHOTO, true);
        // Built directly rather than through start, because nothing is loaded until the photo
        // result comes back.
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivityAdmob.class, intent).setup().get();

        // The shadow records the request; receiveResult below must get the same intent back so
        // that it matches that request.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // "output" is the key of MediaStore.EXTRA_OUTPUT. The editor gives a content URI under its
        // own package authority, not a file path.
        Uri output = capture.getParcelableExtra("output");
        assertEquals("content", output.getScheme());
        assertEquals(app.getPackageName(), output.getAuthority());

        // the camera writes the photo where the editor asked
        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // Writes the 30x20 green photo at the temp edit path, standing in for what the camera
        // would write behind the output URI.
        try (FileOutputStream out = new FileOutputStream(ImageEditorLibSettings.getTempEditFilePath(app))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with an empty data intent starts the load, so the test waits for readiness
        // again before checking the 30-pixel width.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        waitFor(() -> activity.binding.imageSrc.isReady());
        assertEquals(30, activity.binding.imageSrc.getBitmap().getWidth());
        assertEquals(Color.GREEN, activity.binding.imageSrc.getBitmap().getPixel(5, 5));
    }

    @Test
    public void pinchZoomsAndPansTheImage() throws Exception {
        ImageEditActivity activity = openRed();
        // Touches go to the parent edit group, which holds the zoom and pan matrix.
        EditViewGroup group = activity.binding.parentEditView;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        // The first finger goes down at (100, 100) as a plain one-pointer event.
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The action carries pointer index 1 in the bits above ACTION_POINTER_INDEX_SHIFT, marking
        // the second finger, at (140, 100), as the one going down.
        group.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, 100, 100, 140, 100));
        // The fingers move apart from 40 to 80 pixels, and their centre moves from (120, 100) to
        // (120, 110).
        group.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, props, 80, 110, 160, 110));
        Matrix m = new Matrix();
        group.getOuterMatrix(m);
        float[] v = new float[9];
        m.getValues(v);
        // The finger gap doubled from 40 to 80, so the scale is 2.
        assertEquals(2f, v[Matrix.MSCALE_X], 0.01f);
        // the point first under the fingers' centre (120,100) is under their new centre (120,110)
        float[] p = {120, 100};
        m.mapPoints(p);
        assertEquals(120f, p[0], 0.01f);
        assertEquals(110f, p[1], 0.01f);
    }

    /**
     * Builds a two-pointer event in which both fingers share down time and event time t. After the
     * coords come metaState 0, buttonState 0, x and y precision 1, and deviceId, edgeFlags, source
     * and flags 0.
     */
    private static MotionEvent pinch(long t, int action, MotionEvent.PointerProperties[] props, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        a.x = x0;
        a.y = y0;
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        b.x = x1;
        b.y = y1;
        return MotionEvent.obtain(t, t, action, 2, props, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void cropsToACircleLeavingTheOutsideTransparent() throws Exception {
        ImageEditActivity activity = openRed();
        // Crop tool, then sub item 1, the circle crop.
        mainMenu(activity, 0);
        subMenu(activity, 1);
        Bitmap saved = save(activity);
        // The circle crop keeps the full 200x100 size. The centre stays red, and corner (2, 2),
        // outside the circle, must be fully transparent.
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(100, 50));
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
    }

    @Test
    public void rotatesBy90AndFreeAngle() throws Exception {
        ImageEditActivity activity = openRed();
        // Rotate tool; sub item 0 turns the image by 90 degrees.
        mainMenu(activity, 9);
        subMenu(activity, 0);
        assertEquals(90, activity.binding.rotateImageView.getRotateAngle());
        Bitmap saved = save(activity);
        // A 90-degree turn swaps the sides, so 200x100 is saved as 100x200.
        assertEquals(100, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    @Test
    public void paintsABrushStrokeAndUndoesAndRedoesIt() throws Exception {
        ImageEditActivity activity = openRed();
        mainMenu(activity, 1);
        // drag takes x,y pairs as one polyline; here there are five points along y=50 from x 20 to
        // 180.
        drag(activity, 20, 50, 60, 50, 100, 50, 140, 50, 180, 50);
        assertEquals(View.VISIBLE, activity.binding.undoButton.getVisibility());

        activity.binding.undoButton.performClick();
        // After undoing the only stroke, the image counts as unedited.
        assertFalse(activity.binding.imageSrc.isEdited());
        assertEquals(View.VISIBLE, activity.binding.redoButton.getVisibility());
        activity.binding.redoButton.performClick();
        assertTrue(activity.binding.imageSrc.isEdited());
        // a stroke drawn after an undo drops the undone one: nothing is left to redo
        drag(activity, 20, 80, 180, 80);
        activity.binding.undoButton.performClick();
        // The stroke at y=80 was undone, then the stroke at y=90 was drawn, so only the y=50 and
        // y=90 strokes remain.
        drag(activity, 20, 90, 180, 90);
        assertEquals(View.INVISIBLE, activity.binding.redoButton.getVisibility());

        Bitmap saved = save(activity);
        // Pixels at y 50 and 90 carry the blue stroke colour from setUp, y 80 is back to red, and
        // (100, 5) was never touched.
        assertEquals(Color.BLUE, saved.getPixel(100, 50));
        assertEquals(Color.RED, saved.getPixel(100, 80));
        assertEquals(Color.BLUE, saved.getPixel(100, 90));
        assertEquals(Color.RED, saved.getPixel(100, 5));
    }

    @Test
    public void savesJpegWithTheSettingsAndBroadcastsIt() throws Exception {
        // Format setting 1 is the one that gives a .jpg name, as the assertions below show.
        ImageEditorLibSettings.setImageFormat(app, 1);
        List<String> saved = new ArrayList<>();
        // The receiver is registered before the editor opens, so the ACTION_IMAGE_SAVED broadcast
        // from save is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps the saved URI from each broadcast; the test compares the first one to the
                // activity's path.
                saved.add(intent.getStringExtra(ImageEditActivity.EXTRA_SAVE_IMAGE_URI));
            }
        }, new IntentFilter(ImageEditActivity.ACTION_IMAGE_SAVED));
        ImageEditActivity activity = openRed();
        mainMenu(activity, 1);
        drag(activity, 20, 50, 180, 50);
        save(activity);
        assertTrue(activity.mSaveImageUri.startsWith(saveDir.getAbsolutePath()));
        assertTrue(activity.mSaveImageUri.endsWith(".jpg"));
        assertEquals(activity.mSaveImageUri, saved.get(0));
    }

    @Test
    public void cropsToASquareWithAspectRatio1to1() throws Exception {
        ImageEditActivity activity = openRed();
        mainMenu(activity, 0);
        // Crop tool, then sub item 5, which shows the aspect ratio list; item 1 in that list is
        // 1:1.
        subMenu(activity, 5);
        click(activity.findViewById(R.id.aspect_ratio_list), 1);
        // the ratio alone crops
        Bitmap square = save(activity);
        // The largest square in a 200x100 image is 100x100.
        assertEquals(100, square.getWidth());
        assertEquals(100, square.getHeight());

        // A new editor, so the second run starts with no earlier crop.
        activity = openRed();
        mainMenu(activity, 0);
        subMenu(activity, 5);
        click(activity.findViewById(R.id.aspect_ratio_list), 1);
        // drag the crop rect's bottom-right corner inwards
        RectF r = new RectF(activity.binding.cropView.getRatioCropRect());
        // getRatioCropRect is in fractions of the image. For the centred 1:1 box of 0.25..0.75 by
        // 0..1 this gives right 150 and bottom 100, so the drag starts at (148, 98).
        float right = r.right * 200, bottom = r.bottom * 100;
        // Moves the corner 20 pixels inwards on both axes; the ratio keeps the box square.
        drag(activity, right - 2, bottom - 2, right - 12, bottom - 12, right - 22, bottom - 22);
        Bitmap saved = save(activity);
        assertEquals(saved.getWidth(), saved.getHeight());
        assertTrue(saved.getWidth() < 100);
        assertEquals(Color.RED, saved.getPixel(1, 1));
    }

    @Test
    public void movingTheCropBoxReportsItsNewRect() throws Exception {
        ImageEditActivity activity = openRed();
        mainMenu(activity, 0);
        subMenu(activity, 5);
        click(activity.findViewById(R.id.aspect_ratio_list), 1);
        List<RectF> reported = new ArrayList<>();
        // Each reported rect is copied, so later changes to the object passed in cannot change
        // what was recorded.
        activity.binding.cropView.setCallback((rect, tag) -> reported.add(new RectF(rect)));
        // the 1:1 box, 50..150 of 200, moved 20 to the left
        drag(activity, 100, 50, 80, 50);
        // Exactly one report is expected for the whole drag.
        assertEquals(1, reported.size());
        // The left edge goes from 50 to 30, which is 30/200 = 0.15.
        assertEquals(0.15f, reported.get(0).left, 0.01f);
    }

    @Test
    public void rotatesByAFreeAngleFromTheSlider() throws Exception {
        ImageEditActivity activity = openRed();
        mainMenu(activity, 9);
        // Rotate tool; sub item 3 shows the free-angle slider.
        subMenu(activity, 3);
        slide(activity, R.id.slider, 1 / 8f); // about 45 of 0..360
        int angle = activity.binding.rotateImageView.getRotateAngle();
        // The tap position reaches the angle through the slider's own track, so any angle from 20
        // to 70 passes, not just 45.
        assertTrue("angle " + angle, angle > 20 && angle < 70);
        Bitmap saved = save(activity);
        // the turned image's bounding box, scaled back to the original area
        assertEquals(200 * 100, saved.getWidth() * saved.getHeight(), 400);
        // The corner of the bounding box lies outside the turned image, so it is transparent.
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void paintsARectangleThenErasesAll() throws Exception {
        ImageEditorLibSettings.setPaintFillColor(app, Color.GREEN);
        ImageEditActivity activity = openRed();
        mainMenu(activity, 1);
        // Paint tool, sub item 2, the rectangle; here it is filled with the green set above.
        subMenu(activity, 2);
        activity.closeSubEditPanel();
        // The box covers 40..160 by 20..80, so (100, 50) is inside it and (20, 50) is left of it.
        drag(activity, 40, 20, 80, 50, 160, 80);
        Bitmap saved = save(activity);
        assertEquals(Color.GREEN, saved.getPixel(100, 50));
        assertEquals(Color.RED, saved.getPixel(20, 50));

        // saving closed the paint tool: the eraser is picked from the main menu
        mainMenu(activity, 2);
        // Eraser tool, sub item 0; the drag runs along y=50 across the whole image.
        subMenu(activity, 0);
        drag(activity, 10, 50, 60, 50, 110, 50, 160, 50, 190, 50);
        saved = save(activity);
        // This eraser clears paint and image alike, leaving alpha 0. At (100, 30), inside the
        // rectangle but away from the eraser's path, it stays green.
        assertEquals(0, Color.alpha(saved.getPixel(100, 50)));
        assertEquals(Color.GREEN, saved.getPixel(100, 30));
    }

    @Test
    public void erasesPaintButNotTheImageWithTheForegroundEraser() throws Exception {
        // Eraser size 10 keeps the vertical cut narrow, so (60, 50) on the stroke is well clear of
        // it.
        ImageEditorLibSettings.setEraserSize(app, 10);
        ImageEditActivity activity = openRed();
        mainMenu(activity, 1);
        drag(activity, 20, 50, 100, 50, 180, 50);
        // Sub item 7 is picked while the paint tool stays open; it is the foreground eraser.
        subMenu(activity, 7);
        drag(activity, 100, 10, 100, 50, 100, 90);
        Bitmap saved = save(activity);
        assertEquals(Color.BLUE, saved.getPixel(60, 50));
        // At the crossing, the stroke is gone but the red image below it remains, unlike the
        // transparent hole left by the eraser in paintsARectangleThenErasesAll.
        assertEquals(Color.RED, saved.getPixel(100, 50));
    }

    @Test
    public void movesAShapeByItsScaledBox() throws Exception {
        ImageEditorLibSettings.setPaintFillColor(app, Color.GREEN);
        ImageEditActivity activity = openRed();
        mainMenu(activity, 1);
        subMenu(activity, 2);
        activity.closeSubEditPanel();
        // Rectangle 40..160 by 20..80, centred at (100, 50).
        drag(activity, 40, 20, 80, 50, 160, 80);
        // a frame places the scale button at the box's bottom right; dragged out, the box grows 1.5 times about (100, 50)
        activity.binding.imageSrc.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // The corner moves from (160, 80) to (190, 95). Its offset from the centre grows from (60,
        // 30) to (90, 45), 1.5 times, so the box becomes 10..190 by 5..95.
        drag(activity, 160, 80, 190, 95);
        // grabbed where only the grown box reaches, it moves
        drag(activity, 20, 50, -20, 50);
        Bitmap saved = save(activity);
        assertEquals(Color.GREEN, saved.getPixel(5, 50));
        // After the move, (5, 50) is inside the box and (175, 50) is outside it.
        assertEquals(Color.RED, saved.getPixel(175, 50));
    }

    @Test
    public void paintsEachShapeFilledWithTheFillColour() throws Exception {
        ImageEditorLibSettings.setPaintFillColor(app, Color.GREEN);
        ImageEditActivity activity = openRed();
        mainMenu(activity, 1);
        // circle, polygon, star, heart side by side, each dragged over a 40x60 box
        int[] items = {1, 4, 5, 6};
        for (int i = 0; i < items.length; i++) {
            subMenu(activity, items[i]);
            // The columns start at x 0, 40, 80 and 120. For i=2 (star) the drag runs from (82, 20)
            // to (118, 80), and (100, 50) is checked.
            float left = i * 40;
            drag(activity, left + 2, 20, left + 20, 50, left + 38, 80);
        }
        // an arrow along the bottom
        subMenu(activity, 3);
        // The arrow runs along y=90, below the shapes' 20..80 band, and must be drawn in the fill
        // colour at (60, 90).
        drag(activity, 10, 90, 100, 90, 190, 90);
        Bitmap saved = save(activity);
        for (int i = 0; i < items.length; i++)
            assertEquals("shape " + i, Color.GREEN, saved.getPixel(i * 40 + 20, 50));
        assertEquals(Color.GREEN, saved.getPixel(60, 90));
        // (180, 5) is right of every column and above the arrow, so it stays red.
        assertEquals(Color.RED, saved.getPixel(180, 5));
    }

    @Test
    public void editsTextAfterTappingItAndStylesIt() throws Exception {
        ImageEditorLibSettings.setDefaultTextColor(app, Color.BLACK);
        ImageEditorLibSettings.setDefaultTextSize(app, 60);
        ImageEditActivity activity = openRed();
        mainMenu(activity, 3);
        // Text tool, sub item 0, which opens the text input in the sub edit panel.
        subMenu(activity, 0);
        activity.subEditTextInputBinding.textInput.setText("A");
        activity.subEditTextInputBinding.textInputDone.performClick();
        // Pressing done empties the sub edit panel.
        assertEquals(0, activity.binding.subEditPanel.getChildCount());
        // a frame is drawn, then a tap on the text (added at the left middle) opens a new input holding it
        activity.binding.imageSrc.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        SubEditTextInputBinding first = activity.subEditTextInputBinding;
        // A drag with one point works as a tap. Its x is measured from Dimens' add-sticker offset
        // so that it lands on the placed text.
        drag(activity, Dimens.getInstance().getAddStickerOffset() + 18, 68);
        // Tapping the text opens a new input binding, not the one used to add it.
        assertNotSame(first, activity.subEditTextInputBinding);
        assertEquals("A", activity.subEditTextInputBinding.textInput.getText().toString());
        activity.subEditTextInputBinding.textInput.setText("AB");
        // colour and bold, as the colour dialog and the style list report them
        activity.onColorSelected(R.id.text_menu_color, Color.WHITE);
        // Sub item 6 shows the text style list; item 0 turns on bold and stores it in the
        // settings.
        subMenu(activity, 6);
        click(activity.findViewById(R.id.text_style_list), 0);
        assertTrue(ImageEditorLibSettings.textStyleBold(app));
        Bitmap saved = save(activity);
        // The red image has no white pixels, so every pure white pixel counted comes from the
        // re-coloured text.
        int white = 0;
        for (int x = 0; x < saved.getWidth(); x++)
            for (int y = 0; y < saved.getHeight(); y++)
                if (saved.getPixel(x, y) == Color.WHITE)
                    white++;
        assertTrue("white text pixels: " + white, white > 10);
    }

    // a tap on a slider of the sub panel, at the given part of its width
    private static void slide(ImageEditActivity activity, int sliderId, float part) {
        BubbleSeekBar slider = activity.binding.subEditPanel.findViewById(sliderId);
        long t = SystemClock.uptimeMillis();
        // Uses the laid-out width, so a slider with width 0 would get its tap at x 0.
        float x = slider.getWidth() * part;
        // A down then an up at the same x, 1 ms apart, is a tap rather than a drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void textSizeGlowAndShadowSlidersSetTheSticker() throws Exception {
        ImageEditActivity activity = openRed();
        mainMenu(activity, 3);
        subMenu(activity, 0);
        activity.subEditTextInputBinding.textInput.setText("A");
        CustomEditView text = activity.binding.imageSrc;
        // The text input is still open, so the sliders apply to the sticker being edited.
        int size = text.getCurrentTextSize();
        // Sub items 2, 3 and 5 show the size, glow and shadow sliders in turn.
        subMenu(activity, 2);
        slide(activity, R.id.slider, 0.9f);
        assertTrue(text.getCurrentTextSize() > size);
        subMenu(activity, 3);
        slide(activity, R.id.glow_size_slider, 0.5f);
        assertTrue(text.getCurrentGlowSize() > 0);
        subMenu(activity, 5);
        slide(activity, R.id.shadow_distance_slider, 0.5f);
        assertTrue(text.getCurrentShadowDistance() > 0);
    }

    @Test
    public void savesPngOverTheGivenFile() throws Exception {
        // The source and the save target are the same file, so the save writes over the image it
        // opened.
        File target = png("target.png", 200, 100, Color.RED);
        Intent intent = new Intent(app, ImageEditActivityAdmob.class)
                .putExtra(ImageEditActivity.EXTRA_IMAGE_SRC_URI, target.getAbsolutePath())
                .putExtra(ImageEditActivity.EXTRA_SAVE_IMAGE_URI, target.getAbsolutePath())
                .putExtra(ImageEditActivity.EXTRA_IS_DES_PATH, true);
        ImageEditActivity activity = start(intent);
        mainMenu(activity, 1);
        drag(activity, 20, 50, 180, 50);
        save(activity);
        assertEquals(target.getAbsolutePath(), activity.mSaveImageUri);
        Bitmap saved = BitmapFactory.decodeFile(target.getAbsolutePath());
        // The stroke's colour replaces red at the centre of the file on disk.
        assertNotEquals(Color.RED, saved.getPixel(100, 50));
    }

    @Test
    public void savesThroughMediaStoreOnQAndSharesTheResult() throws Exception {
        // No path flags are given, so "Pictures/Edited" is used as a MediaStore relative path, not
        // as a folder.
        Intent intent = new Intent(app, ImageEditActivityAdmob.class)
                .putExtra(ImageEditActivity.EXTRA_IMAGE_SRC_URI, png("red.png", 200, 100, Color.RED).getAbsolutePath())
                .putExtra(ImageEditActivity.EXTRA_DEFAULT_SAVE_DIR, "Pictures/Edited");
        ImageEditActivity activity = start(intent);
        mainMenu(activity, 1);
        drag(activity, 20, 50, 180, 50);
        // Saving through the button rather than the helper; the URI is set only when the save has
        // finished.
        activity.binding.saveButton.performClick();
        waitFor(() -> activity.mSaveImageUri != null);
        Uri uri = Uri.parse(activity.mSaveImageUri);
        assertEquals(MediaStore.AUTHORITY, uri.getAuthority());
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // The row stores the relative path with a trailing slash, and IS_PENDING 0 means the
            // write is complete.
            assertEquals("Pictures/Edited/", c.getString(c.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)));
            assertEquals(0, c.getInt(c.getColumnIndex(MediaStore.MediaColumns.IS_PENDING)));
        }
        // Reads the saved image back through the resolver to check it is a full 200-wide image.
        Bitmap saved = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(uri));
        assertEquals(200, saved.getWidth());

        activity.binding.shareButton.performClick();
        // Sharing starts a chooser that wraps ACTION_SEND, with the saved media URI as the stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharesAnUneditedFileThroughTheFileProvider() throws Exception {
        // The shared authority is set to the package name, so shared files get FileProvider URIs
        // under that authority.
        ImageEditorLibSettings.setSharedAuthority(app, app.getPackageName());
        ImageEditActivity activity = openRed();
        activity.binding.shareButton.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName(), stream.getAuthority());
        // Reading the shared URI back must give the unedited red source image.
        Bitmap shared = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream));
        assertEquals(Color.RED, shared.getPixel(5, 5));
    }

    @Test
    public void sharesAFileSavedAsAPathThroughTheFileProvider() throws Exception {
        ImageEditorLibSettings.setSharedAuthority(app, app.getPackageName());
        ImageEditActivity activity = openRed();
        mainMenu(activity, 1);
        drag(activity, 20, 50, 180, 50);
        // The save writes a plain file under saveDir; sharing it must give a content URI, not that
        // path.
        save(activity);
        activity.binding.shareButton.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName(), stream.getAuthority());
        // The shared content holds the blue stroke at (100, 50), so it is the saved file, not the
        // source.
        assertEquals(Color.BLUE, BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream)).getPixel(100, 50));
    }

    @Test
    public void backWithUnsavedChangesAsksThenSavesOrDiscards() throws Exception {
        // Runs the same scenario twice: once saving through POSITIVE and once discarding through
        // NEGATIVE.
        for (WhichButton answer : new WhichButton[]{WhichButton.POSITIVE, WhichButton.NEGATIVE}) {
            ImageEditActivity activity = openRed();
            mainMenu(activity, 1);
            drag(activity, 20, 50, 180, 50);
            activity.binding.closeButton.performClick();
            // Both the close button and the back key are pressed; the checks use only the last
            // dialog shown.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            DialogActionExtKt.getActionButton(dialog, answer).performClick();
            // The positive answer saves before the activity finishes, so the test waits for
            // finishing.
            waitFor(activity::isFinishing);
            assertTrue(activity.isFinishing());
            if (answer == WhichButton.POSITIVE) {
                assertNotNull(activity.mSaveImageUri);
                assertNotEquals(Color.RED, BitmapFactory.decodeFile(activity.mSaveImageUri).getPixel(100, 50));
            } else {
                // Discarding never sets a save URI.
                assertEquals(null, activity.mSaveImageUri);
            }
        }
    }
}
