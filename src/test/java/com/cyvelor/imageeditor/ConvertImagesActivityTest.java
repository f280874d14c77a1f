/*
 * Runs ConvertImagesActivity against the platform MediaProvider registered under the MediaStore
 * authority. Source images with four colored bands are inserted into the media store, chosen
 * through a faked system picker result, and converted by pressing the first bottom button.
 * Conversion runs off the main thread, so the tests wait with TestHelper.waitFor until the
 * completion line shows. They then query the store for rows under Pictures/ResizedImages/ and
 * check each file's name, first bytes, size and pixels. Output settings are written through
 * ImageEditorSettings before the work starts, while the configuration tests go the other way, from
 * the dialog into the stored settings. A gated provider lets one test cancel while an image is
 * being read.
 */
package com.cyvelor.imageeditor;

import static com.quadavik.imageeditorlib.TestHelper.idle;
import static com.quadavik.imageeditorlib.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the resizer draws with Canvas: real pixels
@RunWith(RobolectricTestRunner.class)
public class ConvertImagesActivityTest
{
    /**
     * Compared by equality with RELATIVE_PATH, so it keeps the trailing slash the store holds.
     */
    private static final String RESIZED = "Pictures/ResizedImages/";
    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp()
    {
        // Each test starts with a fresh provider; the cancel test installs the gated one over it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    @Test
    public void picksImagesIntoTheQueueWhichSurvivesRotation() throws Exception
    {
        Uri[] sources = {addSource(40, 20), addSource(40, 20), addSource(40, 20)};
        ActivityController<ConvertImagesActivity> controller = start();
        ConvertImagesActivity activity = controller.get();

        Intent request = pick(activity, sources);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        assertTrue(request.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Three rows in the queue list, one per picked image.
        assertEquals(3, activity.binding.recyclerView.getChildCount());
        assertEquals(app.getString(R.string.images_queue_title), activity.binding.tvQueueTitle.getText().toString());
        assertEquals(2, activity.binding.bottomButtonsList.getChildCount()); // convert and add

        controller.recreate();
        // After recreation the queue is restored as the source URI strings, in pick order.
        assertEquals(queueOf(sources), controller.get().mImagesAdapter.cloneAllImages());
    }

    @Test
    public void convertsTheQueueToPngAndJpeg() throws Exception
    {
        // Option 1 resizes by percentage: 50% of 200x100 gives 100x50.
        ImageEditorSettings.setImageResizeOptions(app, 1);
        ImageEditorSettings.setImageResizePercentage(app, 50);
        ConvertImagesActivity activity = start().get();

        // Fresh install: the format the resizer encodes in is the one the file is named by (png)
        pick(activity, addSource(200, 100), addSource(200, 100));
        List<Uri> out = convert(activity);
        assertEquals(2, out.size());
        for (Uri uri : out)
            assertImage(uri, ".png", 100, 50);
        // The latest dialog is the progress dialog, left at 100 and dismissed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(View.VISIBLE, activity.binding.tvConvertComplete.getVisibility());
        // Converted images leave the queue.
        assertEquals(0, activity.mImagesAdapter.getItemCount());

        // Format 1 is jpg; quality is set to 9.
        ImageEditorSettings.setImageFormat(app, 1);
        ImageEditorSettings.setImageQuality(app, 9);
        pick(activity, addSource(200, 100));
        // Picking again hides the completion line left from the last run.
        assertEquals(View.GONE, activity.binding.tvConvertComplete.getVisibility());
        out = convert(activity);
        // resized() lists every output so far, oldest first, so the new image is the third.
        assertEquals(3, out.size());
        assertImage(out.get(2), ".jpg", 100, 50);
    }

    @Test
    public void cancelMidwayStopsAndRemovesThePartialOutput() throws Exception
    {
        Robolectric.setupContentProvider(GatedMediaProvider.class, MediaStore.AUTHORITY);
        Uri[] sources = {addSource(200, 100), addSource(200, 100), addSource(200, 100)};
        // Reading the second source blocks in openFile until the gate opens.
        GatedMediaProvider.gated = sources[1];
        ConvertImagesActivity activity = start().get();
        pick(activity, sources);

        clickBottomButton(activity, 0); // convert
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // the first image is done, the second one waits
        waitFor(() -> progress.getProgress() > 0 && GatedMediaProvider.waiting.getCount() == 0);
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(); // the dialog hands the click on through its handler
        // The gate opens after the cancel is handled, so the worker can finish its read and stop.
        GatedMediaProvider.gate.countDown();
        File temp = new File(app.getCacheDir(), "tempQ.png");
        // The temporary file going away marks the end of the worker's cleanup.
        waitFor(() -> !temp.exists());

        // Only the first image's output remains in the store.
        assertEquals(1, resized().size());
        assertFalse(progress.isShowing());
        assertEquals(View.GONE, activity.binding.tvConvertComplete.getVisibility());
        assertEquals(2, activity.mImagesAdapter.getItemCount());
        // The stored convert id reads 0 after the cancel.
        assertEquals(0, ImageEditorSettings.convertImageId(app));
    }

    @Test
    public void configurationDialogStoresTheOptions()
    {
        ConvertImagesActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.configuration);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((AppCompatSpinner) dialog.findViewById(R.id.ms_convert_image_format)).setSelection(1); // jpg
        ((AppCompatSpinner) dialog.findViewById(R.id.ms_convert_image_resize_options)).setSelection(3); // by width
        // Choosing by width makes the width field appear; the idle lets that change run.
        idle();
        ((AppCompatSpinner) dialog.findViewById(R.id.ms_convert_image_quality)).setSelection(9);
        EditText width = dialog.findViewById(R.id.et_width_edit);
        assertEquals(View.VISIBLE, width.getVisibility());
        width.setText("");
        // 99999 exceeds the limit and is replaced by the stored maximum width.
        width.setText("99999");
        int max = ImageEditorSettings.getMaxWidth(app);
        assertEquals(String.valueOf(max), width.getText().toString());

        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        idle();
        assertEquals(1, ImageEditorSettings.getImageFormat(app));
        assertEquals(9, ImageEditorSettings.getImageQuality(app));
        assertEquals(3, ImageEditorSettings.getImageResizeOptions(app));
        // The clamped value is what gets stored.
        assertEquals(max, ImageEditorSettings.getImageResizeWidth(app));
    }

    @Test
    public void configurationDialogKeepsValuesWithinLimits()
    {
        ImageEditorSettings.setImageResizeOptions(app, 1);
        ConvertImagesActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.configuration);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText percentage = dialog.findViewById(R.id.et_resize_sub_options);
        percentage.setText("");
        // The digits are typed one at a time so the field checks each edit. The fourth digit would
        // make 1000 and is dropped.
        percentage.append("1");
        percentage.append("0");
        percentage.append("0");
        percentage.append("0"); // 1000 % is refused
        assertEquals("100", percentage.getText().toString());
        percentage.setText(""); // an empty field keeps the stored value, and the user is told

        // The empty field leaves the stored percentage at 70, and a snackbar names the field and
        // its 1 to 100 range.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        idle();
        assertEquals(70, ImageEditorSettings.getImageResizePercentage(app));
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.resizer_value_not_set, app.getString(R.string.resizer_percentage), 1, 100),
                snackbar.getText().toString());
    }

    @Test
    public void eachResizeOptionGivesItsSize() throws Exception
    {
        ConvertImagesActivity activity = start().get();
        // option, percentage, width, height, ratio option -> output width, height
        int[][] cases = {
                {0, 70, 100, 100, 0, 200, 100},
                {2, 70, 100, 100, 0, 100, 100}, // stretched
                {2, 70, 100, 100, 1, 100, 100}, // cropped
                {2, 70, 100, 100, 2, 100, 100}, // fitted
                {3, 70, 100, 100, 0, 100, 50},
                {4, 70, 100, 20, 0, 40, 20},
                {5, 70, 100, 100, 0, 100, 50},
                {5, 70, 400, 400, 0, 200, 100}, // smaller than the bounds: kept
        };
        // Each row holds the settings, then the expected size. Option 0 leaves 200x100 as it is.
        // Option 3 scales to width 100 (100x50), option 4 scales to height 20 (40x20), and option
        // 5 fits inside 100x100 (100x50) but keeps images that already fit inside 400x400. results
        // keeps the bitmaps in row order, so indices 1 to 3 are the option-2 cases. In the
        // stretched one, x 12 of 100 maps to source x 24, which is in the green band.
        List<Bitmap> results = new ArrayList<>();
        for (int[] c : cases)
        {
            ImageEditorSettings.setImageResizeOptions(app, c[0]);
            ImageEditorSettings.setImageResizePercentage(app, c[1]);
            ImageEditorSettings.setImageResizeWidth(app, c[2]);
            ImageEditorSettings.setImageResizeHeight(app, c[3]);
            ImageEditorSettings.setResizeRatioOption(app, c[4]);
            pick(activity, addSource(200, 100));
            List<Uri> out = convert(activity);
            // The newest output is the last in the list.
            Bitmap bmp = assertImage(out.get(out.size() - 1), ".png", c[5], c[6]);
            results.add(bmp);
        }
        // The source's bands: green, red, blue, yellow, 50 px each
        assertEquals(Color.GREEN, results.get(1).getPixel(12, 50)); // the whole width squeezed in
        // Cropping cuts out the middle 100x100 square, source x 50 to 150, so x 12 falls at source
        // x 62, in the red band.
        assertEquals(Color.RED, results.get(2).getPixel(12, 50)); // the middle square cut out
        // Fitting scales the image to 100x50 with 25 px free above and below. (12, 50) lies inside
        // the image, at source x 24, which is green.
        assertEquals(Color.GREEN, results.get(3).getPixel(12, 50)); // the whole image, with room above and below
        // (50, 5) lies in the empty strip above the image, which is left fully transparent.
        assertEquals(0, Color.alpha(results.get(3).getPixel(50, 5)));
    }

    // The media provider as the device holds it, where reading one image waits until the test lets it go on
    public static class GatedMediaProvider extends MediaProvider
    {
        static Uri gated;
        static final CountDownLatch gate = new CountDownLatch(1);
        static final CountDownLatch waiting = new CountDownLatch(1);

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
        {
            if (uri.equals(gated) && "r".equals(mode))
            {
                waiting.countDown();
                try
                {
                    gate.await();
                }
                catch (InterruptedException e)
                {
                    throw new FileNotFoundException(e.toString());
                }
            }
            return super.openFile(uri, mode);
        }
    }

    /**
     * Builds the activity through setup() and runs queued main-thread work before returning.
     */
    private ActivityController<ConvertImagesActivity> start()
    {
        ActivityController<ConvertImagesActivity> controller = Robolectric.buildActivity(ConvertImagesActivity.class,
                new Intent(app, ConvertImagesActivity.class)).setup();
        idle();
        return controller;
    }

    // An image of four vertical bands (green, red, blue, yellow) in the media store, as the gallery holds it
    private Uri addSource(int w, int h) throws Exception
    {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        int[] colors = {Color.GREEN, Color.RED, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++)
        {
            paint.setColor(colors[i]);
            // For w 200 the band edges fall at 0, 50, 100, 150 and 200.
            canvas.drawRect(w * i / 4f, 0, w * (i + 1) / 4f, h, paint);
        }
        ContentValues values = new ContentValues();
        // Sources sit under DCIM/Camera/, so the RESIZED query never returns them.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream os = resolver.openOutputStream(uri))
        {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return uri;
    }

    // "Add", then the system picker answers with the given images
    private Intent pick(ConvertImagesActivity activity, Uri... uris)
    {
        // The add button is the last bottom button.
        clickBottomButton(activity, activity.binding.bottomButtonsList.getChildCount() - 1);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // At least one URI is needed. The first seeds the ClipData and the rest are added as
        // items.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++)
            clip.addItem(new ClipData.Item(uris[i]));
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers the picker's answer as an OK result carrying the clip data, the form in which a
        // multi-select picker returns it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        idle();
        return request;
    }

    // "Convert", then wait for the completion line; the resized images, oldest first
    private List<Uri> convert(ConvertImagesActivity activity) throws Exception
    {
        // Convert is the first bottom button.
        clickBottomButton(activity, 0);
        waitFor(() -> activity.binding.tvConvertComplete.getVisibility() == View.VISIBLE);
        return resized();
    }

    private static void clickBottomButton(ConvertImagesActivity activity, int index)
    {
        // Runs queued main-thread work before the click and again after it, so the click acts on
        // the current buttons and the work it posts has run.
        idle();
        activity.binding.bottomButtonsList.getChildAt(index).performClick();
        idle();
    }

    private List<Uri> resized()
    {
        List<Uri> uris = new ArrayList<>();
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.RELATIVE_PATH + "=?", new String[]{RESIZED}, MediaStore.MediaColumns._ID))
        {
            while (c.moveToNext())
                uris.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0)));
        }
        return uris;
    }

    private static ArrayList<String> queueOf(Uri[] uris)
    {
        ArrayList<String> list = new ArrayList<>();
        for (Uri uri : uris)
            list.add(uri.toString());
        return list;
    }

    // The file's name and its first bytes agree on the format, and it has the given size
    private Bitmap assertImage(Uri uri, String extension, int width, int height) throws Exception
    {
        // The display name must end in the expected extension.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null))
        {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0), c.getString(0).endsWith(extension));
        }
        byte[] head = new byte[2];
        try (InputStream in = resolver.openInputStream(uri))
        {
            // Two bytes are enough. For PNG the first byte is checked alone; for JPEG both bytes
            // are joined big-endian into one 16-bit value.
            assertEquals(2, in.read(head));
        }
        if (extension.equals(".png"))
            assertEquals("PNG magic", 0x89, head[0] & 0xff);
        else
            assertEquals("JPEG magic", 0xffd8, ((head[0] & 0xff) << 8) | (head[1] & 0xff));
        Bitmap bmp;
        // The stream is opened again, since the first one was partly read for the header.
        try (InputStream in = resolver.openInputStream(uri))
        {
            bmp = BitmapFactory.decodeStream(in);
        }
        // The decoded size must match the expected width and height.
        assertEquals(width, bmp.getWidth());
        assertEquals(height, bmp.getHeight());
        return bmp;
    }
}
