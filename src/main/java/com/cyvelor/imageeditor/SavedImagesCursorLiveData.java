/*
 * Describes a MediaStore query for images on the primary external volume whose relative path
 * contains mRelativePath, newest-modified first. The overrides supply the projection, selection,
 * arguments and sort order to the CursorLiveData base class.
 */
package com.cyvelor.imageeditor;

import android.app.Application;
import android.net.Uri;
import android.provider.MediaStore;

public class SavedImagesCursorLiveData extends CursorLiveData {

    /**
     * RELATIVE_PATH and VOLUME_EXTERNAL_PRIMARY exist only from API 29.
     */
    private static final String[] EXTERNAL_COLUMNS_Q = new String[] {
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.RELATIVE_PATH,
        MediaStore.MediaColumns.DATE_ADDED};

    private String   mRelativePath;

    public SavedImagesCursorLiveData(Application application, String relativePath)
    {
        super(application);
        mRelativePath = relativePath;
    }

    @Override
    public String[] getCursorProjection()
    {
        return EXTERNAL_COLUMNS_Q;
    }

    @Override
    public String[] getCursorSelectionArgs()
    {
        // Wrapping the path in % wildcards for the LIKE clause matches it anywhere in
        // RELATIVE_PATH. For example, "Pictures/Edit" also matches "Pictures/Editor/".
        return new String[] { "%" + mRelativePath + "%"};
    }

    @Override
    public Uri getCursorUri()
    {
        return MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    @Override
    public String getCursorSelection()
    {
        String selection = "(" + MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?)";
        return selection;
    }

    @Override
    public String getCursorSortOrder()
    {
        // Sorts on DATE_MODIFIED even though only DATE_ADDED is projected, since a sort column
        // need not be in the projection.
        return MediaStore.MediaColumns.DATE_MODIFIED + " DESC";
    }
}
