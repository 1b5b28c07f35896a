package com.ixtatia.tps.events.breakdownvehicleevent;

import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.services.IVmmSignalService;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.IUuidUtility;
import com.ixtatia.tps.utilities.ReliabilityInformation;

import java.util.TimerTask;

/**
 * State entered after the speed check passes; the object itself is the expiry timer task,
 * scheduled once on entry and cancelled on leaving early.
 */
public class  BreakdownVehicleEventValidatorStateDetected extends TimerTask implements IBreakdownVehicleEventValidatorState{
	private final String TAG = BreakdownVehicleEventValidatorStateDetected.class.getSimpleName();
	BreakdownVehicleEventValidator mValidator;
	IVmmSignalService mVmmSignalService;
	IServerCommunicationService mServerCommunicationService;
	IHSNMessageFactory mHSNMessageFactory;
	ITimeUtility mTimeUtility;
	private IUuidUtility mUuidUtility;
	ILogger mLogger;
	/**
	 * Follow-up messages go out at 80% of the remaining validity, so each update lands before the
	 * previous one would lapse.
	 */
	private final double TPS_UPDATE_PROPORTION_PERCENTAGE = 0.8;
	/**
	 * Kept across follow-ups so every update and the final cancellation carry the same id; cleared
	 * only after cancellation.
	 */
	private String mUuid = null;
	long mEventUpdateTimerValue;
	SendEventUpdateTimerTask mSendEventUpdate;
	NoneActiveMonitorTask mNoneActiveMonitorTask;
	
	public BreakdownVehicleEventValidatorStateDetected(BreakdownVehicleEventValidator validator) {
		mValidator = validator;
		mVmmSignalService = validator.getVmmSignalService();
		mServerCommunicationService = validator.getServerCommunicationService();
		mHSNMessageFactory = mValidator.getHSNMessageFactory();
		mTimeUtility = validator.getTimeUtility();
		mUuidUtility = validator.getUuidUtility();
		mLogger = validator.getLogger();
	}

	/**
	 * A moved-away event ends the event at once; a none-active event arms a timeout that a later
	 * not-active event disarms.
	 */
	@Override
	public void handleEvent(int event) {
		//Cancel the Event;

		if(event == BDV_VEHICLEMOVEDAWAY) {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: vehicle moved away", TAG);
			changeStateToIdle();
			if(mNoneActiveMonitorTask!=null)
				mNoneActiveMonitorTask.cancel();
		}
		//if event is BDV None Active, start none active monitoring
		else if (event == BDV_NONEACTIVE) {
			// A fresh task is created on each call because a TimerTask cannot be scheduled twice;
			// the previous one is cancelled first, so only the newest can end the event.
			if(mNoneActiveMonitorTask!=null)
				mNoneActiveMonitorTask.cancel();
			startNoneActiveTimerTask();
		} 
		//canceling the non-active timer now
		else if(event ==BDV_NOTACTIVE && mNoneActiveMonitorTask!=null) {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: cancel none active timer", TAG);
			mNoneActiveMonitorTask.cancel();
		}
		
	}	
	
	
	/**
	 * If no signal becomes active within TMIN2, the task ends the event and returns to Idle.
	 */
	private void startNoneActiveTimerTask() {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: start no signal active timer, duration {1}", TAG, mValidator.getThresholds().getTPS_C2X_BDV_VALID_TMIN2_ms());
		mNoneActiveMonitorTask = new NoneActiveMonitorTask();
		mValidator.getTimeUtility().schedule(mNoneActiveMonitorTask, mValidator.getThresholds().getTPS_C2X_BDV_VALID_TMIN2_ms());
	}

	
	@Override
	public void onEnter() {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: enter state ", TAG);
		// Must run before sendHSNM, which stamps the message with the detection time set here.
		mValidator.setBDVDetectionTimeandDistance();

		sendHSNM();
		setEDFHint();
	
		// Seeds the update interval; startUpdateTimerTask scales it down each time it runs.
		mEventUpdateTimerValue = mValidator.getEventValidityDuration();
		
		//start the update and expiration timer task
		startUpdateTimerTask();
		startExpiryTimerTask();
	}
	
	
	/*
	 * Send the HSNM to Server.
	 */
	private void sendHSNM() {
		// Only the first message of an event draws a new id; follow-ups reuse it.
		if(mUuid == null) {
			mUuid = mUuidUtility.getRandomUuid().toString();
		}
		mServerCommunicationService.sendHSNM(mHSNMessageFactory.createHSNMessage(ReliabilityInformation.TPS_CAUSECODE_BREAKDOWNVEHICLE, mUuid,false,mValidator.getBDVDetectionTime()).toJsonString());
	}
	
	
	/*
	 * send the HSNM cancellation message to Server with the same uuid
	 */
	private void sendCancellationHSNMandResetEDF() {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: send cancellation", TAG);
		// Same id as the original message with the cancel flag set, so the server can match the
		// cancellation to it.
		mServerCommunicationService.sendHSNM(mHSNMessageFactory.createHSNMessage(ReliabilityInformation.TPS_CAUSECODE_BREAKDOWNVEHICLE, mUuid,true,mValidator.getBDVDetectionTime()).toJsonString());
		// Hint 250 replaces the hint 1 set on detection.
		mVmmSignalService.setDrvHint(IVmmSignalService.TPS_EDF_DRV_HINT_IDLE);
		mUuid = null;
	}
	
	/*
	 * Set the DRVHint to EDF. Once the hazard is detected.
	 */
	private void setEDFHint() {
		mVmmSignalService.setDrvHint(IVmmSignalService.TPS_EDF_DRV_HINT_BREAKDOWNVEHICLE);
	}
	
	
	/*
	 * start the timer to start sending the follow up HSNMs
	 */
	private void startUpdateTimerTask() {
		// A new task is needed for every round, since a TimerTask instance runs at most once.
		mSendEventUpdate = new SendEventUpdateTimerTask();
		// The interval shrinks geometrically: 10000 ms gives 8000, then 6400, then 5120 and so on,
		// until the value is 1 or less and no further update is scheduled.
		mEventUpdateTimerValue = (long)(TPS_UPDATE_PROPORTION_PERCENTAGE * mEventUpdateTimerValue);
		if(mEventUpdateTimerValue > 1) {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: event update timer started with timer value {1}", TAG,mEventUpdateTimerValue);
			mValidator.getTimeUtility().schedule(mSendEventUpdate, mEventUpdateTimerValue);
		}
	}
	
	/*
	 * Start the expiration timer, once the expiration time task completes. Change the state to Idle
	 * and send Cancellation HSNM to server
	 */
	private void startExpiryTimerTask() {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: event expiration timer started with timer value {1}", TAG,mValidator.getThresholds().getTPS_C2X_BDV_VALID_TMAX_ms());
		// Schedules this object, so run() below is the expiry handler.
		mValidator.getTimeUtility().schedule(this, mValidator.getThresholds().getTPS_C2X_BDV_VALID_TMAX_ms());
	}
	
	/*
	 * This code is executed once the expiry timer expires.
	 */
	@Override
	public void run() {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: event validity expired", TAG);
		// The pending follow-up and none-active timeout must be stopped first, or they could send
		// another message after the cancellation.
		mSendEventUpdate.cancel();
		if(mNoneActiveMonitorTask!=null)
			mNoneActiveMonitorTask.cancel();
		sendCancellationHSNMandResetEDF();
		mValidator.changeState(new BreakdownVehicleEventValidatorStateIdle(mValidator));
		
	}
	
	/*
	 * Change the state to Idle. and do reset all timers and inform server via cancellation
	 */
	private void changeStateToIdle() {
		// Cancels this object's own expiry timer so run() cannot repeat the cancellation and state
		// change.
		cancel();
		mSendEventUpdate.cancel();
		sendCancellationHSNMandResetEDF();
		mValidator.changeState(new BreakdownVehicleEventValidatorStateIdle(mValidator));
	}
	
	/*
	 * Update Timer task implementation class. On execution, it sends the follow-up HSNM and again schedules
	 * a Timer task to send follow up HSNM
	 */
	class SendEventUpdateTimerTask extends TimerTask {
		
		@Override
		public void run() {
			sendHSNM();
			startUpdateTimerTask();
		}
	}
	
	/*
	 * Fires when no signal became active in time; ends the event and returns to Idle.
	 */
	class NoneActiveMonitorTask extends TimerTask {

		@Override
		public void run() {
			changeStateToIdle();
		}	
	}
	
}
