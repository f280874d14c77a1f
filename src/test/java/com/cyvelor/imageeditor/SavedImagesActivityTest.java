/*
 * Tests the screens that list saved images: SavedImagesActivity over the editor's MediaStore rows,
 * ResizedImagesActivity over the resizer's, and SavedImagesAdapter over a plain folder. setUp
 * registers a MediaProvider and runs AsyncTask work inline. putImage seeds rows by writing an 8x8
 * PNG to the cache, inserting it under a relative path through addImageToMediaStore and setting
 * its modified time. Tests start a screen, select tiles by long press and taps, and press
 * bottom-bar buttons found by title. They then check the grid, the adapter's paths and selection,
 * the provider's rows and the files on disk.
 */
package com.cyvelor.imageeditor;

import static com.quadavik.imageeditorlib.TestHelper.idle;
import static com.quadavik.imageeditorlib.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.app.RemoteAction;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.quadavik.imageeditorlib.ImageEditActivity;
import com.quadavik.imageeditorlibadmob.ImageEditActivityAdmob;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesActivityTest
{
    Application app;

    @Before
    public void setUp()
    {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    // An image saved as the editor and the batch resizer save it on Q and up, modified at `seconds`.
    Uri putImage(String relativePath, int color, long seconds) throws Exception
    {
        // Every call rewrites the same src.png; only the colour differs.
        File png = new File(app.getCacheDir(), "src.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(png))
        {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Inserts the file as a MediaStore image under relativePath; the returned row uri is what
        // the screens later list.
        Uri uri = ImageEditActivityAdmob.addImageToMediaStore(null, app, png.getAbsolutePath(), relativePath);
        ContentValues values = new ContentValues();
        // DATE_MODIFIED is in seconds; the values tests pass, such as 1000 and 2000, fix the
        // newest-first order.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, seconds);
        app.getContentResolver().update(uri, values, null, null);
        return uri;
    }

    static <T extends SavedImagesActivity> T start(Class<T> cls)
    {
        T activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        // Idling lets the screen's media store query finish and fill the grid.
        idle(activity);
        return activity;
    }

    static View bottomButton(SavedImagesActivity activity, int title)
    {
        // Returns null when no shown button has this title, which multiSelectRules uses to see
        // that EDIT is hidden.
        RecyclerView list = activity.binding.bottomButtonsList;
        String text = activity.getString(title);
        for (int i = 0; i < list.getChildCount(); i++)
        {
            TextView tv = list.getChildAt(i).findViewById(R.id.gallery_button_title);
            if (text.contentEquals(tv.getText()))
            {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // Delete, then OK in the confirmation
    static void deleteSelected(SavedImagesActivity activity)
    {
        idle(activity);
        bottomButton(activity, R.string.bottom_button_delete).performClick();
        idle(activity);
        // endButton is the confirming button of the dialog the delete shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.endButton).performClick();
        idle(activity);
    }

    @Test
    public void listsEditedImagesNewestFirst() throws Exception
    {
        SavedImagesActivity empty = start(SavedImagesActivity.class);
        // Started with no rows, so the no-images view shows.
        assertEquals(View.VISIBLE, empty.binding.noImages.getVisibility());

        Uri older = putImage("Pictures/ImageEditor/", Color.RED, 1000);
        Uri newer = putImage("Pictures/ImageEditor/", Color.BLUE, 2000);
        // This newest row lies under the resized folder, so the edited-images screen must leave it
        // out.
        putImage("Pictures/ResizedImages/", Color.GREEN, 3000);
        // the open screen follows the media store
        idle(empty);
        // Two tiles now: the resized row is still excluded.
        assertEquals(2, empty.binding.imagesGird.getChildCount());

        SavedImagesActivity activity = start(SavedImagesActivity.class);
        assertEquals(View.GONE, activity.binding.noImages.getVisibility());
        assertEquals(2, activity.binding.imagesGird.getChildCount());
        // Newest first: the 2000 row leads and the 1000 row follows.
        assertEquals(newer.toString(), activity.mAdapter.getPath(0));
        assertEquals(older.toString(), activity.mAdapter.getPath(1));
    }

    @Test
    public void sharesTheSelectedImages() throws Exception
    {
        Uri a = putImage("Pictures/ImageEditor/", Color.RED, 1000);
        Uri b = putImage("Pictures/ImageEditor/", Color.BLUE, 2000);
        SavedImagesActivity activity = start(SavedImagesActivity.class);
        // The bottom bar stays hidden until something is selected.
        assertEquals(View.GONE, activity.binding.bottomButtonsList.getVisibility());

        // The long press enters multi-select with tile 0; the tap then adds tile 1.
        activity.binding.imagesGird.getChildAt(0).performLongClick();
        activity.binding.imagesGird.getChildAt(1).performClick();
        idle(activity);
        bottomButton(activity, R.string.common_share).performClick();
        idle(activity);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Both uris must be present, in either order.
        assertTrue(uris.contains(a) && uris.contains(b));
    }

    @Test
    public void deletesTheSelectedImages() throws Exception
    {
        Uri keep = putImage("Pictures/ImageEditor/", Color.RED, 1000);
        Uri gone = putImage("Pictures/ImageEditor/", Color.BLUE, 2000);
        // The file path is read now, since the row is gone after the delete.
        String goneFile = data(gone);
        SavedImagesActivity activity = start(SavedImagesActivity.class);

        // Tile 0 is the newer row, the one stamped 2000.
        activity.binding.imagesGird.getChildAt(0).performLongClick();
        deleteSelected(activity);

        try (Cursor c = app.getContentResolver().query(gone, null, null, null, null))
        {
            // The deleted uri now matches no row.
            assertEquals(0, c.getCount());
        }
        assertFalse(new File(goneFile).exists());
        // The grid drops the tile, and the adapter leaves multi-select once the delete is done.
        assertEquals(1, activity.binding.imagesGird.getChildCount());
        assertEquals(keep.toString(), activity.mAdapter.getPath(0));
        assertFalse(activity.mAdapter.isMultiCheckMode());
    }

    // MediaStore where one image belongs to another app: deleting it needs the user's consent
    public static class OtherAppsImageProvider extends MediaProvider
    {
        /**
         * Static because Robolectric creates the provider itself; the test sets it before any
         * delete.
         */
        static Uri othersImage;

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            if (uri.equals(othersImage))
            {
                // Android 12 and up require a mutability flag on a PendingIntent; the empty intent
                // only gives the action something to carry.
                PendingIntent consent = PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
                // MediaStore reports a row owned by another app this way; the RemoteAction's
                // PendingIntent is what the activity must send to ask the user.
                throw new RecoverableSecurityException(new SecurityException(), "not yours",
                    new RemoteAction(Icon.createWithResource(getContext(), R.drawable.ic_delete), "Allow", "Allow", consent));
            }
            // Every other uri is deleted as usual.
            return super.delete(uri, selection, selectionArgs);
        }
    }

    @Test
    public void aRefusedDeleteConsentStillDropsTheImagesDeletedBeforeIt() throws Exception
    {
        // Replaces the provider registered in setUp, for this test only.
        Robolectric.setupContentProvider(OtherAppsImageProvider.class, MediaStore.AUTHORITY);
        OtherAppsImageProvider.othersImage = putImage("Pictures/ImageEditor/", Color.RED, 1000);
        putImage("Pictures/ImageEditor/", Color.BLUE, 2000);
        putImage("Pictures/ImageEditor/", Color.GREEN, 3000);
        SavedImagesActivity activity = start(SavedImagesActivity.class);

        // the other app's image (oldest, last tile) is selected first, so it is deleted last
        activity.binding.imagesGird.getChildAt(2).performLongClick();
        activity.binding.imagesGird.getChildAt(0).performClick();
        activity.binding.imagesGird.getChildAt(1).performClick();
        deleteSelected(activity);
        // The consent request is started as an intent sender with request code 2.
        assertEquals(2, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // Feeds back a refusal for request 2; the grid must still drop the blue and green rows
        // removed before the exception, keeping only the other app's image.
        activity.onActivityResult(2, Activity.RESULT_CANCELED, null);
        idle(activity);
        assertEquals(1, activity.binding.imagesGird.getChildCount());
        assertEquals(OtherAppsImageProvider.othersImage.toString(), activity.mAdapter.getPath(0));
    }

    @Test
    public void tapOpensTheImageInTheEditorWhichSavesOverIt() throws Exception
    {
        Uri uri = putImage("Pictures/ImageEditor/", Color.RED, 1000);
        // the row's file is longer than the image the editor will write over it
        File file = new File(data(uri));
        // Appends 10000 zero bytes so the file is longer than the editor's output, and any tail
        // left after the save shows up in the length check below.
        try (FileOutputStream out = new FileOutputStream(file, true))
        {
            out.write(new byte[10000]);
        }
        SavedImagesActivity activity = start(SavedImagesActivity.class);

        activity.binding.imagesGird.getChildAt(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditActivityAdmob.class.getName(), intent.getComponent().getClassName());
        // The editor is told to write back to this same row.
        assertEquals(uri.toString(), intent.getStringExtra(ImageEditActivity.EXTRA_SAVE_IMAGE_URI));
        assertFalse(intent.getBooleanExtra(ImageEditActivity.EXTRA_IS_SRC_PATH, true));
        // Default true makes a missing extra fail: source and destination are both uris, not
        // paths.
        assertFalse(intent.getBooleanExtra(ImageEditActivity.EXTRA_IS_DES_PATH, true));

        // the editor opens it from MediaStore and saves over it: the same single row, modified now
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivityAdmob.class, intent).setup().get();
        // waitFor polls until the editor reports it has loaded the image.
        waitFor(editor::isReady);
        editor.findViewById(R.id.save_button).performClick();
        // Polls until the save has moved the row's modified time past 1000.
        waitFor(() -> modified(uri) > 1000);
        assertTrue(modified(uri) > 1000);
        // Equal to the length of the editor's tempQ.png in the cache: the file was cut to the new
        // image's size, and none of the 10000 appended bytes remain.
        assertEquals(new File(app.getCacheDir(), "tempQ.png").length(), file.length());
        idle(activity);
        // Still one tile with the same uri, so no second row was added.
        assertEquals(1, activity.mAdapter.getCount());
        assertEquals(uri.toString(), activity.mAdapter.getPath(0));
    }

    String data(Uri uri)
    {
        // DATA holds the file path behind the row.
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null))
        {
            // Expects the row to exist; getString on an empty cursor throws.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    long modified(Uri uri)
    {
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATE_MODIFIED}, null, null, null))
        {
            // Returns -1 for a missing row, which keeps the waitFor condition false.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Test
    public void resizedScreenListsTheResizersOutput() throws Exception
    {
        putImage("Pictures/ImageEditor/", Color.RED, 1000);
        // The resizer's default directory is passed as the relative path.
        Uri resized = putImage(ImageEditorSettings.getDefaultResizedDirectory(app), Color.BLUE, 2000);

        ResizedImagesActivity activity = start(ResizedImagesActivity.class);

        // Only the resized row shows; the edited one is left out.
        assertEquals(1, activity.binding.imagesGird.getChildCount());
        assertEquals(resized.toString(), activity.mAdapter.getPath(0));
        // The action bar carries the resized screen's title.
        assertEquals(activity.getString(R.string.saved_resized_images), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void multiSelectRules() throws Exception
    {
        putImage("Pictures/ImageEditor/", Color.RED, 1000);
        putImage("Pictures/ImageEditor/", Color.BLUE, 2000);
        SavedImagesActivity activity = start(SavedImagesActivity.class);
        MainBaseAdapter adapter = activity.mAdapter;

        // a long press starts multi-select with that image; taps then toggle
        activity.binding.imagesGird.getChildAt(1).performLongClick();
        assertTrue(adapter.isMultiCheckMode());
        assertEquals(1, adapter.getSelectedImages().size());
        // The selection holds path strings, here tile 1's.
        assertEquals(adapter.getPath(1), adapter.getSelectedImages().get(0));
        idle(activity);
        // EDIT is offered while exactly one image is selected.
        assertNotNull(bottomButton(activity, R.string.bottom_button_edit));
        activity.binding.imagesGird.getChildAt(0).performClick();
        // With tile 0 tapped too, both images are now selected.
        assertTrue(adapter.allChecked());
        idle(activity);
        // EDIT acts on one image only
        assertEquals(null, bottomButton(activity, R.string.bottom_button_edit));

        // select all / none from the toolbar
        shadowOf(activity).clickMenuItem(1);
        // Menu item 1 toggles: with all selected it clears them, then selects all again.
        assertTrue(adapter.noneChecked());
        shadowOf(activity).clickMenuItem(1);
        assertTrue(adapter.allChecked());

        // back leaves multi-select and clears the selection; the next tap edits
        activity.onBackPressed();
        assertFalse(adapter.isMultiCheckMode());
        assertTrue(adapter.noneChecked());
        // Back with a selection only leaves multi-select; the activity stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void folderAdapterBelowQ() throws Exception
    {
        // below Q the screen lists a folder: its png and jpg files, newest first; a delete removes the files
        File folder = new File(app.getCacheDir(), "folder");
        folder.mkdirs();
        File older = new File(folder, "a.png");
        File newer = new File(folder, "b.jpg");
        File other = new File(folder, "c.txt");
        for (File f : new File[]{older, newer, other})
        {
            // Empty files: even with no image data the png and jpg are listed, while c.txt is not.
            new FileOutputStream(f).close();
        }
        // setLastModified takes milliseconds: b.jpg at 2000000 is newer than a.png at 1000000.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        SavedImagesActivity activity = start(SavedImagesActivity.class);
        // The activity only serves as context for an adapter built directly over the folder path.
        SavedImagesAdapter adapter = new SavedImagesAdapter(activity, folder.getAbsolutePath());

        adapter.refreshList();
        // idle with no argument runs the pending work the refresh posted.
        idle();
        assertEquals(java.util.Arrays.asList(newer.getAbsolutePath(), older.getAbsolutePath()), adapter.getAllImages());

        // Index 0 is b.jpg, the newest.
        adapter.setChecked(0, true);
        assertEquals(java.util.Collections.singletonList(newer.getAbsolutePath()), adapter.getSelectedImages());
        // Deletes both the file and its list entry.
        adapter.deleteSelectedImages();
        assertFalse(newer.exists());
        assertEquals(java.util.Collections.singletonList(older.getAbsolutePath()), adapter.getAllImages());
    }
}
