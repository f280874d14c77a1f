/*
 * Checks effect rules on the library's views and helpers. Filter tests store their options through
 * ImageEditorLibSettings before building the FilterImageView that applies them to a patterned
 * bitmap. The curves test checks that MyCurvesView and BezierSpline keep their knot count and
 * order. The sticker test opens the editor activity on a saved PNG, feeds it six sticker picks
 * through onActivityResult, and checks that building a StickerMenuAdapter cuts the custom-sticker
 * folder to five files.
 */
package com.quadavik.imageeditorlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;

import com.quadavik.imageeditorlib.adapter.StickerMenuAdapter;
import com.quadavik.imageeditorlib.constants.Constants;
import com.quadavik.imageeditorlib.utils.BezierSpline;
import com.quadavik.imageeditorlib.view.MyCurvesView;
import com.quadavik.imageeditorlib.view.FilterImageView;
import com.quadavik.imageeditorlibadmob.ImageEditActivityAdmob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsRulesTest {
  /**
   * Every setting below is written and read through this application context.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  private static Bitmap pattern(int size) {
    Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < size; y++) {
      for (int x = 0; x < size; x++) {
        // Red and green rise by 5 for each step in x and y, and blue alternates between 200 and
        // 50. For example, (10,3) is rgb(50,15,50), and at size 40 the top value, 39*5 = 195,
        // stays under 255.
        bitmap.setPixel(x, y, Color.rgb(x * 5, y * 5, (x + y) % 2 == 0 ? 200 : 50));
      }
    }
    return bitmap;
  }

  private Bitmap filtered(int menuId, Bitmap bitmap) {
    FilterImageView view = new FilterImageView(context);
    view.setFilterMenuId(menuId);
    view.applyFilter(bitmap);
    // The same bitmap that was passed in is returned, so these tests rely on applyFilter writing
    // into it.
    return bitmap;
  }

  @Test
  public void filterOptionsComeFromTheSettings() {
    // motion blur of 0 % leaves the picture alone
    ImageEditorLibSettings.setMotionBlurX(context, 0f);
    // Two separately built patterns are compared, because filtered changes the bitmap it is given.
    assertTrue(pattern(40).sameAs(filtered(R.id.filter_menu_motion_blur, pattern(40))));

    // lights: centre and radius in percent of the picture
    ImageEditorLibSettings.setLightX(context, 0);
    ImageEditorLibSettings.setLightY(context, 0);
    ImageEditorLibSettings.setLightRadius(context, 50);
    Bitmap lit = filtered(R.id.filter_menu_lights, pattern(40));
    // On a 40-pixel picture a 50% radius is about 20 pixels. So pixel (1,1) near the corner centre
    // gets brighter, while (39,39), about 55 pixels away, must stay exactly as it was.
    assertTrue(Color.red(lit.getPixel(1, 1)) > Color.red(pattern(40).getPixel(1, 1)));
    assertEquals(pattern(40).getPixel(39, 39), lit.getPixel(39, 39));

    // neon: edges in the chosen colour, the rest black
    ImageEditorLibSettings.setNeonColor(context, Color.BLUE);
    ImageEditorLibSettings.setNeonThreshold(context, 10);
    // The left half is black and the right half white from column 20, so the only edge lies
    // between columns 19 and 20.
    Bitmap halves = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    halves.eraseColor(Color.BLACK);
    for (int y = 0; y < 40; y++) {
      for (int x = 20; x < 40; x++) {
        halves.setPixel(x, y, Color.WHITE);
      }
    }
    Bitmap neon = filtered(R.id.filter_menu_neon, halves);
    // The first white column is the edge and must turn the chosen blue, while the flat areas on
    // both sides go black.
    assertEquals(Color.BLUE, neon.getPixel(20, 10));
    assertEquals(Color.BLACK, neon.getPixel(5, 10));
    assertEquals(Color.BLACK, neon.getPixel(35, 10));
  }

  @Test
  public void curvesKeepTheirEndKnotsInOrder() {
    // a touch at the left end, released far outside, moves no knot
    MyCurvesView curves = new MyCurvesView(context);
    // A 190x190 layout gives the view a real size, so the touch coordinates below fall inside it.
    curves.layout(0, 0, 190, 190);
    // The finger goes down at x 2, beside the left end knot, at mid height.
    curves.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 95, 0));
    curves.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -200, 95, 0));
    // Only the two end knots remain: the down and the far-away release added no knot and removed
    // none.
    assertEquals(2, curves.getKnots(Constants.CurvesMode.RGB).length);

    // a knot past the last one goes after it
    BezierSpline spline = new BezierSpline(new BezierSpline.Knot(0, new PointF(0, 0)), new BezierSpline.Knot(5, new PointF(50, 50)));
    spline.set(9, 90, 90);
    // Ids must stay in ascending order, with the new id 9 placed after 5.
    assertEquals(Arrays.asList(0, 5, 9), spline.getAllIds());
  }

  @Test
  public void customStickerListKeepsTheFiveNewest() throws Exception {
    File src = new File(context.getCacheDir(), "rules_src.png");
    try (FileOutputStream out = new FileOutputStream(src)) {
      pattern(40).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    Intent intent = new Intent(context, ImageEditActivityAdmob.class)
        .putExtra(ImageEditActivity.EXTRA_IMAGE_SRC_URI, src.getAbsolutePath())
        .putExtra(ImageEditActivity.EXTRA_IS_SRC_PATH, true);
    ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivityAdmob.class, intent).setup().get();
    // The sticker steps below need a loaded editor, so the test polls until the activity reports
    // it is ready.
    TestHelper.waitFor(activity::isReady);
    // the sticker menu makes the custom-sticker folder
    new StickerMenuAdapter(activity);
    File dir = new File(ImageEditorLibSettings.getCustomStickerDir(activity));
    // six pictures picked as stickers: each is copied into the custom-sticker folder
    for (int i = 0; i < 6; i++) {
      // the copies are named by the clock, which Robolectric only moves when told
      ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
      activity.onActivityResult(ImageEditActivity.REQUEST_PICK_A_STICKER, Activity.RESULT_OK,
          new Intent().setData(Uri.fromFile(src)));
      // The copy is kept in a final local so the lambda can read it, and each round waits for at
      // least i + 1 files.
      int copies = i + 1;
      TestHelper.waitFor(() -> dir.list() != null && dir.list().length >= copies);
    }
    // All six copies are still there at this point, since no adapter has been built since the
    // picks.
    assertEquals(6, dir.list().length);

    int presets = 0;
    // Preset stickers are counted by reflection over the R.drawable fields whose names start with
    // sticker_preset, so the expected total follows the resources.
    for (java.lang.reflect.Field f : R.drawable.class.getDeclaredFields()) {
      if (f.getName().startsWith("sticker_preset")) {
        presets++;
      }
    }
    StickerMenuAdapter adapter = new StickerMenuAdapter(activity);
    // The expected count is the presets, plus the five newest custom stickers, plus one more item;
    // EffectsTest taps the last position to start the picker.
    assertEquals(presets + 5 + 1, adapter.getItemCount());
    // Building the adapter cut the folder from six files down to five.
    assertEquals(5, dir.list().length);
  }
}
