package com.norsalin.sdk.lib.android.log;

import com.norsalin.sdk.lib.android.log.impl.FileLogWrapperAccess;

/**
 * Logging facade of the SDK: each call goes to logcat ({@link android.util.Log}) and to the
 * file logger with the same Android level. Before the SDK is initialized the file logger throws.
 */
public final class Log
{
    private Log()
    {
    }

    public static void d(final String tag, final String msg)
    {
        log(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void d(final String tag, final String msg, final Throwable tr)
    {
        log(android.util.Log.DEBUG, tag, msg, tr);
    }

    public static void i(final String tag, final String msg)
    {
        log(android.util.Log.INFO, tag, msg, null);
    }

    public static void i(final String tag, final String msg, final Throwable tr)
    {
        log(android.util.Log.INFO, tag, msg, tr);
    }

    public static void w(final String tag, final String msg)
    {
        log(android.util.Log.WARN, tag, msg, null);
    }

    public static void w(final String tag, final String msg, final Throwable tr)
    {
        log(android.util.Log.WARN, tag, msg, tr);
    }

    public static void e(final String tag, final String msg)
    {
        log(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(final String tag, final String msg, final Throwable tr)
    {
        log(android.util.Log.ERROR, tag, msg, tr);
    }

    public static String getStackTraceString(final Throwable tr)
    {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * Writes to logcat first, so the line is not lost when the file logger throws.
     */
    private static void log(final int level, final String tag, final String msg, final Throwable tr)
    {
        // Without a throwable the file logger gets the shorter call.
        if (tr == null) {
            android.util.Log.println(level, tag, msg);
            // An exception from the file logger propagates to the caller of d, i, w or e.
            FileLogWrapperAccess.getLogger().log(level, tag, msg);
        } else {
            // logcat has no throwable argument here, so the stack trace is appended to the
            // message. The file logger gets the throwable itself.
            android.util.Log.println(level, tag, msg + '\n' + getStackTraceString(tr));
            FileLogWrapperAccess.getLogger().log(level, tag, msg, tr);
        }
    }
}
