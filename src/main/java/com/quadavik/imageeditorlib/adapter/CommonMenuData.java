/*
 * One menu row: a title string resource, an icon drawable resource, and the menu id reported on
 * tap.
 */
package com.quadavik.imageeditorlib.adapter;

public class CommonMenuData {
    public int mTitle;
    public int mIcon;
    public int mMenuId;

    CommonMenuData(int title, int icon, int menu) {
        mTitle = title;
        mIcon = icon;
        mMenuId = menu;
    }
}
