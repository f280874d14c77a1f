/*
 * Lists the resized images in place of the edited ones. Both listing sources, the MediaStore
 * relative path and the folder, return the default resized directory, and the screen gets its own
 * title.
 */
package com.cyvelor.imageeditor;

public class ResizedImagesActivity extends SavedImagesActivity
{
    @Override
    protected String getImagesRelativePath()
    {
        return ImageEditorSettings.getDefaultResizedDirectory(this);
    }

    @Override
    protected String getImagesFolder()
    {
        return ImageEditorSettings.getDefaultResizedDirectory(this);
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.saved_resized_images;
    }
}
