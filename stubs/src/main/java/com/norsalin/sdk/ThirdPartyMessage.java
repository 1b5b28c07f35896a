/*
 * Stand-in for the vehicle platform SDK (not available here): a message between a component
 * and its backend, addressed by service id and function id.
 */
package com.norsalin.sdk;

import java.nio.charset.StandardCharsets;

public class ThirdPartyMessage {

    private int mServiceId;
    private int mFunctionId;
    private byte[] mPayload;

    public int getServiceId() {
        return mServiceId;
    }

    public void setServiceId(final int serviceId) {
        mServiceId = serviceId;
    }

    public int getFunctionId() {
        return mFunctionId;
    }

    public void setFunctionId(final int functionId) {
        mFunctionId = functionId;
    }

    public byte[] getPayload() {
        return mPayload;
    }

    public void setPayload(final byte[] payload) {
        mPayload = payload;
    }

    @Override
    public String toString() {
        return mServiceId + " " + mFunctionId + " "
                + (mPayload == null ? "" : new String(mPayload, StandardCharsets.UTF_8));
    }
}
