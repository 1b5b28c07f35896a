/*
 * Runs the scheduled tasks of one component part on a single java.util.Timer thread named after
 * that part. Because it is a daemon thread, it does not keep the JVM running.
 */
package com.ixtatia.sdk.utilities;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ITimeUtility over a java.util.Timer whose daemon thread carries the given name.
 */
public class TimeUtility implements ITimeUtility {

	private final Timer mTimer;

	public TimeUtility(String name) {
		mTimer = new Timer(name, true);
	}

	@Override
	public void schedule(TimerTask task, long delay) {
		mTimer.schedule(task, delay);
	}

	@Override
	public void schedule(TimerTask task, long delay, long period) {
		mTimer.schedule(task, delay, period);
	}

	@Override
	public void cancel() {
		// After this call, the Timer throws IllegalStateException on any further schedule call.
		mTimer.cancel();
	}

	@Override
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
