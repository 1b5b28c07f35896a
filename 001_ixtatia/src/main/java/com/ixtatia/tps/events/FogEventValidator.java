/*
 * Detects a fog event from the rear fog light switch, vehicle speed and total distance, all
 * received as sticky event-bus posts. Switch changes drive the logic. When the switch is ON and
 * enough distance or time has passed since the last detection, a task is scheduled for
 * TPS_FOG_TMIN_ms. While it waits, speed samples record whether speed fell below TPS_FOG_VMAX1. If
 * the task runs with the switch still ON and the speed condition met, it stores the detection time
 * and distance, sets the fog driver hint and sends one HSNM. Switching off, or failing the gate,
 * cancels a pending task. Thresholds are read from the provider at construction and replaced on
 * each ThresholdData post.
 */
package com.ixtatia.tps.events;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkFogLightSwitchRearRequestedState;
import com.ixtatia.sdk.events.SdkTotalVehicleDistanceDriven;
import com.ixtatia.sdk.events.SdkVehicleSpeed;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.services.IVmmSignalService;
import com.ixtatia.tps.utilities.FogEventThresholds;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.IUuidUtility;
import com.ixtatia.tps.utilities.ReliabilityInformation;
import com.ixtatia.tps.utilities.ThresholdData;
import com.ixtatia.tps.utilities.ThresholdInformation;

import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

/**
 *
 * Validator for fog event.
 */
public class FogEventValidator {

    private static final String TAG = FogEventValidator.class.getSimpleName();
    ILogger mLogger;

    /**
     * The value 0 makes the time gate measure from the clock origin until the first detection.
     * After that it holds the last detection's clock value, and the HSNM carries it as the event
     * time.
     */
    private long mFogEventDetectionTime = 0;
    /**
     * Starting 1000 below zero lets the distance gate pass before any detection when DWAIT is
     * small. For example, at distance 0 with DWAIT 500, 0 - (-1000) = 1000, which is greater than
     * 500.
     */
    private long mFogEventDetectionDistance = -1000;

    private static final int FOG_LIGHT_SWITCH_STATE_ON = 1;
    /**
     * Stays 0, which is not ON, until the first switch state arrives. Speed samples before that
     * are not recorded in the latch.
     */
    private int mFogLightSwitchState;
    private FogEventThresholds mFogEventThresholds = null;

    /**
     * Set true by any speed sample below VMAX1 while the switch is ON, so one slow sample during
     * the wait is enough. Cleared on cancellation and after a detection.
     */
    private boolean mSpeedLessThanVMAX1AtleastOnce = false;

    private float mVehicleSpeed;
    private long mTotalVehicleDistance;
    /**
     * True from scheduling until the task runs or is cancelled. It stops a second task being
     * scheduled for the same switch-on.
     */
    private boolean mIsTimerScheduled = false;
    private ITpsServiceProvider mServiceProvider;
    private ITimeUtility mTimeUtility;
    private IVmmSignalService mVmmSignalService;
    private IServerCommunicationService mServerCommunicationService;
    private IHSNMessageFactory mHsnMessagefactory;
    private IUuidUtility mUuidUtility;
    private IEventBus mTpEventBus;
    
    /**
     * Holds the most recently scheduled task so that checkFogLightSwitchState can cancel it.
     */
    private MonitorFogSwitchTimerTask mMonitorSwitch;

    public FogEventValidator(ILogger logger,
            ITpsServiceProvider serviceProvider,
            ITimeUtility timeUtility,
            IUuidUtility uuidUtility,
            IEventBus tpEventBus,
            IHSNMessageFactory hsnMessagefactory) {
        mHsnMessagefactory = hsnMessagefactory;
        mLogger = logger;
        mUuidUtility = uuidUtility;
        mServiceProvider = serviceProvider;
        mTimeUtility = timeUtility;
        mServerCommunicationService = (IServerCommunicationService) mServiceProvider
                .getService(IServerCommunicationService.class);
        mVmmSignalService = (IVmmSignalService) mServiceProvider.getService(IVmmSignalService.class);
        mTpEventBus = tpEventBus;
        // Registering in the constructor with sticky subscriptions delivers the last posted
        // signals at once, so handlers can run before the constructor returns; the thresholds
        // published so far are taken first.
        onThresholdInformationUpdate(mServiceProvider.getThresholdInformationProvider().getThresholdInformation());
        mTpEventBus.register(this);
    }

    /**
     * Updates the threshold information.
     *
     * @param thresholdInformation ThresholdInformation by TPS server
     */
    public void onThresholdInformationUpdate(ThresholdInformation thresholdInformation) {
        mFogEventThresholds = thresholdInformation.getFogEventThresholds();
    }

    /**
     * Every state change re-evaluates the gates; a repeated ON value leaves a pending timer
     * running, so the switch time counts from the first ON.
     */
    @Subscribe(sticky = true)
    public void onData(SdkFogLightSwitchRearRequestedState sdkFogLightSwitchRearRequestedState) {
        handleFogLightSwitchRearRequestedState(sdkFogLightSwitchRearRequestedState.state,
                sdkFogLightSwitchRearRequestedState.timeStamp);
    }

    @Subscribe(sticky = true)
    public void onData(SdkVehicleSpeed sdkVehicleSpeed) {
        handleVehicleSpeed(sdkVehicleSpeed.speed, sdkVehicleSpeed.timestamp);
    }

    @Subscribe(sticky = true)
    public void onData(SdkTotalVehicleDistanceDriven sdkTotalVehicleDistanceDriven) {
        handleTotalVehicleDistance(sdkTotalVehicleDistanceDriven.totalDiatance,
                sdkTotalVehicleDistanceDriven.timeStamp);
    }

    /**
     * Updates the thresholds taken in the constructor; priority 1 makes them arrive ahead of the
     * other subscribers of a post.
     */
    @Subscribe(sticky = true, priority = 1)
    public void onData(ThresholdData thresholdInformationData) {
        onThresholdInformationUpdate(thresholdInformationData.thresholdInformation);
    }

    private void handleVehicleSpeed(float speed, long timeStamp) {
        mVehicleSpeed = speed;

        // Only samples taken while the switch is ON set the latch. Samples taken with it off leave
        // the flag unchanged.
        if (mFogLightSwitchState == FOG_LIGHT_SWITCH_STATE_ON) {
            if (mVehicleSpeed < mFogEventThresholds.getTPS_FOG_VMAX1_kmph()) {
                mSpeedLessThanVMAX1AtleastOnce = true;
            }
        }
    }

    private void handleTotalVehicleDistance(long totalVehicleDistance, long timeStamp) {
        // Only stored here. The gate reads it, and the task copies it as the detection distance.
        mTotalVehicleDistance = totalVehicleDistance;
    }

    private void handleFogLightSwitchRearRequestedState(int state, long timeStamp) {
        mFogLightSwitchState = state;
        checkFogLightSwitchState();
    }

    private void checkFogLightSwitchState() {
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,
                "{0}: TPS_FOG_TMIN : {1}, TPS_FOG_VMAX1 :{2}", 
                TAG,
                mFogEventThresholds.getTPS_FOG_TMIN_ms(),
                mFogEventThresholds.getTPS_FOG_VMAX1_kmph()
                );
        if (mFogLightSwitchState == FOG_LIGHT_SWITCH_STATE_ON && validateTimeAndDistance()) {
            // A pending timer keeps running, so one switch-on gives at most one detection.
            if (!mIsTimerScheduled) {
                checkIfSwitchIsOnForTMINSeconds();
            }
        } else {
            // Reached when the switch is not ON or the gate fails. A pending task is cancelled and
            // the latch cleared, so the next switch-on starts fresh. With no pending task nothing
            // changes.
            if (mIsTimerScheduled) {
                mIsTimerScheduled = false;
                mSpeedLessThanVMAX1AtleastOnce = false;
                mMonitorSwitch.cancel();
                mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: timer cancelled", TAG);
            }
        }

    }

    private void checkIfSwitchIsOnForTMINSeconds() {
        mMonitorSwitch = new MonitorFogSwitchTimerTask();
        // The delay is TMIN as read now. A later threshold update does not change a task already
        // scheduled.
        mTimeUtility.schedule(mMonitorSwitch, mFogEventThresholds.getTPS_FOG_TMIN_ms());
        mIsTimerScheduled = true;
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0} timer started for time {1} ms", TAG,
                mFogEventThresholds.getTPS_FOG_TMIN_ms());
    }

    /**
     * Validates whether certain distance has been passed since last fog
     * event detection or a certain time limit since last fog detection has
     * expired only then a new fog event can be detected.
     *
     * @return True if allowed for a new event detection.
     */
    protected boolean validateTimeAndDistance() {
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,
                "{0}: TPS_FOG_NEW_DETECTION_DWAIT_meters : {1}, TPS_FOG_NEW_DETECTION_TWAIT_ms :{2}",
                TAG,
                mFogEventThresholds.getTPS_FOG_NEW_DETECTION_DWAIT_meters(),
                mFogEventThresholds.getTPS_FOG_NEW_DETECTION_TWAIT_ms()
                );
        long timeStamp = mTimeUtility.currentTimeMillis();

        // A strict greater-than on either gap allows a detection. Example: last detection at
        // distance 10000 and now at 11500, with DWAIT 2000, gives 1500, which is not enough. It
        // then falls to the time check, where 700000 ms since detection against a TWAIT of 600000
        // passes.
        if ((mTotalVehicleDistance
                - mFogEventDetectionDistance) > mFogEventThresholds.getTPS_FOG_NEW_DETECTION_DWAIT_meters()
                || (timeStamp
                - mFogEventDetectionTime) > mFogEventThresholds.getTPS_FOG_NEW_DETECTION_TWAIT_ms()) {
            return true;
        }
        return false;
    }

    protected void sendHSNM() {
        // A fresh id is made for each detection. Fog events send no cancellation, so the id is not
        // kept.
        String uuid = mUuidUtility.getRandomUuid().toString();

        mServerCommunicationService.sendHSNM(mHsnMessagefactory.createHSNMessage(
                ReliabilityInformation.TPS_CAUSECODE_FOG, uuid,
                false, mFogEventDetectionTime).toJsonString());
    }

    /**
     * Sets the eDF hint.
     */
    protected void setEDFHint() {
        mVmmSignalService.setDrvHint(IVmmSignalService.TPS_EDF_DRV_HINT_FOG);
    }

    class MonitorFogSwitchTimerTask extends TimerTask {

        @Override
        public void run() {

            // Cleared first so a later ON state can schedule again, whether or not this run
            // detects.
            mIsTimerScheduled = false;
            if (mFogLightSwitchState == FOG_LIGHT_SWITCH_STATE_ON) {
                // The latch covers slow samples seen during the wait. The current speed covers a
                // vehicle that was already slow and sent no new sample.
                if (mSpeedLessThanVMAX1AtleastOnce == true || mVehicleSpeed < mFogEventThresholds
                        .getTPS_FOG_VMAX1_kmph()) {
                    mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: event detected", TAG);
                    // Time and distance are stored before sendHSNM, which reports
                    // mFogEventDetectionTime. Storing them also restarts both gates from this
                    // detection.
                    mFogEventDetectionTime = mTimeUtility.currentTimeMillis();
                    mFogEventDetectionDistance = mTotalVehicleDistance;
                    setEDFHint();
                    // send HSNM
                    sendHSNM();
                    mSpeedLessThanVMAX1AtleastOnce = false;
                }

            }
        }
    }
}
