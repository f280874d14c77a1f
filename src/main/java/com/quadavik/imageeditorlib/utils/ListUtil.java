/*
 * True for a null list as well as an empty one.
 */
package com.quadavik.imageeditorlib.utils;

import java.util.List;

public class ListUtil {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
