/*
 * Drives the whole editor activity end to end under Robolectric's native graphics. Each test opens
 * ImageEditActivityAdmob on a PNG written to the cache. It works the main and sub menu lists,
 * sliders, the curves view, drags on the picture and sticker buttons through the helpers, then
 * saves with TestHelper.save and checks pixels of the result. All helpers read the activity field
 * set by open, so every test must call open first. Background work is drained by settle, and
 * points are given in picture pixels and scaled to view pixels before touching.
 */
package com.quadavik.imageeditorlib;

import static com.quadavik.imageeditorlib.TestHelper.save;
import static com.quadavik.imageeditorlib.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.cyvelor.common.seekbar.BubbleSeekBar;
import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.quadavik.imageeditorlib.view.MyCurvesView;
import com.quadavik.imageeditorlibadmob.ImageEditActivityAdmob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {
  /**
   * This field is set by open(Bitmap) and read by every helper, so it is null until a test opens
   * the editor.
   */
  private ImageEditActivity activity;

  @Before
  public void setUp() {
    // A media provider is registered under the MediaStore authority before each test, so
    // MediaStore calls made while saving have a provider to reach.
    Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
  }

  /** Opens the editor on a 64x48 picture whose colours differ per pixel, as the app starts it. */
  private ImageEditActivity open() throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < 48; y++) {
      for (int x = 0; x < 64; x++) {
        bitmap.setPixel(x, y, original(x, y));
      }
    }
    return open(bitmap);
  }

  private ImageEditActivity open(Bitmap bitmap) throws Exception {
    // Every open writes to this one file name and overwrites the previous picture.
    File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "effects_src.png");
    try (FileOutputStream out = new FileOutputStream(src)) {
      // PNG is lossless, so the opened picture matches the bitmap, and assertions can compare
      // against original(x, y).
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivityAdmob.class)
        .putExtra(ImageEditActivity.EXTRA_IMAGE_SRC_URI, src.getAbsolutePath())
        .putExtra(ImageEditActivity.EXTRA_IS_SRC_PATH, true);
    activity = Robolectric.buildActivity(ImageEditActivityAdmob.class, intent).setup().get();
    waitFor(() -> activity.isReady());
    return activity;
  }

  /** Lets the editor's background work (AsyncTask caches, sticker loading) finish and post its results. */
  private static void settle() throws InterruptedException {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    // The loop runs at least 30 rounds, about 300 ms, and then keeps going while the AsyncTask
    // pool has active or queued work, up to 500 rounds. For example, if the pool goes idle at
    // round 45, the loop stops at that round.
    for (int i = 0; i < 30 || (i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    // One last idle delivers whatever the final background task posted to the main thread.
    ShadowLooper.idleMainLooper();
  }

  /** Taps the item of a menu list whose title is the given string. */
  private void tapMenu(RecyclerView list, int titleRes) {
    String title = activity.getString(titleRes);
    RecyclerView.Adapter<?> adapter = list.getAdapter();
    for (int pos = 0; pos < adapter.getItemCount(); pos++) {
      // Only laid-out rows have view holders, so each position is scrolled to and laid out again,
      // at least 320x80, before it is looked up.
      list.scrollToPosition(pos);
      list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 320), View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 80), View.MeasureSpec.EXACTLY));
      list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
      RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
      if (holder != null && hasText(holder.itemView, title)) {
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
        return;
      }
    }
    // The error names the missing title when no row shows it.
    throw new AssertionError("no menu item " + title);
  }

  private static boolean hasText(View view, String text) {
    if (view instanceof TextView) {
      // contentEquals compares characters, so styled text matches a plain string with the same
      // characters.
      return text.contentEquals(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (hasText(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  /** Lays out a view at its size in the window (or a fallback size) so that touches land. */
  private static void layout(View view, int w, int h) {
    // An existing size is kept, and the fallback is used only while the view has no width or
    // height.
    int mw = view.getWidth() > 0 ? view.getWidth() : w;
    int mh = view.getHeight() > 0 ? view.getHeight() : h;
    view.measure(View.MeasureSpec.makeMeasureSpec(mw, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(mh, View.MeasureSpec.EXACTLY));
    view.layout(view.getLeft(), view.getTop(), view.getLeft() + mw, view.getTop() + mh);
  }

  /** Drags a slider of the open sub panel to its start (0) or its end (1). */
  private void slide(float fraction) {
    BubbleSeekBar bar = findView(activity.binding.subEditPanel, BubbleSeekBar.class);
    layout(bar, 200, 40);
    // The touch lands 10 pixels beyond one end, so the bar is expected to pin to its minimum or
    // maximum. Any fraction above 0 means the end.
    float x = fraction <= 0 ? -10 : bar.getWidth() + 10;
    touch(bar, MotionEvent.ACTION_DOWN, x, 10);
    touch(bar, MotionEvent.ACTION_UP, x, 10);
    ShadowLooper.idleMainLooper();
  }

  private static void touch(View view, int action, float x, float y) {
    // The down time is 0 and the event time is now; the last argument is the meta state.
    MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    view.dispatchTouchEvent(event);
    // The event came from the obtain pool, so it goes back to the pool once it has been
    // dispatched.
    event.recycle();
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T findView(View root, Class<T> type) {
    // This is a depth-first search that can return the root itself, and it returns null when no
    // view of the type exists.
    if (type.isInstance(root)) {
      return (T) root;
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        T found = findView(((ViewGroup) root).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** Drags a finger over the picture, from and to points given in picture pixels. */
  private void drag(float x0, float y0, float x1, float y1) throws InterruptedException {
    View image = activity.binding.imageSrc;
    // These scale picture pixels to view pixels. For example, a 64-pixel-wide picture shown 640
    // pixels wide gives sx 10, so picture x 5 becomes view x 50.
    float sx = image.getWidth() / (float) activity.binding.imageSrc.getBitmap().getWidth();
    float sy = image.getHeight() / (float) activity.binding.imageSrc.getBitmap().getHeight();
    // The array holds 11 points with x and y interleaved, along a straight line in ten equal
    // steps.
    float[] xy = new float[22];
    for (int i = 0; i <= 10; i++) {
      xy[2 * i] = (x0 + (x1 - x0) * i / 10) * sx;
      xy[2 * i + 1] = (y0 + (y1 - y0) * i / 10) * sy;
    }
    TestHelper.drag(activity, xy);
    // a new mosaic/blur shape makes the editor rebuild its caches in the background
    settle();
  }

  private static int original(int x, int y) {
    // Red is 40 + 3x and green is 30 + 4y, and blue flips between 220 and 60 in 2x2 blocks. For
    // example, (10,20) gives rgb(70,110,60), since 5 + 10 is odd, and at 64x48 every channel stays
    // at 229 or less.
    return Color.rgb(40 + x * 3, 30 + y * 4, (x / 2 + y / 2) % 2 == 0 ? 220 : 60);
  }

  @Test
  public void eachFilterShowsInTheSavedImage() throws Exception {
    open();
    tapMenu(activity.binding.mainMenuList, R.string.menu_main_filters);
    tapMenu(activity.subListLayoutBinding.subList, R.string.menu_filter_invert);
    Bitmap saved = save(activity);
    for (int[] xy : new int[][] {{0, 0}, {10, 20}, {63, 47}}) {
      int p = saved.getPixel(xy[0], xy[1]);
      int o = original(xy[0], xy[1]);
      // Invert is expected on each channel, so red 70 at (10,20) becomes 185.
      assertEquals(255 - Color.red(o), Color.red(p));
      assertEquals(255 - Color.green(o), Color.green(p));
      assertEquals(255 - Color.blue(o), Color.blue(p));
    }

    // Each filter is reached again through the main menu, because the sub list now shows what the
    // last tap opened.
    tapMenu(activity.binding.mainMenuList, R.string.menu_main_filters);
    tapMenu(activity.subListLayoutBinding.subList, R.string.menu_filter_gray);
    saved = save(activity);
    int p = saved.getPixel(10, 20);
    assertEquals(Color.red(p), Color.green(p));
    assertEquals(Color.green(p), Color.blue(p));

    // pixelate at its slider's largest size: 64 * 10 % = 6 pixel blocks
    tapMenu(activity.binding.mainMenuList, R.string.menu_main_filters);
    tapMenu(activity.subListLayoutBinding.subList, R.string.menu_filter_pixelate);
    slide(1);
    saved = save(activity);
    // Pixels 6 and 11 fall in the same 6-pixel block, and pixel 12 starts the next one.
    assertEquals(saved.getPixel(6, 6), saved.getPixel(11, 11));
    assertNotEquals(saved.getPixel(6, 6), saved.getPixel(12, 12));

    int[] others = {R.string.menu_filter_gotham, R.string.menu_filter_HDR, R.string.menu_filter_old_photo,
        R.string.menu_filter_sketches, R.string.menu_filter_reliefs, R.string.menu_filter_old_tv,
        R.string.menu_filter_oil_painting, R.string.menu_filter_motion_blur, R.string.menu_filter_lights,
        R.string.menu_filter_neon};
    for (int filter : others) {
      Bitmap before = saved;
      tapMenu(activity.binding.mainMenuList, R.string.menu_main_filters);
      tapMenu(activity.subListLayoutBinding.subList, filter);
      saved = save(activity);
      // The filter's name is the failure message, and each filter must change the image saved just
      // before it.
      assertFalse(activity.getString(filter), before.sameAs(saved));
    }
  }

  @Test
  public void adjustmentsShowInTheSavedImage() throws Exception {
    open();
    tapMenu(activity.binding.mainMenuList, R.string.menu_main_adjustment);
    tapMenu(activity.subListLayoutBinding.subList, R.string.menu_adjustment_saturation);
    // Saturation at 0 is what the later equal-channel check relies on. Vignette at its end is
    // expected to turn the corner pixel (0,0) black.
    slide(0);
    tapMenu(activity.subListLayoutBinding.subList, R.string.menu_adjustment_vignette);
    slide(1);
    tapMenu(activity.subListLayoutBinding.subList, R.string.menu_adjustment_curves);
    MyCurvesView curves = findView(activity.binding.subEditPanel, MyCurvesView.class);
    layout(curves, 190, 190);
    float w = curves.getWidth();
    float h = curves.getHeight();
    // Pulling the middle point up to a quarter height brightens the midtones, so the centre must
    // end up above the plain luminance.
    touch(curves, MotionEvent.ACTION_DOWN, w / 2, h / 2);
    touch(curves, MotionEvent.ACTION_MOVE, w / 2, h / 4);
    touch(curves, MotionEvent.ACTION_UP, w / 2, h / 4);
    Bitmap saved = save(activity);

    int center = saved.getPixel(32, 24);
    int o = original(32, 24);
    // These are BT.601 luma weights. At (32,24) the original is rgb(136,126,220), so lum is
    // 0.299*136 + 0.587*126 + 0.114*220, about 139.
    int lum = (int) (0.299f * Color.red(o) + 0.587f * Color.green(o) + 0.114f * Color.blue(o));
    assertEquals(Color.red(center), Color.green(center));
    assertEquals(Color.green(center), Color.blue(center));
    assertTrue(Color.red(center) > lum + 20);
    assertEquals(Color.BLACK, saved.getPixel(0, 0));
  }

  @Test
  public void mosaicBrushAndBlurCircleShowInTheSavedImage() throws Exception {
    open();
    tapMenu(activity.binding.mainMenuList, R.string.menu_main_mosaic);
    tapMenu(activity.subListLayoutBinding.subList, R.string.common_main_brush);
    settle();
    drag(5, 10, 60, 10);
    Bitmap saved = save(activity);
    // Pixel (30,10) lies on the brush stroke along row 10, and row 40 is far enough away to stay
    // untouched.
    assertNotEquals(original(30, 10), saved.getPixel(30, 10));
    assertEquals(original(30, 40), saved.getPixel(30, 40));

    tapMenu(activity.binding.mainMenuList, R.string.menu_main_blur);
    tapMenu(activity.subListLayoutBinding.subList, R.string.common_main_circle);
    settle();
    drag(15, 8, 55, 44);
    Bitmap blurred = save(activity);
    // The centre of the 15..55 by 8..44 drag is (35,26), which must change, while (2,46) lies
    // outside the circle.
    assertNotEquals(saved.getPixel(35, 26), blurred.getPixel(35, 26));
    assertEquals(saved.getPixel(2, 46), blurred.getPixel(2, 46));
  }

  /**
   * This counts every pixel of the bitmap that passes the predicate.
   */
  private static int count(Bitmap bitmap, java.util.function.IntPredicate colour) {
    int n = 0;
    for (int y = 0; y < bitmap.getHeight(); y++) {
      for (int x = 0; x < bitmap.getWidth(); x++) {
        if (colour.test(bitmap.getPixel(x, y))) {
          n++;
        }
      }
    }
    return n;
  }

  private static boolean yellow(int p) {
    return Color.red(p) > 200 && Color.green(p) > 150 && Color.blue(p) < 40;
  }

  private static boolean green(int p) {
    return Color.red(p) < 40 && Color.green(p) > 200 && Color.blue(p) < 40;
  }

  private static Bitmap gray(int w, int h) {
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    // An opaque mid gray is neither yellow nor green, so the colour counts start from zero.
    bitmap.eraseColor(0xFF808080);
    return bitmap;
  }

  private void tapPosition(RecyclerView list, int pos) {
    list.scrollToPosition(pos);
    // A 320x80 fallback layout gives the row at pos a holder that can be clicked.
    layout(list, 320, 80);
    list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    ShadowLooper.idleMainLooper();
  }

  /** Draws the edit view as a screen frame would (placing the sticker's buttons) and returns its items drawn alone. */
  private Bitmap drawn() {
    View image = activity.binding.imageSrc;
    image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
    Bitmap items = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
    // Only the edit view's items are drawn here, onto a blank bitmap of the view's size, so the
    // picture itself never adds to the counts.
    activity.binding.imageSrc.drawToDestination(new Canvas(items));
    return items;
  }

  private void touchImage(int action, float x, float y) {
    View image = activity.binding.imageSrc;
    float sx = image.getWidth() / (float) activity.binding.imageSrc.getBitmap().getWidth();
    float sy = image.getHeight() / (float) activity.binding.imageSrc.getBitmap().getHeight();
    // Touches go to parentEditView, so picture coordinates are scaled and then shifted by the
    // image view's left and top inside it.
    touch(activity.binding.parentEditView, action, image.getLeft() + x * sx, image.getTop() + y * sy);
  }

  @Test
  public void mosaicRadiusAndEachShape() throws Exception {
    Bitmap checker = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < 200; y++) {
      for (int x = 0; x < 300; x++) {
        // The 2x2 checker holds only pure white and black, so any mosaic cell that blends it gives
        // a colour that is neither.
        checker.setPixel(x, y, (x / 2 + y / 2) % 2 == 0 ? Color.WHITE : Color.BLACK);
      }
    }
    open(checker);
    tapMenu(activity.binding.mainMenuList, R.string.menu_main_mosaic);
    // The radius is set to its largest value once, before the shapes are drawn.
    tapMenu(activity.subListLayoutBinding.subList, R.string.edit_settings_radius);
    slide(1);
    settle();
    int[] shapes = {R.string.common_main_circle, R.string.common_main_rectangle, R.string.common_main_polygon,
        R.string.common_main_star, R.string.common_main_heart};
    Bitmap saved = null;
    for (int i = 0; i < shapes.length; i++) {
      if (i > 0) {
        tapMenu(activity.binding.mainMenuList, R.string.menu_main_mosaic);
        settle();
      }
      tapMenu(activity.subListLayoutBinding.subList, shapes[i]);
      // Shapes sit side by side at x 5, 65, 125, 185 and 245. Each spans 50 wide, from y 20 to 80,
      // and is checked at its centre (x0 + 25, 50).
      int x0 = 5 + 60 * i;
      drag(x0, 20, x0 + 50, 80);
      saved = save(activity);
      int p = saved.getPixel(x0 + 25, 50);
      assertTrue(activity.getString(shapes[i]), p != Color.WHITE && p != Color.BLACK);
    }
    // Point (150,150) lies below every shape, which end at y 80, so it must keep the checker
    // colour.
    assertEquals(checker.getPixel(150, 150), saved.getPixel(150, 150));
  }

  @Test
  public void presetAndPickedStickersDeleteMoveAndScale() throws Exception {
    // The permission is granted before the editor opens, and the picked-sticker step later in this
    // test needs it.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    open(gray(300, 300));
    // The offset is used as the picture coordinates of a new sticker's top left corner, where its
    // delete button sits.
    int offset = Dimens.getInstance().getAddStickerOffset();
    tapMenu(activity.binding.mainMenuList, R.string.menu_main_stickers);
    tapPosition(activity.subListLayoutBinding.subList, 0);
    // the sticker's picture loads in the background
    waitFor(() -> count(drawn(), EffectsTest::yellow) > 100);
    // the delete button at the sticker's top left corner removes it
    touchImage(MotionEvent.ACTION_DOWN, offset, offset);
    touchImage(MotionEvent.ACTION_UP, offset, offset);
    assertEquals(0, count(drawn(), EffectsTest::yellow));

    tapPosition(activity.subListLayoutBinding.subList, 0);
    waitFor(() -> count(drawn(), EffectsTest::yellow) > 100);
    // move the preset by (100, 100)
    touchImage(MotionEvent.ACTION_DOWN, offset + 40, offset + 40);
    for (int i = 1; i <= 10; i++) {
      touchImage(MotionEvent.ACTION_MOVE, offset + 40 + i * 10, offset + 40 + i * 10);
    }
    touchImage(MotionEvent.ACTION_UP, offset + 140, offset + 140);
    Bitmap moved = drawn();
    int movedYellow = count(moved, EffectsTest::yellow);
    // The sticker's old area no longer holds yellow once it has moved.
    assertFalse(yellow(moved.getPixel(offset + 20, offset + 20)));
    // the rotate/scale button at the bottom right corner, dragged outwards, makes the sticker bigger
    float corner = offset + 100 + 96;
    touchImage(MotionEvent.ACTION_DOWN, corner, corner);
    for (int i = 1; i <= 10; i++) {
      touchImage(MotionEvent.ACTION_MOVE, corner + i * 4, corner + i * 4);
    }
    touchImage(MotionEvent.ACTION_UP, corner + 40, corner + 40);
    Bitmap saved = save(activity);
    assertTrue(movedYellow > 100);
    // The drag must grow the sticker's yellow area by more than half of its count after the move.
    assertTrue(count(saved, EffectsTest::yellow) > movedYellow * 3 / 2);

    // a picture picked from the gallery is added as a sticker
    File picked = new File(activity.getCacheDir(), "picked.png");
    // The picked picture is 800x400, larger than the 300x300 picture being edited.
    Bitmap big = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
    big.eraseColor(Color.GREEN);
    try (FileOutputStream out = new FileOutputStream(picked)) {
      big.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    tapMenu(activity.binding.mainMenuList, R.string.menu_main_stickers);
    RecyclerView list = activity.subListLayoutBinding.subList;
    // The last position in the sticker list starts the image picker.
    tapPosition(list, list.getAdapter().getItemCount() - 1);
    // The editor starts the picker for a result, and the picker in turn starts the gallery. The
    // gallery's result is fed to the picker, and the picker's result intent is then handed back to
    // the editor.
    Intent pickerIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
    ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup().get();
    Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
    shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    Intent result = shadowOf(picker).getResultIntent();
    shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, result);
    waitFor(() -> count(drawn(), EffectsTest::green) > 100);
    // and it joins the custom-sticker list
    assertEquals(1, new File(ImageEditorLibSettings.getCustomStickerDir(activity)).list().length);
    saved = save(activity);
    assertTrue(count(saved, EffectsTest::green) > 100);
  }

  @Test
  public void undoneStickerIgnoresATapOnItsDeleteButton() throws Exception {
    open(gray(300, 300));
    int offset = Dimens.getInstance().getAddStickerOffset();
    tapMenu(activity.binding.mainMenuList, R.string.menu_main_stickers);
    tapPosition(activity.subListLayoutBinding.subList, 0);
    waitFor(() -> count(drawn(), EffectsTest::yellow) > 100);
    // Undo removes the sticker, so the tap on its delete button spot must do nothing, and redo has
    // to bring it back whole.
    activity.binding.undoButton.performClick();
    touchImage(MotionEvent.ACTION_DOWN, offset, offset);
    touchImage(MotionEvent.ACTION_UP, offset, offset);
    activity.binding.redoButton.performClick();
    assertTrue(count(drawn(), EffectsTest::yellow) > 100);
  }

  @Test
  public void emojiSheetAddsTheTappedEmoji() throws Exception {
    open(gray(300, 300));
    tapMenu(activity.binding.mainMenuList, R.string.menu_main_emoji);
    settle();
    Dialog sheet = ShadowDialog.getLatestDialog();
    assertTrue(sheet.isShowing());
    ViewPager pager = findView(sheet.getWindow().getDecorView(), ViewPager.class);
    assertEquals(3, pager.getCurrentItem());
    View page = null;
    for (int i = 0; i < pager.getChildCount(); i++) {
      // The page on screen is the child whose left edge equals the pager's scroll position.
      if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
        page = pager.getChildAt(i);
      }
    }
    // The first ImageView found on that page is the emoji that gets tapped.
    findView(page, ImageView.class).performClick();
    // emoji_activity_1: a #42A5F5 disc
    java.util.function.IntPredicate blue = p -> Color.red(p) == 0x42 && Color.green(p) == 0xA5 && Color.blue(p) == 0xF5;
    waitFor(() -> count(drawn(), blue) > 100);
    // The sheet must close once an emoji is tapped.
    assertFalse(sheet.isShowing());
    Bitmap saved = save(activity);
    assertTrue(count(saved, blue) > 100);
  }
}
