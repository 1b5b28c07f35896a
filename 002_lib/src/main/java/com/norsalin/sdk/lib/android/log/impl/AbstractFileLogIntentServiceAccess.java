package com.norsalin.sdk.lib.android.log.impl;

/**
 * Public access point to the package internal intent service implementation.
 */
public abstract class AbstractFileLogIntentServiceAccess extends AbstractFileLogIntentService {

    /**
     * Constructor. Invoked by subclass' constructor.
     *
     * @param name the name that will be given to the worker thread.
     */
    public AbstractFileLogIntentServiceAccess(final String name) {
        // Only forwards the name; this class exists so code outside the package can subclass the
        // package-private service.
        super(name);
    }

}
