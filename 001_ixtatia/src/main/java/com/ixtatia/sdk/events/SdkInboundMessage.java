package com.ixtatia.sdk.events;

import com.norsalin.sdk.ThirdPartyMessage;

/**
 * A message from the backend for the component's service ids.
 */
public class SdkInboundMessage {

	/**
	 * Holds the object passed to onInboundMessage, not a copy.
	 */
	public ThirdPartyMessage message;

	public SdkInboundMessage(ThirdPartyMessage message) {
		this.message = message;
	}
}
