package com.cyvelor.common;

/**
 * Logging entry points in one- and two-argument forms for each level. Every body is empty, so
 * calls produce no output.
 */
public class _MyLog
{
    private static final boolean DEBUG = false;
    private static final boolean WRITE_FILE = false;
    private static final String TAG = "CustomDialog";
    private static final String LOG_FILE_NAME = "CustomDialog.txt";

    public static void e(String msg)
    {
    }

    public static void i(String msg)
    {
    }

    public static void v(String msg)
    {
    }

    public static void d(String msg)
    {
    }

    /**
     * The TAG parameter shadows the static field of the same name.
     */
    public static void e(String TAG, String msg)
    {
    }

    public static void i(String TAG, String msg)
    {
    }

    public static void v(String TAG, String msg)
    {
    }

    public static void d(String TAG, String msg)
    {
    }
}
