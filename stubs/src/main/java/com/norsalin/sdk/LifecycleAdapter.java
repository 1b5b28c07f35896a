/*
 * Stand-in for the vehicle platform SDK (not available here): the base class of a component
 * that the platform starts and stops through an SDKConnection.
 */
package com.norsalin.sdk;

public class LifecycleAdapter {

    /**
     * @param name the component's name on the platform
     */
    public LifecycleAdapter(final String name) {
    }

    public void startComponent() {
    }

    public void stopComponent() {
    }
}
