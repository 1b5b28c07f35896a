/*
 * Stand-in for the vehicle platform SDK (not available here): receives the backend messages
 * of the service ids it is registered for.
 */
package com.norsalin.sdk.listener;

import com.norsalin.sdk.ThirdPartyMessage;

public interface InboundMessageListener {

    void onInboundMessage(ThirdPartyMessage message);
}
