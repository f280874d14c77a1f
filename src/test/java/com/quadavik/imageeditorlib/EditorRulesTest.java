/*
 * Runs two groups of editor checks with Robolectric's native graphics. cropMask renders a
 * CropImageView shape mask into a 100x100 bitmap, and the crop test reads alpha at the centre and
 * at two corners for four shapes. The save-path test stores format 0 and then format 1, and checks
 * the paths getSavingFilePath builds for the cache case and for a given folder. It also checks the
 * MIME type chosen from a file extension.
 */
package com.quadavik.imageeditorlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.quadavik.imageeditorlib.view.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The rules the editor's jobs rest on: crop masks, where and how an image is saved
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {

    // the crop view's mask for a shape, drawn over a 100x100 image
    private static Bitmap cropMask(int menuId) {
        Application app = RuntimeEnvironment.getApplication();
        CropImageView view = new CropImageView(app);
        // Measuring at exactly 100x100 gives the view the same size as the mask bitmap and the
        // destination rect below.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.setEditMenuId(menuId);
        Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The shape is drawn over the whole bitmap, so any pixel outside it keeps the bitmap's
        // initial transparent value.
        view.drawShapeCropToDestination(new Canvas(mask), new Rect(0, 0, 100, 100), null, null);
        return mask;
    }

    /**
     * A pixel counts as kept when its alpha is non-zero, and as cut away when it is fully
     * transparent.
     */
    private static boolean kept(Bitmap mask, int x, int y) {
        return Color.alpha(mask.getPixel(x, y)) != 0;
    }

    @Test
    public void cropShapesKeepTheirInsideOnly() {
        int[] shapes = {R.id.crop_menu_rectangle, R.id.crop_menu_polygon, R.id.crop_menu_star, R.id.crop_menu_heart};
        for (int shape : shapes) {
            Bitmap mask = cropMask(shape);
            // This point near the centre must be covered by every one of the four shapes.
            assertTrue(kept(mask, 50, 55));
            // only the rectangle keeps its corners
            assertEquals(shape == R.id.crop_menu_rectangle, kept(mask, 2, 2));
            assertEquals(shape == R.id.crop_menu_rectangle, kept(mask, 97, 97));
        }
    }

    @Test
    public void savePathFollowsFormatAndTarget() {
        Application app = RuntimeEnvironment.getApplication();
        // Format 0 yields the .png paths below and format 1 the .jpg paths, so the stored format
        // alone picks the extension.
        ImageEditorLibSettings.setImageFormat(app, 0);
        // Q and later: the image is written to the cache, then handed to MediaStore
        assertEquals(app.getCacheDir() + "/tempQ.png", ImageEditorLibSettings.getSavingFilePath("Pictures/X", app, false));
        String png = ImageEditorLibSettings.getSavingFilePath("/sdcard/Edited/", app, true);
        // The folder already ends in a slash, so the no-"//" check requires the code not to add a
        // second separator.
        assertTrue(png.startsWith("/sdcard/Edited/") && !png.contains("//") && png.endsWith(".png"));
        ImageEditorLibSettings.setImageFormat(app, 1);
        assertEquals(app.getCacheDir() + "/tempQ.jpg", ImageEditorLibSettings.getSavingFilePath("Pictures/X", app, false));
        // Without a trailing slash one is expected to be added, and the name is expected to be
        // digits only, for example /sdcard/Edited/12345.jpg.
        assertTrue(ImageEditorLibSettings.getSavingFilePath("/sdcard/Edited", app, true).matches("/sdcard/Edited/\\d+\\.jpg"));
        // Only the path's extension is expected to decide the type: .jpg maps to image/jpeg and
        // .png maps to image/png.
        assertEquals("image/jpeg", ImageEditActivity.getMIMEType("/a/b.jpg"));
        assertEquals("image/png", ImageEditActivity.getMIMEType("/a/b.png"));
    }
}
