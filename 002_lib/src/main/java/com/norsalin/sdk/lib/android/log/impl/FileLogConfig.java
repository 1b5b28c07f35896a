package com.norsalin.sdk.lib.android.log.impl;

/**
 * Implementation of {@link IFileLogConfig}. When created, it records the system time as the start of logging.
 */
class FileLogConfig implements IFileLogConfig {
	/**
	 * Default config with logging disabled.
	 **/
	static final IFileLogConfig DEFAULT = new FileLogConfig();

	/** The log level used for filtering. */
	private final DCFAPLogLevel fDcfapLogLevel;

	/** The start of logging in seconds since the beginning of 1970 (utc). */
	private final long fLoggingStarted;

	/** How much the log is allowed to grow. */
	public final int fLogSizeKilobytes;

	/** How long logging is allowed. */
	public final int fLogDurationSeconds;

	/**
	 * @see #FileLogConfig(int, int, int, long)
	 *
	 * @param dcfapLevel the log filtering dcfapLogLevel
	 * @param logSizeKilobytes the max allowed size of all logs
	 * @param logDurationSeconds how long the logging is allowed. zero means infinite logging
	 */
	public FileLogConfig(final int dcfapLevel, final int logSizeKilobytes, final int logDurationSeconds) {
		this(dcfapLevel, logSizeKilobytes, logDurationSeconds, currentTimeSeconds());
	}

	/**
	 * Full constructor.
	 *
	 * @param dcfapLevel the log filtering dcfapLogLevel
	 * @param logSizeKilobytes the max allowed size of all logs
	 * @param logDurationSeconds how long the logging is allowed. zero means infinite logging
	 * @param loggingStarted the dateandtime of logging start at the time in seconds since the beginning of 1970 (utc).
	 */
	@SuppressWarnings("boxing")
	FileLogConfig(final int dcfapLevel, final int logSizeKilobytes, final int logDurationSeconds, final long loggingStarted) {
		fDcfapLogLevel = new DCFAPLogLevel(dcfapLevel);
		fLogSizeKilobytes = clampLogSize(logSizeKilobytes);
		fLogDurationSeconds = logDurationSeconds;
		fLoggingStarted = loggingStarted;
	}

	/** Private constructor for default creation. */
	private FileLogConfig() {
		// Level 0 disables logging; the size 0 is clamped to 100 kilobytes and duration 0 means it
		// never expires.
		this(DCFAPLogLevel.DEFAULT.fLevel, 0, 0, 0);
	}

	/** @return the log level */
	DCFAPLogLevel getDcfapLogLevel() {
		return fDcfapLogLevel;
	}

	/** @return the start of logging in seconds since the beginning of 1970 (utc) */
	long getLoggingStarted() {
		return fLoggingStarted;
	}

	/**
	 * @param logSizeKilobytes the size that the logs will always have
	 * @return the same or a saner size
	 */
	private int clampLogSize(int logSizeKilobytes) {
		// 100 kb
		int minValKb = 100;
		// 2 times 50 mb
		int maxValKb = 2 * 50 * 1024;
		// Clamps to the range 100 to 102400 kilobytes; for example 50 becomes 100 and 200000
		// becomes 102400.
		return Math.max(minValKb, Math.min(maxValKb, logSizeKilobytes));
	}

	/** @return the current time in seconds (utc, elapsed since jan, 1st, 1970) */
	private static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("FileLogConfig [fDcfapLogLevel="); buffer.append(fDcfapLogLevel); //$NON-NLS-1$
		buffer.append(" fLogSizeKilobytes="); buffer.append(fLogSizeKilobytes); //$NON-NLS-1$
		buffer.append(" fLogDurationSeconds="); buffer.append(fLogDurationSeconds); //$NON-NLS-1$
		buffer.append("]"); //$NON-NLS-1$
		return buffer.toString();
	}

	/** {@inheritDoc} */
	@Override
	public boolean filterPasses(final int androidLogLevel) {
		// Android levels grow with severity, so a message passes when it is at least as severe as
		// the configured level.
		return (androidLogLevel >= fDcfapLogLevel.fAndroidLevel);
	}

	/** {@inheritDoc} */
	@Override
	public boolean loggingEnabled() {
		// Level 0, used by DEFAULT and unknown levels, always disables logging.
		return (fDcfapLogLevel.fLevel > 0 && !hasExpired());
	}

	/** {@inheritDoc} */
	@Override
	public boolean canExpire() {
		return (fLogDurationSeconds > 0);
	}

	/** {@inheritDoc} */
	@Override
	public boolean hasExpired() {
		if (!canExpire()) {
			return false;
		}
		return (0 == expiresInSeconds());
	}

	/** {@inheritDoc} */
	@Override
	public long expiresInSeconds() {
		// Example: started at 1000, duration 60, now 1030 gives 30 seconds left; any past time is
		// clamped to 0.
		final long expiresInSeconds = (fLoggingStarted + fLogDurationSeconds - currentTimeSeconds());
		return (expiresInSeconds < 0) ? 0 : expiresInSeconds;
	}

	/** {@inheritDoc} */
	@Override
	public int getLogSizeKilobytes() {
		return fLogSizeKilobytes;
	}
}
