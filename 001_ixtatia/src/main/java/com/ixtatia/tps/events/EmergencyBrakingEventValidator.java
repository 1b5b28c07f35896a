package com.ixtatia.tps.events;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkEmergencyBrakeWarnState;
import com.ixtatia.sdk.events.SdkTotalVehicleDistanceDriven;
import com.ixtatia.sdk.events.SdkVehicleSpeed;
import com.ixtatia.sdk.events.SdkXYAcceleration;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.services.IVmmSignalService;
import com.ixtatia.tps.utilities.EmergencyBrakingEventThresholds;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.IUuidUtility;
import com.ixtatia.tps.utilities.ReliabilityInformation;
import com.ixtatia.tps.utilities.ThresholdData;
import com.ixtatia.tps.utilities.ThresholdInformation;

import org.greenrobot.eventbus.Subscribe;

/**
 * Detects emergency braking from the warn state or the X acceleration, above a speed threshold,
 * and ignores a repeat until the distance or the time gap has passed.
 */
public class EmergencyBrakingEventValidator {
	/* Constant for EB warn level state */
	private static final int EB_WARN_STATE_ON = 0x01;
	ILogger mLogger;
	private IUuidUtility mUuidUtility;
	private ITpsServiceProvider mServiceProvider;
	/* Model Emergency breaking threshold */
	private EmergencyBrakingEventThresholds mEmergencyBrakingEventThresholds = null;
	/* store the current X-Y acceleartion */
	private float mXAcceleration;
	/* store the current emergency break state */
	private int mEmergencyBrakeWarnState;
	/* store the current vehicle speed */
	private float mVehicleSpeed;
	private long mEBDetectionTime = 0;
	/**
	 * Starting at -1000 makes the first distance difference odometer+1000, so the first event
	 * usually passes the distance gap.
	 */
	private long mEBDetectionDistance = -1000;
	private long mTotalVehicleDistance;
	private ITimeUtility mTimeUtility;
	private IHSNMessageFactory mHsnMessagefactory;
	private IVmmSignalService mVmmSignalService;
	/* Comm Service Abstraction */
	private IServerCommunicationService mServerCommunicationService;
	/* TP Event bus */
	private IEventBus mTpEventBus;

	/**
	 * Constructor Validates emergency braking events
	 * 
	 * @param logger
	 * @param serviceProvider
	 * @param timeUtility
	 * @param hsnMessageFactory
	 */
	public EmergencyBrakingEventValidator(ILogger logger, ITpsServiceProvider serviceProvider, ITimeUtility timeUtility,
			IUuidUtility uuidUtility, IEventBus tpEventBus, IHSNMessageFactory hsnMessageFactory) {
		mHsnMessagefactory = hsnMessageFactory;
		mLogger = logger;
		mUuidUtility = uuidUtility;
		mServiceProvider = serviceProvider;
		mServerCommunicationService = (IServerCommunicationService) mServiceProvider
				.getService(IServerCommunicationService.class);
		mVmmSignalService = (IVmmSignalService) mServiceProvider.getService(IVmmSignalService.class);
		mTimeUtility = timeUtility;
		mTpEventBus = tpEventBus;
		// Thresholds are taken from the provider first, because register can deliver a sticky
		// signal before the sticky ThresholdData event.
		onThresholdInformationUpdate(mServiceProvider.getThresholdInformationProvider().getThresholdInformation());
		mTpEventBus.register(this);
	}

	@Subscribe(sticky = true)
	public void onData(final SdkEmergencyBrakeWarnState sdkEmergencyBrakeWarnState) {
		handleEmergencyBrakeWarnState(sdkEmergencyBrakeWarnState.state, sdkEmergencyBrakeWarnState.timestamp);
	}

	@Subscribe(sticky = true)
	public void onData(final SdkXYAcceleration sdkXYAcceleration) {
		handleXYAcceleration(sdkXYAcceleration.xAcceleration, sdkXYAcceleration.yAcceleration,
					sdkXYAcceleration.timestamp);
	}

	@Subscribe(sticky = true)
	public void onData(final SdkVehicleSpeed sdkVehicleSpeed) {
		handleVehicleSpeed(sdkVehicleSpeed.speed,
					sdkVehicleSpeed.timestamp);
	}

	@Subscribe(sticky = true)
	public void onData(final SdkTotalVehicleDistanceDriven sdkTotalVehicleDistanceDriven) {
		handleTotalVehicleDistance(sdkTotalVehicleDistanceDriven.totalDiatance,
					sdkTotalVehicleDistanceDriven.timeStamp);
	}

	/**
	 * Updates the thresholds taken in the constructor. Priority 1 only orders the subscribers of
	 * one event, not the sticky events delivered on register.
	 */
	@Subscribe(sticky = true, priority = 1)
	public void onData(final ThresholdData thresholdInformationData) {
		onThresholdInformationUpdate(thresholdInformationData.thresholdInformation);		
	}

	/**
	 * Handles x- Y acceleration
	 * 
	 * @param xAcceleration
	 * @param yAcceleration
	 * @param timeTicks
	 */
	private void handleXYAcceleration(float xAcceleration, double yAcceleration, long timeTicks) {
		mXAcceleration = xAcceleration;
		// Only acceleration and warn state trigger a check; speed and distance just update the
		// stored values.
		checkEmergencyBrakeState();
	}

	/**
	 * Handles Total vehicle distance traveled till time
	 * 
	 * @param totalVehicleDistance
	 * @param timestamp
	 */
	private void handleTotalVehicleDistance(long totalVehicleDistance, long timestamp) {
		mTotalVehicleDistance = totalVehicleDistance;
	}

	/**
	 * Handles EmergencyBreakWarnState
	 * 
	 * @param state
	 * @param timestamp
	 */
	private void handleEmergencyBrakeWarnState(int state, long timestamp) {
		mEmergencyBrakeWarnState = state;
		checkEmergencyBrakeState();
	}

	/**
	 * Handles VehicleSpeed
	 * 
	 * @param speed
	 * @param timestamp
	 */
	private void handleVehicleSpeed(float speed, long timestamp) {
		mVehicleSpeed = speed;
	}

	/**
	 * This method observes the Event from Thresholds Updated and takes the run
	 * time thresholds from that event
	 * 
	 * @param thresholdInformation
	 */
	private void onThresholdInformationUpdate(ThresholdInformation thresholdInformation) {
		mEmergencyBrakingEventThresholds = thresholdInformation.getEmergencyBrakingEventThresholds();
	}

	/**
	 * This method checks the Emergency Brake Event and sends the Emergency
	 * Braking message to server
	 */
	private void checkEmergencyBrakeState() {

		mLogger.log(
				3,
				TelematicsPresafe.TPS_LOG_ID,
				"EmergencyBrakingEventValidator:: VehicleSpeed {0}, Threshold Speed {1} ",
				mVehicleSpeed,
				mEmergencyBrakingEventThresholds.getTPS_EB_VMIN_kmph());

		// Either the warn state being on or X acceleration at or below the threshold counts; both
		// need the speed to exceed the minimum.
		if (evaluateEmergencyBrakeState()) {
			/* Check vehicle speed is more than threshold */
			if (mVehicleSpeed > mEmergencyBrakingEventThresholds.getTPS_EB_VMIN_kmph()) {
				mLogger.log(3,
						TelematicsPresafe.TPS_LOG_ID,
						"EmergencyBrakingEventValidator::checkEmergencyBrakeState():: VehicleSpeed = " + mVehicleSpeed
								+ ", TPS_EB_VMIN = " + mEmergencyBrakingEventThresholds.getTPS_EB_VMIN_kmph());
				/*
				 * Check TPS_EB_DWAIT and TPS_EB_TWAIT for detecting new EB
				 */

				if (validateTimeAndDistance()) {
					mLogger.log(3,
							TelematicsPresafe.TPS_LOG_ID,
							"EmergencyBrakingEventValidator::checkEmergencyBrakeState()::EmergencyBrakingEvent detected");
					// Time and distance are stored only on detection, so these are the baselines
					// for the next gap test.
					mEBDetectionTime = mTimeUtility.currentTimeMillis();
					mEBDetectionDistance = mTotalVehicleDistance;
					/* set EDF hint */
					setEDFHint();
					/* Send HSN Message */
					sendHSNM();
				}
			}
		}
	}

	/**
	 * This method validates emergency brake event Distance and Time Wait
	 * 
	 * @return boolean
	 */
	private boolean validateTimeAndDistance() {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,
				"EmergencyBrakingEventValidator::validateTimeAndDistance():: D_Diff= {0}",
				mTotalVehicleDistance - mEBDetectionDistance);

		final long timeStamp = mTimeUtility.currentTimeMillis();
		// Either gap is enough. Example: DWAIT 500, previous 10000, now 10600, so the difference
		// 600 passes even if the time gap has not passed.
		return ((mTotalVehicleDistance - mEBDetectionDistance) > mEmergencyBrakingEventThresholds
				.getTPS_EB_NEW_DETECTION_DWAIT_meters() || ((timeStamp
				- mEBDetectionTime) > mEmergencyBrakingEventThresholds.getTPS_EB_NEW_DETECTION_TWAIT_ms()));
	}

	/**
	 * This method SDK service from serviceProvider and sets EDF hint
	 */
	private void setEDFHint() {
		mVmmSignalService.setDrvHint(IVmmSignalService.TPS_EDF_DRV_HINT_EMERGENCYBRAKING);
	}

	/**
	 * This method sends 'Emergency Brake detected batch and payload id' to TPS
	 * Server.
	 */
	private void sendHSNM() {
		String messageId = mUuidUtility.getRandomUuid().toString();
		// The detection time, not the send time, goes into the message.
		mServerCommunicationService.sendHSNM(mHsnMessagefactory
				.createHSNMessage(ReliabilityInformation.TPS_CAUSECODE_EMERGENCYBRAKING, messageId, false, mEBDetectionTime).toJsonString());
	}

	private boolean evaluateEmergencyBrakeState() {
		mLogger.log(3,
			TelematicsPresafe.TPS_LOG_ID,
			"EmergencyBrakingEventValidator::checkEmergencyBrakeState()::mEmergencyBrakeWarnState = {0}, mXAcceleration = {1}",
			mEmergencyBrakeWarnState,
			mXAcceleration);

		// A braking deceleration is negative, so the comparison is less than or equal to the
		// threshold.
		return (mEmergencyBrakeWarnState == EB_WARN_STATE_ON || mXAcceleration <= mEmergencyBrakingEventThresholds
				.getTPS_EB_XY_ACC_kmphpsec());
	}

}
