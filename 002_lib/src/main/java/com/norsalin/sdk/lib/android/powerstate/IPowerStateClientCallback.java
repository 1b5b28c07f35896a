/*
 * Callbacks a power-state client implements: PowerStateClient reports binding to and losing the
 * service, and the other methods carry events, suspend, wakeup and errors.
 */
package com.norsalin.sdk.lib.android.powerstate;

import com.norsalin.sdk.lib.powerstate.IPowerStateError;
import com.norsalin.sdk.lib.powerstate.IPowerStateEvent;

public interface IPowerStateClientCallback
{
	public void onPowerStateClientConnected();

	public void onPowerStateClientDisconnected();

	public void onPowerStateChanged(IPowerStateEvent event);

	public void onSuspend();

	public void onWakeup();

	public void onError(IPowerStateError error);

}
