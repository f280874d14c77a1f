/*
 * Static logging entry points at verbose, debug, info and error levels, each with an overload that
 * takes a tag after the message; every body is empty, so no call has any effect or output.
 */
package com.cyvelor.imageeditor;

public class _MyLog {
    private static final boolean DEBUG = false;
    private static final boolean WRITE_FILE = false;
    private static final String LOG_FILE_NAME = "imageeditor.txt";
    private static final String TAG = "ImageEditor";

    // Logging is switched off; every method is a no-op.
    public static void v(String msg) {
    }

    public static void v(String msg, String tag) {
    }

    public static void d(String msg) {
    }

    public static void d(String msg, String tag) {
    }

    public static void i(String msg) {
    }

    public static void i(String msg, String tag) {
    }

    public static void e(String msg) {
    }

    public static void e(String msg, String tag) {
    }
}
