package com.ixtatia.sdk.log;

import java.text.MessageFormat;
import java.time.Instant;

/**
 * Writes each log line to standard output as "LOG <time> <level> <id>: <message>".
 */
public class TPLogger implements ILogger {

	private static final String[] LEVELS = { "ERROR", "WARN", "INFO", "DEBUG" };

	@Override
	public void log(int level, int id, String pattern, Object... args) {
		// Levels outside 0 to 3 print as their number, e.g. "7".
		String levelName = level >= 0 && level < LEVELS.length ? LEVELS[level] : String.valueOf(level);
		System.out.println("LOG " + Instant.now() + " " + levelName + " " + id + ": " + format(pattern, args));
	}

	/**
	 * A pattern that MessageFormat can't parse, such as an unmatched brace, is written as it is.
	 */
	private static String format(String pattern, Object... args) {
		// Without arguments the pattern is printed verbatim, so braces and quotes stay as written.
		if (args == null || args.length == 0) {
			return pattern;
		}
		try {
			return MessageFormat.format(pattern, args);
		} catch (IllegalArgumentException e) {
			return pattern;
		}
	}
}
