/*
 * Stand-in for the vehicle platform SDK (not available here): the vehicle's signal service.
 * Each signal set is printed on a line "VMM <signal> <value>" and answered with success.
 */
package com.norsalin.sdk;

import com.norsalin.sdk.listener.ISetVMMIntegerSignalResponseListener;

import java.io.IOException;

public class VMMSignalServiceProxy {

    public void setIntegerSignal(final String signal, final int value,
            final ISetVMMIntegerSignalResponseListener listener) throws IOException {
        System.out.println("VMM " + signal + " " + value);
        listener.setVMMIntegerSignalResponse(0);
    }
}
