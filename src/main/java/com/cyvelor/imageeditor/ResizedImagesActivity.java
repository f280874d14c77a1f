package com.cyvelor.imageeditor;

// The batch resizer's output: the same screen as the edited images, over ImageEditorSettings.getDefaulResizedtDirectory
// (a MediaStore relative path from Q, a folder below Q).
public class ResizedImagesActivity extends SavedImagesActivity
{
    @Override
    protected String getImagesRelativePath()
    {
        return ImageEditorSettings.getDefaulResizedtDirectory(this);
    }

    @Override
    protected String getImagesFolder()
    {
        return ImageEditorSettings.getDefaulResizedtDirectory(this);
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.saved_resized_images;
    }
}
