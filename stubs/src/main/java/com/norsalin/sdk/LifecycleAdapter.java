/*
 * Stand-in for the vehicle platform SDK (not available here): the base class of a component
 * that the platform starts and stops through an SDKConnection.
 */
package com.norsalin.sdk;

public class LifecycleAdapter {

    private final String mName;

    public LifecycleAdapter(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void startComponent() {
    }

    public void stopComponent() {
    }
}
