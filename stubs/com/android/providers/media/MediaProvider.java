// Stand-in for the host's media provider (Android's MediaStore, authority "media"), which Robolectric lacks: the images table and the image bytes behind each row.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

// Tests and the start command register it as the device holds it:
//   Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
// content://media/<volume>/images/media[/<id>]: one table for every volume ("external", "external_primary").
// Each row's bytes live in the file named by _data (external storage + relative_path + display name);
// rows still pending (is_pending = 1) are left out of a query over the whole table, as on the device.
public class MediaProvider extends ContentProvider
{
    private static final String TABLE = "images";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate()
    {
        // The table is held in an in-memory database, so its rows last only as long as this
        // provider instance, whereas the device's media store keeps them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.MediaColumns.DATA + " TEXT, "
                + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
                + MediaStore.MediaColumns.RELATIVE_PATH + " TEXT, "
                + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                + MediaStore.MediaColumns.SIZE + " INTEGER, "
                + MediaStore.MediaColumns.DATE_ADDED + " INTEGER, "
                + MediaStore.MediaColumns.DATE_MODIFIED + " INTEGER, "
                + MediaStore.MediaColumns.IS_PENDING + " INTEGER DEFAULT 0)");
        return true;
    }

    // The row id of an item Uri, -1 for the whole table; null when the Uri is not of the images table.
    private static Long idOf(Uri uri)
    {
        List<String> seg = uri.getPathSegments();
        if(seg.size() < 3 || !"images".equals(seg.get(1)) || !"media".equals(seg.get(2)))
            return null;
        if(seg.size() == 3)
            return -1L;
        try
        {
            return Long.parseLong(seg.get(3));
        }
        catch(NumberFormatException e)
        {
            return null;
        }
    }

    private static String where(long id, String selection)
    {
        String byId = id >= 0 ? MediaStore.MediaColumns._ID + "=" + id : null;
        if(byId == null)
            return selection;
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private static long now()
    {
        return System.currentTimeMillis() / 1000;
    }

    private static String extensionOf(String mimeType)
    {
        if(mimeType == null)
            return "";
        if(mimeType.equals("image/jpeg") || mimeType.equals("image/jpg"))
            return ".jpg";
        if(mimeType.equals("image/png"))
            return ".png";
        return "";
    }

    /**
     * No caller permission or ownership is checked in any method here: every caller may read,
     * change or delete any row and open any item's file. The device's media store limits each app
     * to the items it is allowed to access.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Long id = idOf(uri);
        if(id == null)
            return null;
        String sel = where(id, selection);
        if(id < 0)
            sel = MediaStore.MediaColumns.IS_PENDING + "=0" + (TextUtils.isEmpty(sel) ? "" : " AND (" + sel + ")");
        Cursor c = db.query(TABLE, projection, sel, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri)
    {
        Long id = idOf(uri);
        if(id == null)
            return null;
        if(id < 0)
            return "vnd.android.cursor.dir/image";
        try(Cursor c = db.query(TABLE, new String[]{MediaStore.MediaColumns.MIME_TYPE}, where(id, null), null, null, null, null))
        {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        Long tableId = idOf(uri);
        if(tableId == null || tableId >= 0)
            return null;
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        File root = Environment.getExternalStorageDirectory();
        String data = v.getAsString(MediaStore.MediaColumns.DATA);
        if(data != null)
        {
            // A file already written (below Q): its folder and name make the row.
            File file = new File(data);
            if(!v.containsKey(MediaStore.MediaColumns.DISPLAY_NAME))
                v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            String parent = file.getParent() == null ? "" : file.getParent() + "/";
            String rootPath = root.getAbsolutePath() + "/";
            if(!v.containsKey(MediaStore.MediaColumns.RELATIVE_PATH) && parent.startsWith(rootPath))
                v.put(MediaStore.MediaColumns.RELATIVE_PATH, parent.substring(rootPath.length()));
        }
        else
        {
            String relativePath = v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            if(TextUtils.isEmpty(relativePath))
                relativePath = Environment.DIRECTORY_PICTURES + "/";
            if(!relativePath.endsWith("/"))
                relativePath += "/";
            v.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            String name = v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            if(TextUtils.isEmpty(name))
                name = String.valueOf(System.currentTimeMillis());
            String ext = extensionOf(v.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            if(!name.contains("."))
                name += ext;
            File dir = new File(root, relativePath);
            File file = new File(dir, name);
            int n = 1;
            while(file.exists())
            {
                int dot = name.lastIndexOf('.');
                String stem = dot > 0 ? name.substring(0, dot) : name;
                file = new File(dir, stem + " (" + n++ + ")" + (dot > 0 ? name.substring(dot) : ""));
            }
            v.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        File file = new File(v.getAsString(MediaStore.MediaColumns.DATA));
        if(!v.containsKey(MediaStore.MediaColumns.DATE_ADDED))
            v.put(MediaStore.MediaColumns.DATE_ADDED, now());
        if(!v.containsKey(MediaStore.MediaColumns.DATE_MODIFIED))
            v.put(MediaStore.MediaColumns.DATE_MODIFIED, file.exists() ? file.lastModified() / 1000 : now());
        v.put(MediaStore.MediaColumns.SIZE, file.length());
        long id = db.insert(TABLE, null, v);
        if(id < 0)
            return null;
        Uri item = ContentUris.withAppendedId(uri, id);
        notifyChange(item);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        Long id = idOf(uri);
        if(id == null)
            return 0;
        ContentValues v = new ContentValues(values);
        if(id >= 0 && !v.containsKey(MediaStore.MediaColumns.DATE_MODIFIED))
        {
            // The bytes may have changed: the row takes the file's time and size, as a scan would.
            String data = dataOf(id);
            if(data != null && new File(data).exists())
            {
                File file = new File(data);
                v.put(MediaStore.MediaColumns.DATE_MODIFIED, Math.max(file.lastModified() / 1000, now()));
                v.put(MediaStore.MediaColumns.SIZE, file.length());
            }
        }
        int rows = db.update(TABLE, v, where(id, selection), selectionArgs);
        if(rows > 0)
            notifyChange(uri);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        Long id = idOf(uri);
        if(id == null)
            return 0;
        String sel = where(id, selection);
        try(Cursor c = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, sel, selectionArgs, null, null, null))
        {
            while(c.moveToNext())
            {
                if(c.getString(0) != null)
                    new File(c.getString(0)).delete();
            }
        }
        int rows = db.delete(TABLE, sel, selectionArgs);
        if(rows > 0)
            notifyChange(uri);
        return rows;
    }

    // A change is told to observers of both names of the primary volume, as on the device.
    private void notifyChange(Uri uri)
    {
        List<String> seg = uri.getPathSegments();
        for(String volume : new String[]{MediaStore.VOLUME_EXTERNAL, MediaStore.VOLUME_EXTERNAL_PRIMARY})
        {
            Uri.Builder builder = uri.buildUpon().path(volume);
            for(String s : seg.subList(1, seg.size()))
                builder.appendPath(s);
            getContext().getContentResolver().notifyChange(builder.build(), null);
        }
    }

    private String dataOf(long id)
    {
        try(Cursor c = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, where(id, null), null, null, null, null))
        {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        Long id = idOf(uri);
        String data = id == null || id < 0 ? null : dataOf(id);
        if(data == null)
            throw new FileNotFoundException("No item at " + uri);
        File file = new File(data);
        int pfdMode = ParcelFileDescriptor.parseMode(mode);
        if((pfdMode & ParcelFileDescriptor.MODE_WRITE_ONLY) != 0)
        {
            File dir = file.getParentFile();
            if(dir != null && !dir.exists())
                dir.mkdirs();
        }
        return ParcelFileDescriptor.open(file, pfdMode);
    }
}
