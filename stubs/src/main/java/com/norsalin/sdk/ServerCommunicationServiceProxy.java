/*
 * Stand-in for the vehicle platform SDK (not available here): the platform's link to the
 * backend. Each outgoing message is printed on a line "SERVER <service id> <function id>
 * <payload>"; a backend message is handed to the inbound listeners of its service id.
 */
package com.norsalin.sdk;

import com.norsalin.sdk.listener.ISendMessageResponseListener;
import com.norsalin.sdk.listener.InboundMessageListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServerCommunicationServiceProxy {

    private final Map<Integer, List<InboundMessageListener>> mInboundListeners = new ConcurrentHashMap<>();

    public void sendMessage(final ThirdPartyMessage message, final ISendMessageResponseListener listener)
            throws IOException {
        System.out.println("SERVER " + message);
        listener.sendMessageResponse(0);
    }

    public void addInboundMessageListener(final int serviceId, final InboundMessageListener listener) {
        mInboundListeners.computeIfAbsent(serviceId, id -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeInboundMessageListener(final int serviceId, final InboundMessageListener listener) {
        final List<InboundMessageListener> listeners = mInboundListeners.get(serviceId);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * A message from the backend: handed to every listener registered for its service id.
     *
     * @return the number of listeners that received it
     */
    public int receiveMessage(final ThirdPartyMessage message) {
        final List<InboundMessageListener> listeners = mInboundListeners.get(message.getServiceId());
        if (listeners == null) {
            return 0;
        }
        for (final InboundMessageListener listener : listeners) {
            listener.onInboundMessage(message);
        }
        return listeners.size();
    }
}
