package com.norsalin.sdk.lib.android.log.impl;

import android.content.Context;

/**
 * Singleton implementation for the FileLogging class. Offers a singleton instance which can be set up statically in advance. This circumvents the
 * issue with too many log requests at program start, where no file configuration has been set up yet.<br/>
 * <br/>
 * Clients of this class will always receive the same instance, although the underlying implementation may (and likely will) switch as the
 * configuration changes.
 */
class FileLogWrapper implements IFileLogger, IFileLogConfigListener
{
    /**
     * Created eagerly so getLogger() can hand out one instance before any initialization.
     */
    private static final FileLogWrapper INSTANCE = new FileLogWrapper();
    private IFileLogger fCurrentFileLogger;

    private CrashReporter fCrashReporter;
    private FileWriter fFileWriter;
    private FileLogProvider fFileProvider;
    private FileLogConfigExpirationHandler fExpirationHandler;

    private Context fAppContext;

    private boolean fInitialized;

    private FileLogWrapper()
    {
        // Until prepareInit runs, every log call throws IllegalStateException.
        fCurrentFileLogger = new FileLoggerNotInitializedStub();
        fInitialized = false;
    }

    public static IFileLogger getLogger()
    {
        return INSTANCE;
    }

    public static void initFileLogging(final Context appContext)
    {
        INSTANCE.init(appContext);
    }

    /**
     * Builds the writer and handlers without a configuration; file logging stays off until
     * onConfigurationChanged is called.
     */
    public static void initFileLoggingDependencies(final Context appContext)
    {
        if (appContext == null) {
            return;
        }

        INSTANCE.prepareInit(appContext);
        INSTANCE.initDependencies(appContext, null);
    }

    public static void stopFileLogging()
    {
        INSTANCE.stop();
    }

    FileLogProvider getFileLogProvider()
    {
        return fFileProvider;
    }

    boolean isInitialized()
    {
        return fInitialized;
    }

    /**
     * Order matters: FileLogFiles must exist before the cleaner and the writer use its paths, and
     * cleanup runs before the writer reopens the log file.
     */
    private void init(final Context appContext)
    {
        if (appContext == null) {
            return;
        }

        prepareInit(appContext);
        checkCleanupJob(appContext);

        final IFileLogConfig persistent = FileLogPreferences.readPersistentConfiguration(appContext);
        if (persistent != null) {
            initDependencies(appContext, persistent);
        }
    }

    /**
     * Runs once; later calls, with any config, are ignored while fInitialized is true.
     */
    private void initDependencies(final Context appContext, final IFileLogConfig config)
    {
        if (!fInitialized) {
            fCrashReporter = new CrashReporter();
            fFileWriter = new FileWriter();
            fFileProvider = new FileLogProvider();
            fExpirationHandler = new FileLogConfigExpirationHandler(INSTANCE);
            FileLogIntent.register(appContext);

            fAppContext = appContext;

            if (null != config) {
                // fInitialized is still false here, so the config just read from preferences is
                // not stored again.
                onConfigurationChanged(config);
            }

            fInitialized = true;
        }
    }

    private void prepareInit(final Context appContext)
    {
        if (!FileLogFiles.isInitialized()) {
            FileLogFiles.init(appContext);
        }

        // Exact class test: only the not-initialized stub is replaced, never a live FileLogger or
        // a disabled stub.
        if (fCurrentFileLogger.getClass() == FileLoggerNotInitializedStub.class) {
            setFileLogger(new FileLoggerStub());
        }
    }

    /**
     * CLEAN_LOGS cleans logs and zip, CLEAN_ZIP only the zip; any other stored value throws. The stored job
     * is not reset here.
     */
    private boolean checkCleanupJob(final Context context)
    {
        boolean answer;

        final int job = FileLogPreferences.getCleanupJob(context);
        final FileLogCleaner cleaner = FileLogCleaner.getInstance(context);

        if (job == FileLogCleaner.NO_JOB) {
            answer = true;
        } else if (job == FileLogCleaner.CLEAN_LOGS) {
            answer = cleaner.cleanLogs();
            answer &= cleaner.cleanZip();
        } else if (job == FileLogCleaner.CLEAN_ZIP) {
            answer = cleaner.cleanZip();
        } else {
            throw new IllegalStateException();
        }
        return answer;
    }

    /**
     * Leaves the wrapper not initialized, so that a later init rebuilds what is released here.
     */
    private void stop()
    {
        if (!fInitialized) {
            return;
        }

        setFileLogger(null);
        fFileWriter.close();

        fFileWriter = null;

        fExpirationHandler.stop();
        fExpirationHandler = null;

        fCrashReporter = null;

        FileLogIntent.unregister();
        fInitialized = false;
    }

    private synchronized void setFileLogger(final IFileLogger logger)
    {
        // Null means logging off: the silent stub is used, never a null reference.
        fCurrentFileLogger = (logger != null) ? logger : new FileLoggerStub();
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.Throwable)
     */
    @Override
    public void log(final int level, final String tag, final Throwable tr)
    {
        fCurrentFileLogger.log(level, tag, tr);
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.String)
     */
    @Override
    public void log(final int level, final String tag, final String message)
    {
        fCurrentFileLogger.log(level, tag, message);
    }

    /*
     * (non-Javadoc)
     * @see com.norsalin.sdk.lib.android.log.impl.IFileLogger#log(int, java.lang.String, java.lang.String,
     * java.lang.Throwable)
     */
    @Override
    public void log(final int level, final String tag, final String message, final Throwable tr)
    {
        fCurrentFileLogger.log(level, tag, message, tr);
    }

    @Override
    public void onConfigurationChanged(final IFileLogConfig newConfig)
    {
        // Swaps the logger only on a state change, so an existing FileLogger keeps its instance
        // and just receives the new config below.
        if (newConfig.loggingEnabled() && !newConfig.hasExpired()) {
            if (!(fCurrentFileLogger instanceof FileLogger)) {
                setFileLogger(new FileLogger(fFileWriter, newConfig));
            }
        } else {
            if (!(fCurrentFileLogger instanceof FileLoggerStub)) {
                setFileLogger(null);
            }
        }

        if (fCurrentFileLogger instanceof IFileLogConfigListener) {
            final IFileLogConfigListener logger = (IFileLogConfigListener) fCurrentFileLogger;
            logger.onConfigurationChanged(newConfig);
        }

        // The writer must see the config too: it opens or closes the stream and applies the size
        // limit.
        fFileWriter.onConfigurationChanged(newConfig);
        fExpirationHandler.onConfigurationChanged(newConfig);

        // Persisted only after initialization, so startup replays of the stored config are not
        // rewritten.
        if (fInitialized) {
            FileLogPreferences.storeConfiguration(fAppContext, (FileLogConfig) newConfig);
        }
    }
}
