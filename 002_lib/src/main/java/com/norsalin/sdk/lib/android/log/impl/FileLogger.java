/*
 * Formats each accepted log call as one pipe-separated text line and hands it to an IFileWriter.
 * Each log overload first asks the current IFileLogConfig whether the level passes, and drops the
 * call otherwise. onConfigurationChanged swaps that config in place; FileLogWrapper calls it when
 * settings change. The Throwable-bearing overloads add the stack trace text to the message, so
 * such an entry spans several lines and only the first carries the prefix.
 */
package com.norsalin.sdk.lib.android.log.impl;

import com.norsalin.sdk.lib.android.log.Log;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Implementation of the FileLogging generating one log entry per message. Implemented with a configurable delegate writing it to the file on disk,
 * allowing the FileWriter implementation to be replaced more easily.
 */
class FileLogger implements IFileLogger, IFileLogConfigListener
{
    /**
     * Shared and mutable; getTimestampFormatted switches its time zone on each call, so it is
     * used only while holding its lock.
     */
    private static final SimpleDateFormat LOG_FILE_TS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final char SEPARATOR = '|';
    private final IFileWriter fFileWriter;
    private IFileLogConfig fConfig;

    public FileLogger(final IFileWriter fileWriter, final IFileLogConfig currentConfig)
    {
        fFileWriter = fileWriter;
        fConfig = currentConfig;
    }

    private void writeFileLog(final int level, final String tag, final String message)
    {
        // The initial capacity of 200 is only a size hint; longer lines grow the buffer.
        final StringBuffer buffer = new StringBuffer(200);
        final char levelChar = levelToChar(level);
        final Thread currentThread = Thread.currentThread();

        // The resulting layout is level|local [UTC=utc]|thread id|thread name|tag| message. For
        // example, WARN on thread 12 named main with tag Net gives "W|<local>
        // [UTC=<utc>]|12|main|Net| timeout".
        buffer.append(levelChar);
        buffer.append(SEPARATOR);
        buffer.append(getTimestampFormatted());
        buffer.append(SEPARATOR);
        buffer.append(currentThread.getId());
        buffer.append(SEPARATOR);
        buffer.append(currentThread.getName());
        buffer.append(SEPARATOR);
        buffer.append(tag);
        buffer.append(SEPARATOR);
        buffer.append(' ');
        buffer.append(message);
        buffer.append('\n');

        fFileWriter.write(buffer.toString());
    }

    private String getTimestampFormatted()
    {
        final StringBuffer timestamp = new StringBuffer();
        // One calendar reading is formatted twice, so the local and UTC parts show the same
        // instant.
        final GregorianCalendar cal = new GregorianCalendar();

        synchronized (LOG_FILE_TS_FORMAT) {
            // The default zone is read on each call, so a device time zone change shows up in the
            // next entry.
            final TimeZone localTimezone = TimeZone.getDefault();
            LOG_FILE_TS_FORMAT.setTimeZone(localTimezone);

            timestamp.append(LOG_FILE_TS_FORMAT.format(cal.getTime()));
            timestamp.append(" [UTC=");

            final TimeZone utcTimezone = TimeZone.getTimeZone("UTC");
            LOG_FILE_TS_FORMAT.setTimeZone(utcTimezone);
            timestamp.append(LOG_FILE_TS_FORMAT.format(cal.getTime()) + "]");
        }

        return timestamp.toString();
    }

    /**
     * Maps the android.util.Log priority constants to one letter; any other value, such as 0,
     * becomes '?'.
     */
    private char levelToChar(final int androidLogLevel)
    {
        switch (androidLogLevel) {
        case android.util.Log.DEBUG:
            return 'D';

        case android.util.Log.INFO:
            return 'I';

        case android.util.Log.WARN:
            return 'W';

        case android.util.Log.ERROR:
            return 'E';

        case android.util.Log.VERBOSE:
            return 'V';

        case android.util.Log.ASSERT:
            return 'A';

        default:
            return '?';
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.Throwable)
     */
    @Override
    public void log(final int level, final String tag, final Throwable tr)
    {
        if (fConfig.filterPasses(level)) {
            final String fileLogMessage = Log.getStackTraceString(tr);
            writeFileLog(level, tag, fileLogMessage);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.String)
     */
    @Override
    public void log(final int level, final String tag, final String message)
    {
        if (fConfig.filterPasses(level)) {
            writeFileLog(level, tag, message);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.String,
     * java.lang.Throwable)
     */
    @Override
    public void log(final int level, final String tag, final String message, final Throwable tr)
    {
        if (fConfig.filterPasses(level)) {
            // The message comes first, then a newline, then the stack trace text.
            final String fileLogMessage = message + '\n' + Log.getStackTraceString(tr);
            writeFileLog(level, tag, fileLogMessage);
        }
    }

    @Override
    public void onConfigurationChanged(final IFileLogConfig newConfig)
    {
        // Only replaces the reference; entries already written keep the old filter result.
        fConfig = newConfig;
    }
}
