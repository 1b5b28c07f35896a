package com.ixtatia.sdk.listeners;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkInboundMessage;
import com.norsalin.sdk.ThirdPartyMessage;
import com.norsalin.sdk.listener.InboundMessageListener;

/**
 * The platform's inbound listener: posts each backend message as a sticky SdkInboundMessage.
 */
public class IncomingMessageListener implements InboundMessageListener {

	private final IEventBus mTpEventBus;

	public IncomingMessageListener(IEventBus tpEventBus) {
		mTpEventBus = tpEventBus;
	}

	@Override
	public void onInboundMessage(ThirdPartyMessage message) {
		mTpEventBus.postSticky(new SdkInboundMessage(message));
	}
}
