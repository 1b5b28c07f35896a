/*
 * Public entry points forwarding to the package-private FileLogWrapper singleton, for getting the
 * logger and starting or stopping file logging.
 */
package com.norsalin.sdk.lib.android.log.impl;

import android.content.Context;

public final class FileLogWrapperAccess
{
    public static IFileLogger getLogger()
    {
        return FileLogWrapper.getLogger();
    }

    public static void initFileLogging(final Context appContext)
    {
        FileLogWrapper.initFileLogging(appContext);
    }

    public static void stopFileLogging()
    {
        FileLogWrapper.stopFileLogging();
    }
}
