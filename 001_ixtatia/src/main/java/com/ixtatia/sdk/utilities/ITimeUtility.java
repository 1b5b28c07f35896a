package com.ixtatia.sdk.utilities;

import java.util.TimerTask;

/**
 * Clock and timer of a component part.
 */
public interface ITimeUtility {

	void schedule(TimerTask task, long delay);

	void schedule(TimerTask task, long delay, long period);

	/**
	 * Cancels every scheduled task; no task can be scheduled afterwards.
	 */
	void cancel();

	/**
	 * Milliseconds since the epoch; TimeUtility returns System.currentTimeMillis.
	 */
	long currentTimeMillis();
}
