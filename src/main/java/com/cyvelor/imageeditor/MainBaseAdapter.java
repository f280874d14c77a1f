/*
 * Declares a list of image paths with a multi-check mode: checking or toggling entries by
 * position, checking or clearing all, reading the checked paths, deleting them and reloading the
 * list.
 */
package com.cyvelor.imageeditor;

import java.util.List;

public interface MainBaseAdapter
{
    boolean allChecked();

    boolean noneChecked();

    void checkAll();

    void uncheckAll();

    List<String> getAllImages();

    int getCount();

    void setMultiCheckMode(boolean enabled);

    boolean isMultiCheckMode();

    String getPath(int pos);

    void setChecked(int pos, boolean checked);

    void toggleChecked(int pos);

    List<String> getSelectedImages();

    boolean deleteSelectedImages();

    void refreshList();
}
