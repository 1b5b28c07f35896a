/*
 * Stand-in for the vehicle platform SDK (not available here): the connection of components to
 * the platform; start and stop run the components' lifecycle.
 */
package com.norsalin.sdk.base;

import com.norsalin.sdk.LifecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class SDKConnection {

    private final List<LifecycleAdapter> mComponents = new ArrayList<>();

    public void add(final LifecycleAdapter component) {
        mComponents.add(component);
    }

    public void start() {
        for (final LifecycleAdapter component : mComponents) {
            component.startComponent();
        }
    }

    public void stop() {
        for (final LifecycleAdapter component : mComponents) {
            component.stopComponent();
        }
    }
}
