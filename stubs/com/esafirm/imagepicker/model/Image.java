// Stand-in for esafirm ImagePicker's model.Image (image picker library, not served by Maven Central).
package com.esafirm.imagepicker.model;

/** A picked image: its MediaStore id (-1 when it has none) and its file path (null when it has none). */
public class Image
{
    private final long id;
    private final String path;

    public Image(long id, String path)
    {
        this.id = id;
        this.path = path;
    }

    public long getId()
    {
        return id;
    }

    public String getPath()
    {
        return path;
    }
}
