package com.norsalin.sdk.lib.android.log.impl;

/**
 * Interface for a listener which will be notified when the file log configuration changes.
 */
interface IFileLogConfigListener
{
    /**
     * Called with the full new configuration; implementations replace, not merge, their settings.
     */
    void onConfigurationChanged(IFileLogConfig newConfig);
}
