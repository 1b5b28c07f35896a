/*
 * Holds the validator in a speed check for a set duration after the breakdown signal turns active.
 * Entering the state schedules this object as a timer task, and if it runs, the validator moves to
 * the detected state. A speed report above VMIN, or a BDV_NOTACTIVE event, cancels that task first
 * and returns to idle, so the pending run cannot move to detected afterwards.
 */
package com.ixtatia.tps.events.breakdownvehicleevent;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkVehicleSpeed;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.tps.TelematicsPresafe;

import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class BreakdownVehicleEventValidatorStateSpeedCheck extends TimerTask implements IBreakdownVehicleEventValidatorState{

	BreakdownVehicleEventValidator mValidator;
	ILogger mLogger;
	private final String TAG = BreakdownVehicleEventValidatorStateSpeedCheck.class.getSimpleName();
	private IEventBus mTpEventBus;
	
	public BreakdownVehicleEventValidatorStateSpeedCheck(BreakdownVehicleEventValidator validator) {
		mValidator = validator;
		mLogger = validator.getLogger();
		mTpEventBus = validator.getEventBus();
		// Registering in the constructor means speed reports reach onData from the moment the
		// state is built, even before onEnter schedules the timer.
		mTpEventBus.register(this);
	}
	
	@Override
	public void handleEvent(int event) {
		//Cancel the Event; change state to Idle and reset all timers
		if(event == BDV_NOTACTIVE) {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: cancel speed monito timer and change state to Idle", TAG);
			cancel();
			mValidator.changeState(new BreakdownVehicleEventValidatorStateIdle(mValidator));
		}
		
	}

	
	/*
	 * starts monitoring the speed of the vehicle.
	 */
	@Override
	public void onEnter() {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}:enter state, monitor speed for duration {1} ms ", TAG,mValidator.getSpeedMonitorDuration());
		mValidator.getTimeUtility().schedule(this, mValidator.getSpeedMonitorDuration());
	}
	
	@Subscribe
	public void onData(SdkVehicleSpeed sdkVehicleSpeed) {
		handleVehicleSpeed(sdkVehicleSpeed.speed, sdkVehicleSpeed.timestamp);
	}

	private void handleVehicleSpeed(float speed, long timeStamp) {
		// The test is strict: with a VMIN of 10 km/h, a speed of 10.0 keeps monitoring and 10.5
		// ends it.
		if(speed > mValidator.getThresholds().getTPS_C2X_BDV_VALID_VMIN_kmph()) {
			//Cancel the speed monitoring timer and change state to BreakdownVehicleEventValidatorStateIdle
			cancel();

			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: vehicle speed {1} > VMIN {2}", TAG,speed,mValidator.getThresholds().getTPS_C2X_BDV_VALID_VMIN_kmph());
			mValidator.changeState(new BreakdownVehicleEventValidatorStateIdle(mValidator));
		}
	}
	
	@Override
	public void run() {
		mValidator.changeState(new BreakdownVehicleEventValidatorStateDetected(mValidator));		
	}
}
