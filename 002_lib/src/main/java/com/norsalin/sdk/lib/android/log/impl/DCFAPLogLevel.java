package com.norsalin.sdk.lib.android.log.impl;

import android.util.Log;

/**
 * Contains the logging levels defined by the DCFAP.
 *
 * Moreover the class includes conversion methods between the DCFAP and the Android log levels as well as printing methods.
 */
public class DCFAPLogLevel {
	/** If a skilled user should act manually / The data might be corrupted */
	public static final int ERROR = 1;
	/** Something is wrong, but the system can recover */
	public static final int WARNING = 2;
	/** a long process was completed or an error was ruled out */
	public static final int INFO = 3;
	/** Technical details which are useful for debugging */
	public static final int DEBUG = 4;

	/** The default level. */
	public static final DCFAPLogLevel DEFAULT = new DCFAPLogLevel();

	/** the dcfap level. */
	public final int fLevel;

	/** The Android level. */
	public final int fAndroidLevel;

	/** Private constructor for default creation. */
	private DCFAPLogLevel() {
		fLevel = 0;
		fAndroidLevel = 0;
	}

	/**
	 * @param dcfapLevel
	 *            the level in dcfap scale
	 */
	public DCFAPLogLevel(final int dcfapLevel) {
		switch (dcfapLevel) {
		case ERROR: case WARNING: case INFO: case DEBUG: // usual cases
			fLevel = dcfapLevel;
			break;
		default: // default or unknown = no logging
			// Unknown levels fall back to 0, which means no logging; for example 7 becomes level 0
			// and Android level 0.
			fLevel = DEFAULT.fLevel;
		}
		fAndroidLevel = toAndroidLevel(fLevel);
	}

	/**
	 * converts a level in dcfap scale into the one android wants
	 * @param dcfapLevel the level in dcfap scale
	 * @return the converted android scale level
	 */
	private int toAndroidLevel(final int dcfapLevel) {
		switch (dcfapLevel) {
		case ERROR: return Log.ERROR;
		case WARNING: return Log.WARN;
		case INFO: return Log.INFO;
		// DEBUG maps to VERBOSE, the lowest Android level, so every Android message passes the
		// filter at this level.
		case DEBUG: return Log.VERBOSE;
		default:
			return DEFAULT.fAndroidLevel;
		}
	}

	/**
	 * converts a level in dcfap scale into a character to print as log level.
	 * @param dcfapLevel the level in dcfap scale
	 * @return a character to print as log level
	 */
	private char toChar(final int dcfapLevel) {
		switch(dcfapLevel) {
		case ERROR: return 'E';
		case WARNING: return 'W';
		case INFO: return 'I';
		case DEBUG: return 'D';
		default:
			return '?';
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object other) {
		if (other == this) {
			return true;
		}
		if ((other == null) || (other.getClass() != this.getClass())) {
			return false;
		}
		final DCFAPLogLevel otherLevel = (DCFAPLogLevel) other;
		// Only fLevel is compared; fAndroidLevel is derived from it and always agrees.
		return (otherLevel.fLevel == fLevel);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return toChar(fLevel) + " (" + fLevel + ")";
	}
}
