package com.ixtatia.sdk.log;

/**
 * Logger of the component. Levels: 0 error, 1 warning, 2 info, 3 debug; the id names the
 * logging component. The pattern takes its arguments as {0}, {1}, ...
 */
public interface ILogger {

	/**
	 * When args are given, a single quote in pattern escapes text and disappears.
	 */
	void log(int level, int id, String pattern, Object... args);
}
