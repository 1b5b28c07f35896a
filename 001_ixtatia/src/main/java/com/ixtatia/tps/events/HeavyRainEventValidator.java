/*
 * Detects heavy rain from the wiper state, vehicle speed and odometer signals arriving on the
 * event bus, and reports each detection as a driver hint plus a server message. The handlers only
 * cache the latest values. A wiper event at the top state starts a timer of TPS_HR_TMIN_ms, but
 * only if the time-or-distance gate since the last detection is open. Leaving the top state
 * cancels that timer. When the timer fires with the wiper still at the top state, and the speed
 * was below TPS_HR_VMAX1_kmph at some point or is now, the detection time and odometer reading are
 * stored, which closes the gate again.
 */
package com.ixtatia.tps.events;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkTotalVehicleDistanceDriven;
import com.ixtatia.sdk.events.SdkVehicleSpeed;
import com.ixtatia.sdk.events.SdkWiperSpeedState;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.services.IVmmSignalService;
import com.ixtatia.tps.utilities.HeavyRainThresholds;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.IUuidUtility;
import com.ixtatia.tps.utilities.ReliabilityInformation;
import com.ixtatia.tps.utilities.ThresholdData;
import com.ixtatia.tps.utilities.ThresholdInformation;

import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class HeavyRainEventValidator {

    /**
     * Wiper state value that counts as the top state; any other value cancels a pending timer.
     */
    private static final int TPS_HR_WIPERSTATE_MAX = 2;
    private static final String TAG = HeavyRainEventValidator.class.getSimpleName();

    /**
     * Together with the next field, marks the last detection for the gate; -1000 lets a first
     * detection pass the distance test whenever DWAIT is at most the odometer plus 1000.
     */
    private long mHRDetectionTime = 0;
    private long mHRDetectionDistance = -1000;
    /**
     * True from scheduling until the task runs or is cancelled, so a second timer cannot start
     * while one is pending.
     */
    private boolean mIsTimerScheduled = false;

    private float mVehicleSpeed;
    private long mTotalVehicleDistance;
    ILogger mLogger;
    /**
     * Static, so every instance shares one set of thresholds, and each construction or
     * ThresholdData post replaces it for all of them.
     */
    private static HeavyRainThresholds mHeavyRainThresholds = null;
    private ITpsServiceProvider mServiceProvider;
    private ITimeUtility mTimeUtility;
    private IHSNMessageFactory mHsnMessagefactory;
    private IVmmSignalService mVmmSignalService;
    private IServerCommunicationService mServerCommunicationService;
    private int mWiperSpeedState;


    /**
     * Set by any speed event below VMAX1 while the wiper is at the top state, so a slow moment
     * before the timer fires still counts even if the car is faster when it fires.
     */
    private boolean mSpeedLessThanVMAX1AtleastOnce = false;

    private MonitorHeavyRainSwitchTimerTask mMonitorSwitch;
    private IUuidUtility mUuidUtility;
    private IEventBus mTpEventBus;

    /**
     * constructor
     *
     * @param serviceProvider    TPS core service
     * @param timeUtility        time utility
     * @param hsnMessageFactory  factory creating the HSN messages
     */
    public HeavyRainEventValidator(ILogger logger, ITpsServiceProvider serviceProvider,
                                   ITimeUtility timeUtility, IUuidUtility uuidUtility, IEventBus tpEventBus, IHSNMessageFactory hsnMessageFactory) {
        mHsnMessagefactory = hsnMessageFactory;
        mUuidUtility = uuidUtility;
        mLogger = logger;
        mServiceProvider = serviceProvider;
        mServerCommunicationService = (IServerCommunicationService) mServiceProvider.getService(IServerCommunicationService.class);
        mVmmSignalService = (IVmmSignalService) mServiceProvider.getService(IVmmSignalService.class);
        mTimeUtility = timeUtility;
        mTpEventBus = tpEventBus;
        // Registration happens inside the constructor, so sticky events may be delivered before
        // construction returns, and before ThresholdData: the thresholds published so far are
        // taken first.
        onThresholdInformationUpdate(mServiceProvider.getThresholdInformationProvider().getThresholdInformation());
        mTpEventBus.register(this);
    }

    @Subscribe(sticky = true)
    public void onData(SdkWiperSpeedState sdkWiperSpeedState) {
        handleWiperSpeedState(sdkWiperSpeedState.state, sdkWiperSpeedState.timeStamp);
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
     * Updates the thresholds taken in the constructor; priority 1 makes them arrive before other
     * subscribers of a post.
     */
    @Subscribe(sticky = true, priority = 1)
    public void onData(ThresholdData thresholdInformationData) {
        onThresholdInformationUpdate( thresholdInformationData.thresholdInformation );
    }

    private void onThresholdInformationUpdate( ThresholdInformation thresholdInformation ) {
        mHeavyRainThresholds = thresholdInformation.getHeavyRainThresholds();
    }

    private void handleTotalVehicleDistance( long totalVehicleDistance, long timestamp ) {
        mTotalVehicleDistance = totalVehicleDistance;
    }

    private void handleVehicleSpeed(float speed, long timestamp) {
        mVehicleSpeed = speed;
        // Speed events never start or cancel the timer; they only feed the flag that the timer
        // task reads.
        if (mWiperSpeedState == TPS_HR_WIPERSTATE_MAX) {
            if (mVehicleSpeed < mHeavyRainThresholds.getTPS_HR_VMAX1_kmph()) {
                mSpeedLessThanVMAX1AtleastOnce = true;
            }
        }

    }


    private void handleWiperSpeedState(int state, long timeStamp) {
        mWiperSpeedState = state;
        // Only wiper events drive validation; speed and distance events just update cached values.
        validateHeavyRainEvent();
    }


    private void validateHeavyRainEvent() {
        mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, "{0}: VehicleSpeed {1}, Threshold Speed {2} ", TAG, mVehicleSpeed, mHeavyRainThresholds.getTPS_HR_VMAX1_kmph() );

        if (mWiperSpeedState == TPS_HR_WIPERSTATE_MAX){
            // A timer is scheduled when a top-state wiper event arrives and the wait has passed; a
            // pending one keeps running, so the wiper time counts from the first top state.
            if (!mIsTimerScheduled && validateTimeAndDistance()) {
                monitorHREvent();
            }
        }else {
            // Leaving the top state before the timer fires drops the pending detection and the
            // slow-speed flag, so the next top state starts a fresh window.
            if (mIsTimerScheduled) {
                mIsTimerScheduled = false;
                mSpeedLessThanVMAX1AtleastOnce = false;
                mMonitorSwitch.cancel();
                mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, " {0} : HR event timer cancelled", TAG);
            }
        }
    }


    private void sendHSNM() {
        // Each message gets a new random UUID.
        String uuid = mUuidUtility.getRandomUuid().toString();
        mServerCommunicationService.sendHSNM(mHsnMessagefactory.createHSNMessage(ReliabilityInformation.TPS_CAUSECODE_HEAVYRAIN, uuid, false, mHRDetectionTime).toJsonString());
    }

    private void setEDFHint() {
        mVmmSignalService.setDrvHint(IVmmSignalService.TPS_EDF_DRV_HINT_HEAVYRAIN);
    }

    private boolean validateTimeAndDistance(){
        //Heavy Rain New Detection Time And Distance condition

        mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, "{0}: TPS_HR_NEW_DETECTION_DWAIT_meters : {1}, TPS_HR_NEW_DETECTION_TWAIT_ms :{2}", TAG, mHeavyRainThresholds.getTPS_HR_NEW_DETECTION_DWAIT_meters(), mHeavyRainThresholds.getTPS_HR_NEW_DETECTION_TWAIT_ms() );

        // Calculate current time in milliseconds.
        long timeStamp = mTimeUtility.currentTimeMillis();


        // Check for conditions of detection time and detection distance
        if (( mTotalVehicleDistance - mHRDetectionDistance >= mHeavyRainThresholds.getTPS_HR_NEW_DETECTION_DWAIT_meters() || (timeStamp - mHRDetectionTime) > mHeavyRainThresholds.getTPS_HR_NEW_DETECTION_TWAIT_ms())) {
            return true;
        }
        return false;
    }

    private void monitorHREvent() {
        // A fresh task is built each time, so cancelling one window never touches a later one.
        mMonitorSwitch = new MonitorHeavyRainSwitchTimerTask();
        mTimeUtility.schedule(mMonitorSwitch, mHeavyRainThresholds.getTPS_HR_TMIN_ms());
        mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, "{0} : Heavy Rain event timer Running, timer value {1}ms", TAG, mHeavyRainThresholds.getTPS_HR_TMIN_ms() );
        mIsTimerScheduled = true;
    }

    class MonitorHeavyRainSwitchTimerTask extends TimerTask {

        public MonitorHeavyRainSwitchTimerTask() {

        }

        public void run() {
            // Cleared first, so a later wiper event at the top state can open a new window instead
            // of seeing a finished one as pending.
            mIsTimerScheduled = false;
            if (mWiperSpeedState == TPS_HR_WIPERSTATE_MAX) {
                if (mSpeedLessThanVMAX1AtleastOnce || mVehicleSpeed < mHeavyRainThresholds.getTPS_HR_VMAX1_kmph()) {
                    mLogger.log( 3, TelematicsPresafe.TPS_LOG_ID, "{0} : Heavy Rain Detected", TAG );
                    // These two close the gate until DWAIT meters or TWAIT ms have passed;
                    // mHRDetectionTime is also the time sent in the message.
                    mHRDetectionTime = mTimeUtility.currentTimeMillis();
                    mHRDetectionDistance = mTotalVehicleDistance;
                    setEDFHint();
                    sendHSNM();
                    // Without a detection nothing more happens; a timer starts again only on the
                    // next wiper event at the top state.
                    mSpeedLessThanVMAX1AtleastOnce = false;
                }
            }
        }
    }

}
