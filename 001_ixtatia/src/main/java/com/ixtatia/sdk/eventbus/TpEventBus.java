package com.ixtatia.sdk.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * IEventBus over greenrobot's EventBus; one default instance serves the SDK and the component.
 */
public class TpEventBus implements IEventBus {

	/**
	 * Events without subscribers are normal here (sticky values wait for their subscribers), so
	 * they are neither logged nor reposted as NoSubscriberEvent.
	 */
	private static final TpEventBus DEFAULT = new TpEventBus(
			EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build());

	private final EventBus mEventBus;

	/**
	 * Private, so DEFAULT is the only instance.
	 */
	private TpEventBus(EventBus eventBus) {
		mEventBus = eventBus;
	}

	public static IEventBus getDefault() {
		return DEFAULT;
	}

	@Override
	public void register(Object subscriber) {
		mEventBus.register(subscriber);
	}

	@Override
	public void unregister(Object subscriber) {
		mEventBus.unregister(subscriber);
	}

	/**
	 * greenrobot keeps only the latest sticky event per class, replacing the previous one, and
	 * delivers it to sticky subscribers that register later.
	 */
	@Override
	public void postSticky(Object event) {
		mEventBus.postSticky(event);
	}
}
