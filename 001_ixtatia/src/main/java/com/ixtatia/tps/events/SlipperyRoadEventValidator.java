/*
 * Detects a slippery road from the ABS2 activity signal, one tell-tale lamp state, vehicle speed
 * and odometer, and reports it as a driver hint plus a server message. A check runs on each
 * tell-tale event. Another check runs one second after ABS2 turns active, unless an inactive ABS2
 * event cancels it first. The check passes when the speed is above TPS_SR_VMIN_kmph and ABS2 is
 * active or the lamp is at its top state, and when the time-or-distance gate since the last
 * detection is open. A detection then stores the time and odometer reading, which closes the gate.
 */
package com.ixtatia.tps.events;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkABS2ActiveState;
import com.ixtatia.sdk.events.SdkTellTalesState;
import com.ixtatia.sdk.events.SdkTotalVehicleDistanceDriven;
import com.ixtatia.sdk.events.SdkVehicleSpeed;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.services.IVmmSignalService;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.IUuidUtility;
import com.ixtatia.tps.utilities.ReliabilityInformation;
import com.ixtatia.tps.utilities.SlipperyRoadThresholds;
import com.ixtatia.tps.utilities.ThresholdData;
import com.ixtatia.tps.utilities.ThresholdInformation;
import com.norsalin.sdk.TellTaleList;

import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class SlipperyRoadEventValidator {

	/**
	 * Position in the tell-tale list of the one lamp whose state is used.
	 */
	private static final int TPS_SR_TELL_TALE_STATE_INDEX = 2;
	private static final int TPS_SR_TELLTALESTATE_MAX = 2;
	private static final int TPS_SR_ABS2_ACTIVE_STATE_MAX = 1;
    ILogger mLogger;
	private ITpsServiceProvider mServiceProvider;
	private ITimeUtility mTimeUtility;
	private IVmmSignalService mVmmSignalService;
	/**
	 * Per instance, and replaced by each ThresholdData post.
	 */
	private SlipperyRoadThresholds mSlipperyRoadThresholds = null;
	private int mABS2ActiveState;
	private int mTellTalesState;
	private float mVehicleSpeed;
	private long mTotalVehicleDistance;
	/**
	 * Together with the next field, marks the last detection for the gate; -1000 lets a first
	 * detection pass the distance test whenever DWAIT is below the odometer plus 1000.
	 */
	private long mSRDetectionTime = 0;
	private long mSRDetectionDistance = -1000;
	private IServerCommunicationService mServerCommunicationService;
	private IHSNMessageFactory mHsnMessagefactory;

	/**
	 * Latest scheduled one-second check, kept so an inactive ABS2 event can cancel it; it is never
	 * reset to null, so later cancels may act on a spent task.
	 */
	private MonitorABS2ActiveStateSignal mMonitorABS2ActiveStateSignal = null;

	private IUuidUtility mUuidUtility;
	private IEventBus mTpEventBus;
	private static final String TAG = SlipperyRoadEventValidator.class.getSimpleName();

	public SlipperyRoadEventValidator(ILogger logger, ITpsServiceProvider serviceProvider,
									  ITimeUtility timeUtility, IUuidUtility uuidUtility, IEventBus tpEventBus, IHSNMessageFactory hsnMessageFactory) {
        mLogger = logger;
		mUuidUtility = uuidUtility;
		mServiceProvider = serviceProvider;
		mHsnMessagefactory = hsnMessageFactory;
		mServerCommunicationService = (IServerCommunicationService) mServiceProvider
				.getService(IServerCommunicationService.class);
		mVmmSignalService = (IVmmSignalService) mServiceProvider
				.getService(IVmmSignalService.class);
		mTimeUtility = timeUtility;
		mTpEventBus = tpEventBus;
		// Sticky signals delivered on register may come before ThresholdData, so the thresholds
		// published so far are taken first.
		onThresholdInformationUpdate(mServiceProvider.getThresholdInformationProvider().getThresholdInformation());
		mTpEventBus.register(this);
	}

    @Subscribe(sticky = true)
    public void onData(SdkABS2ActiveState sdkABS2ActiveState) {
        handleABS2ActiveState( sdkABS2ActiveState.state, sdkABS2ActiveState.timestamp );
    }

	@Subscribe(sticky = true)
	public void onData(SdkTellTalesState sdkTellTalesData) {
		handleTellTalesState(sdkTellTalesData.tellTales, sdkTellTalesData.timeStamp);
	}

	@Subscribe(sticky = true)
	public void onData(SdkVehicleSpeed sdkVehicleSpeed) {
		handleVehicleSpeed(sdkVehicleSpeed.speed, sdkVehicleSpeed.timestamp);
	}

	@Subscribe(sticky = true)
	public void onData( SdkTotalVehicleDistanceDriven sdkTotalVehicleDistanceDriven ) {
		handleTotalVehicleDistance( sdkTotalVehicleDistanceDriven.totalDiatance, sdkTotalVehicleDistanceDriven.timeStamp );
	}

	/**
	 * Updates the thresholds taken in the constructor; priority 1 delivers them ahead of the
	 * signal handlers of a post.
	 */
	@Subscribe(sticky = true, priority = 1)
	public void onData(ThresholdData thresholdInformationData) {
		onThresholdInformationUpdate(
				thresholdInformationData.thresholdInformation
		);
	}

	private void handleVehicleSpeed(float speed, long timestamp) {
		mVehicleSpeed = speed;
	}

	private void handleTotalVehicleDistance( long totalVehicleDistance, long timestamp ) {
		mTotalVehicleDistance = totalVehicleDistance;
	}

    private void handleTellTalesState(TellTaleList tellTales, long timestamp) {
		// Only entry 2's state is kept, and a check runs on every tell-tale event whether or not
		// that state changed.
		mTellTalesState = tellTales.get(TPS_SR_TELL_TALE_STATE_INDEX).getState();
		checkSlipperyRoadState();
	}

	private void handleABS2ActiveState(int state, long timestamp) {
		mABS2ActiveState = state;

		// An active ABS2 event does not check at once; the check runs a second later, so an
		// inactive report within that second suppresses it.
		if(mABS2ActiveState == TPS_SR_ABS2_ACTIVE_STATE_MAX){
			mMonitorABS2ActiveStateSignal = new MonitorABS2ActiveStateSignal();
			mTimeUtility.schedule(mMonitorABS2ActiveStateSignal, 1000L);

			mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, "{0}: monitoring ABS2Active signal for 1 second", TAG );
		} else {
			if(mMonitorABS2ActiveStateSignal != null){
				mMonitorABS2ActiveStateSignal.cancel();
				mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, "{0}: cancelling MonitorABS2ActiveStateSignal timer task", TAG );
			}
		}
	}

	private void onThresholdInformationUpdate( ThresholdInformation thresholdInformation ) {
		mSlipperyRoadThresholds = thresholdInformation.getSlipperyRoadThresholds();
	}

	class MonitorABS2ActiveStateSignal extends TimerTask {

		public void run() {
			checkSlipperyRoadState();
		}

	}

	/**
	 * Reached from the event bus thread and from the timer thread, so it is synchronized: only one
	 * of them can pass the gate for a detection.
	 */
	private synchronized void checkSlipperyRoadState(){

		mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, "{0}: VehicleSpeed {1}, Threshold Speed {2} ", TAG, mVehicleSpeed, mSlipperyRoadThresholds.getTPS_SR_VMIN_kmph() );

		// Example: with VMIN 10, speed 30, ABS2 0 and tell-tale 2, the lamp alone passes; at speed
		// 10 the check fails because the test is strict.
		if(mVehicleSpeed > mSlipperyRoadThresholds.getTPS_SR_VMIN_kmph() && (mABS2ActiveState == TPS_SR_ABS2_ACTIVE_STATE_MAX || mTellTalesState == TPS_SR_TELLTALESTATE_MAX)){
			mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, "{0}:Detected ABS2 Active state  {1}, TellTalesState {2} ", TAG, mABS2ActiveState, mTellTalesState );
			if(validateTimeAndDistance()){
				mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, "{0}:Slippery road event validated successful", TAG );
				// These two close the gate until the distance or time wait is exceeded;
				// mSRDetectionTime is also the time sent in the message.
				mSRDetectionTime =   mTimeUtility.currentTimeMillis();
				mSRDetectionDistance = mTotalVehicleDistance;
				setEDFHint();
				sendHSNM();
			}
		}
	}

	private void sendHSNM() {
		String uuid = mUuidUtility.getRandomUuid().toString();
		// The message carries the detection time and a new random UUID.
		mServerCommunicationService.sendHSNM(mHsnMessagefactory.createHSNMessage(ReliabilityInformation.TPS_CAUSECODE_SLIPPERYROAD, uuid, false, mSRDetectionTime).toJsonString());
	}

	private boolean validateTimeAndDistance(){
		mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, "{0}:validateTimeAndDistance() :: D_Diff={1} ", TAG, (mTotalVehicleDistance - mSRDetectionDistance) );

		// Calculate current time in milliseconds.
		long timeStamp = mTimeUtility.currentTimeMillis();

		// Check for conditions of detection time and detection distance
		if (( mTotalVehicleDistance - mSRDetectionDistance > mSlipperyRoadThresholds.getTPS_SR_NEW_DETECTION_DWAIT_meters() || (timeStamp - mSRDetectionTime) > mSlipperyRoadThresholds.getTPS_SR_NEW_DETECTION_TWAIT_ms())) {
			return true;
		}
		return false;
	}

	private void setEDFHint() {
		mVmmSignalService.setDrvHint(IVmmSignalService.TPS_EDF_DRV_HINT_SLIPPERYROAD);
	}
}
