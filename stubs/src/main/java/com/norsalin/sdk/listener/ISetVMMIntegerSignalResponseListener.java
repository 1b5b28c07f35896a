/*
 * Stand-in for the vehicle platform SDK (not available here): told the result of setting a
 * vehicle signal, 0 for success.
 */
package com.norsalin.sdk.listener;

public interface ISetVMMIntegerSignalResponseListener {

    void setVMMIntegerSignalResponse(int result);
}
