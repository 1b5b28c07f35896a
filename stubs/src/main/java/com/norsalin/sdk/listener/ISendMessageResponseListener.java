/*
 * Stand-in for the vehicle platform SDK (not available here): told the result of a sent
 * message, 0 for success.
 */
package com.norsalin.sdk.listener;

public interface ISendMessageResponseListener {

    void sendMessageResponse(int result);
}
