package com.ixtatia.sdk.eventbus;

/**
 * The component's event bus: the SDK posts vehicle signals on it as sticky events, and the
 * component's parts post their own results.
 */
public interface IEventBus {

	void register(Object subscriber);

	void unregister(Object subscriber);

	/**
	 * Sticky: the last event of each class is kept for subscribers that register later.
	 */
	void postSticky(Object event);
}
