/*
 * Waits for the breakdown signal: on BDV_ACTIVE it hands the validator a new speed-check state,
 * ignores every other event code, and only logs on entry.
 */
package com.ixtatia.tps.events.breakdownvehicleevent;

import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.tps.TelematicsPresafe;

public class BreakdownVehicleEventValidatorStateIdle implements IBreakdownVehicleEventValidatorState {

	BreakdownVehicleEventValidator mValidator;
	ILogger mLogger;
	private final String TAG = BreakdownVehicleEventValidatorStateIdle.class.getSimpleName();
	
	public BreakdownVehicleEventValidatorStateIdle(BreakdownVehicleEventValidator validator) {
		mValidator = validator;
		mLogger = validator.getLogger();
	}
	
	@Override
	public void handleEvent(int event) {
		// A new state object is built on each activation, so the speed check starts with its own
		// fresh timer task.
		if(event == BDV_ACTIVE) {
			mValidator.changeState(new BreakdownVehicleEventValidatorStateSpeedCheck(mValidator));
		}
		
	}
	
	
	@Override
	public void onEnter() {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: enter state", TAG);
	}
	
	

}
