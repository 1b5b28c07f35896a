/*
 * Receives FileLogProvider's zip result: the zip file, or null when none was produced.
 */
package com.norsalin.sdk.lib.android.log.impl;

import java.io.File;

interface IProvisionFinishedListener
{
    void onProvisionFinished(final File providedFile);
}
