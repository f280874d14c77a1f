/*
 * Builds a small folder tree under the emulated external storage. It then opens the folder picker
 * (SelDirActivity) or the file picker (SelFileActivity) with intent extras and clicks list entries
 * by their shown name. The path label and the "path" extra of the result intent show where
 * navigation ended. Entries may be plain names or Pairs whose first value is the name, so lookups
 * handle both.
 */
package com.cyvelor.common.customdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelDirActivityTest
{
    private File root;

    @Before
    public void setUp() throws Exception
    {
        // Each mkdirs and createNewFile must report true, so these entries must not exist yet.
        root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "Pictures/Trips").mkdirs());
        assertTrue(new File(root, "Docs/sub").mkdirs());
        assertTrue(new File(root, "Docs/notes.txt").createNewFile());
        assertTrue(new File(root, "Docs/photo.png").createNewFile());
    }

    /**
     * Returns the adapter position of the entry called name, comparing a Pair's first value or
     * else the item itself. Returns -1 when nothing matches.
     */
    private static int indexOf(ListView list, String name)
    {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            Object item = list.getAdapter().getItem(i);
            if (name.equals(item instanceof Pair ? ((Pair<?, ?>) item).first : item))
                return i;
        }
        return -1;
    }

    private static void click(ListView list, String name)
    {
        int index = indexOf(list, name);
        // The position doubles as the row id and no row view is passed; a missing name clicks
        // position -1.
        list.performItemClick(null, index, index);
    }

    @Test
    public void picksAFolderAndFileName()
    {
        // The extras give the starting folder and the default file name; RESULT_CLASS_NAME names
        // the picker itself.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra(SelDirActivity.DEFAULT_FOLDER, new File(root, "Pictures").getAbsolutePath())
                .putExtra(SelDirActivity.DEFAULT_NAME, "out.png")
                .putExtra(SelDirActivity.RESULT_CLASS_NAME, SelDirActivity.class.getName());
        SelDirActivity activity = Robolectric.buildActivity(SelDirActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.sel_dir_file_list);
        // The ".." entry heads the list.
        assertEquals(0, indexOf(list, ".."));
        click(list, "Trips");
        assertEquals(new File(root, "Pictures/Trips").getAbsolutePath(), ((TextView) activity.findViewById(R.id.sel_dir_path)).getText().toString());
        activity.findViewById(R.id.sel_dir_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result path is the chosen folder joined with the default name: Pictures/Trips plus
        // out.png.
        assertEquals(new File(root, "Pictures/Trips/out.png").getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));

        // a blank file name is refused; without a default name only the folder is picked
        SelDirActivity blank = Robolectric.buildActivity(SelDirActivity.class, new Intent(intent).putExtra(SelDirActivity.DEFAULT_NAME, "x")).setup().get();
        ((TextView) blank.findViewById(R.id.sel_dir_file_name)).setText("");
        // The name field was cleared, so OK shows a toast asking for a name and leaves the
        // activity open.
        blank.findViewById(R.id.sel_dir_ok).performClick();
        assertFalse(blank.isFinishing());
        assertEquals(blank.getString(R.string.sel_dir_specify_file_name), ShadowToast.getTextOfLatestToast());

        Intent folderOnly = new Intent(intent);
        folderOnly.removeExtra(SelDirActivity.DEFAULT_NAME);
        SelDirActivity folder = Robolectric.buildActivity(SelDirActivity.class, folderOnly).setup().get();
        // ".." from Pictures climbs to the storage root. With no default name, the result is that
        // folder alone.
        click(folder.findViewById(R.id.sel_dir_file_list), "..");
        folder.findViewById(R.id.sel_dir_ok).performClick();
        assertEquals(root.getAbsolutePath(), shadowOf(folder).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void picksAFileThroughTheExtensionFilter()
    {
        // The filter is a colon-separated list of extensions. notes.txt is hidden, while the
        // folder sub is still listed.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra(SelFileActivity.FILE_EXT_FILTER, "png:jpg")
                .putExtra(SelFileActivity.INIT_FILE_FOLDER, new File(root, "Docs").getAbsolutePath())
                .putExtra(SelFileActivity.RESULT_CLASS_NAME, SelFileActivity.class.getName());
        SelFileActivity activity = Robolectric.buildActivity(SelFileActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.sel_dir_file_list);
        assertEquals(-1, indexOf(list, "notes.txt"));
        assertTrue(indexOf(list, "sub") >= 0);
        // Clicking a matching file finishes the picker at once with the file's full path.
        click(list, "photo.png");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(root, "Docs/photo.png").getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));

        SelFileActivity cancel = Robolectric.buildActivity(SelFileActivity.class, intent).setup().get();
        cancel.findViewById(R.id.sel_dir_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
    }

    @Test
    public void goingUpPastTheFilesystemRootLeadsBackToStorage()
    {
        // Starts one level above storage. depth counts the names in that path, and the loops click
        // ".." depth + 1 times, one more than it takes to reach the filesystem root. For a start
        // folder of /a/b (depth 2), three clicks go to /a, then to /, then past the root.
        File outside = root.getParentFile();
        int depth = outside.toPath().getNameCount();
        SelDirActivity dirs = Robolectric.buildActivity(SelDirActivity.class,
                new Intent().putExtra(SelDirActivity.DEFAULT_FOLDER, outside.getAbsolutePath())).setup().get();
        ListView list = dirs.findViewById(R.id.sel_dir_file_list);
        for (int i = 0; i <= depth; i++)
            click(list, "..");
        // Past the root, the folder picker comes back to the storage root.
        assertEquals(root.getAbsolutePath(), ((TextView) dirs.findViewById(R.id.sel_dir_path)).getText().toString());

        SelFileActivity files = Robolectric.buildActivity(SelFileActivity.class,
                new Intent().putExtra(SelFileActivity.INIT_FILE_FOLDER, outside.getAbsolutePath())).setup().get();
        list = files.findViewById(R.id.sel_dir_file_list);
        for (int i = 0; i <= depth; i++)
            click(list, "..");
        // The file picker instead lists a device storage entry first.
        assertEquals(0, indexOf(list, files.getString(R.string.device_storage)));
    }

    @Test
    public void aFolderThatCannotBeListedStillLeadsBack()
    {
        SelFileActivity activity = Robolectric.buildActivity(SelFileActivity.class,
                new Intent().putExtra(SelFileActivity.INIT_FILE_FOLDER, new File(root, "Docs").getAbsolutePath())).setup().get();
        ListView list = activity.findViewById(R.id.sel_dir_file_list);
        // The folder is deleted after it was listed, so entering it finds nothing to list.
        assertTrue(new File(root, "Docs/sub").delete());   // gone since it was listed
        click(list, "sub");
        // ".." still leads back to Docs.
        click(list, "..");
        assertEquals(new File(root, "Docs").getAbsolutePath(), ((TextView) activity.findViewById(R.id.sel_dir_path)).getText().toString());
    }
}
