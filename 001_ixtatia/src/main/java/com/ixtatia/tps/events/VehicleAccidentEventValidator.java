/*
 * Turns crash-state signals and the odometer into vehicle-accident hazard messages sent to the
 * server. A crash state of "detected" starts or refreshes an episode, but only when enough time or
 * distance has passed since the last detection. It records the detection time and distance,
 * restarts the timers with a TMAX timeout, sends an initial or update message and sets the
 * accident driver hint. Each send schedules run() after a scaled validity interval. A later
 * non-detected state sends a cancellation, clears the episode flag and returns the hint to idle.
 * One UUID links all messages of an episode.
 */
package com.ixtatia.tps.events;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkCrashEventState;
import com.ixtatia.sdk.events.SdkTotalVehicleDistanceDriven;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.sdk.utilities.TimeUtility;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.services.IVmmSignalService;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.IUuidUtility;
import com.ixtatia.tps.utilities.ReliabilityData;
import com.ixtatia.tps.utilities.ReliabilityInformation;
import com.ixtatia.tps.utilities.ThresholdData;
import com.ixtatia.tps.utilities.ThresholdInformation;
import com.ixtatia.tps.utilities.VehicleAccidentThresholds;

import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

public class VehicleAccidentEventValidator extends TimerTask {

    private static final String TAG = VehicleAccidentEventValidator.class.getSimpleName();

    /**
     * Only this crash state value counts as detected; any other value takes the cancel branch of
     * checkCrashEventDetection.
     */
    private static final int CRASH_STATE_DETECTED = 1;

    ILogger mLogger;

    private ITpsServiceProvider mServiceProvider;

    private ITimeUtility mTimeUtility;

    private IHSNMessageFactory mHsnMessagefactory;

    private IVmmSignalService mVmmSignalService;

    private IServerCommunicationService mServerCommunicationService;

    private VehicleAccidentThresholds mVehicleAccidentThresholds;

    private ReliabilityInformation mReliabilityInformation;

    private int mCrashEventState;

    /**
     * Latest odometer reading; it is only stored, and is read at the next crash event or timer
     * run.
     */
    private long mVehicleTotalDistance = 0;

    /**
     * Baseline for the time wait; while it is 0, the first time difference is the whole clock
     * reading.
     */
    private long mVehicleAccidentDetectionTime = 0;

    /**
     * Starting at -1000 makes the first distance difference the total plus 1000, so with a total
     * of 0 and a DWAIT of 500 the first detection passes on distance alone.
     */
    private long mVehicleAccidentDetectionDistance = -1000;

    /**
     * True from the initial message until a cancellation; it picks the initial or update path and
     * decides whether the cancel branch sends anything.
     */
    private boolean mIsInitialCrashDetected = false;

    /**
     * Set once per episode, when the initial message is sent, and reused as the delay for every
     * re-check of that episode.
     */
    private long mValidityDuration = 0;

    private IUuidUtility mUuidUtility;

    /**
     * Created on the first send, reused by updates and the cancellation, and cleared after a
     * cancellation so the next episode gets a new one.
     */
    private String mUuid;

    private IEventBus mTpEventBus;

    public VehicleAccidentEventValidator(ILogger logger,
                                         ITpsServiceProvider serviceProvider,
                                         ITimeUtility timeUtility,
                                         IUuidUtility uuidUtility,
                                         IEventBus tpEventBus,
                                         IHSNMessageFactory hsnMessageFactory) {

        mHsnMessagefactory = hsnMessageFactory;

        mLogger = logger;

        mUuidUtility = uuidUtility;

        mServiceProvider = serviceProvider;

        mTimeUtility = timeUtility;

        mServerCommunicationService = (IServerCommunicationService) mServiceProvider
                .getService(IServerCommunicationService.class);

        mVmmSignalService = (IVmmSignalService) mServiceProvider
                .getService(IVmmSignalService.class);

        this.mTpEventBus = tpEventBus;
        // The thresholds and reliability information published so far are taken first, because
        // register can deliver a sticky crash state before them.
        onThresholdInformationUpdate(mServiceProvider.getThresholdInformationProvider().getThresholdInformation());
        onReliabilityInformationUpdate(mServiceProvider.getReliabilityInformationProvider().getReliabilityInformation());
        // Registering last means that any sticky event delivered here finds all collaborators and
        // thresholds already set.
        mTpEventBus.register(this);

    }

    /**
     * Sticky subscriptions mean the latest event is delivered as soon as this object registers in
     * the constructor, which can happen before the thresholds or reliability data events; the
     * constructor has already taken both from their providers.
     */
    @Subscribe(sticky = true)
    public void onData(SdkCrashEventState sdkCrashEventState) {
        handleCrashEventState(sdkCrashEventState.state, sdkCrashEventState.timeStamp);
    }

    @Subscribe(sticky = true, priority = 1)
    public void onData(ThresholdData thresholdInformationData) {
        onThresholdInformationUpdate(thresholdInformationData.thresholdInformation);
    }

    @Subscribe(sticky = true, priority = 1)
    public void onData(ReliabilityData reliabilityInformationData) {
        onReliabilityInformationUpdate(reliabilityInformationData.reliabilityInformation);
    }

    @Subscribe(sticky = true)
    public void onData(SdkTotalVehicleDistanceDriven sdkTotalVehicleDistanceDriven) {
        handleTotalVehicleDistance(sdkTotalVehicleDistanceDriven.totalDiatance,
                sdkTotalVehicleDistanceDriven.timeStamp);
    }

    private void onThresholdInformationUpdate(ThresholdInformation thresholdInformation) {
        mVehicleAccidentThresholds = thresholdInformation.getVehicleAccidentThresholds();
    }

    /**
     * The timestamp is ignored, and a distance change alone never triggers a check.
     */
    private void handleTotalVehicleDistance(long vehicleDistance, long timeStamp) {
        mVehicleTotalDistance = vehicleDistance;
    }

    private void handleCrashEventState(int state, long timeStamp) {
        mCrashEventState = state;
        checkCrashEventDetection();
    }

    private void onReliabilityInformationUpdate(ReliabilityInformation reliabilityInformation) {
        mReliabilityInformation = reliabilityInformation;
    }

    /**
     * When the state is not "detected", the else branch runs if a crash is active, or if the
     * distance limit or time limit has been passed since the last detection.
     */
    private void checkCrashEventDetection() {
        if (mCrashEventState == CRASH_STATE_DETECTED) {
            checkVehicleAccidentEvent();
        } else if (mIsInitialCrashDetected || (mVehicleTotalDistance
                - mVehicleAccidentDetectionDistance > mVehicleAccidentThresholds
                .getTPS_VA_VALID_DMAX_meters()) || (mTimeUtility.currentTimeMillis()
                - mVehicleAccidentDetectionTime > mVehicleAccidentThresholds.getTPS_VA_VALID_TMIN_ms())) {
            // This logs on every entry to the branch, including entries caused only by the
            // distance or time limit while no episode is active.
            mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,
                    "{0}: Send Vehicle Accident Cancel, Distance diff={1} , Valid DMax={2}", TAG,
                    mVehicleTotalDistance
                            - mVehicleAccidentDetectionDistance,
                    mVehicleAccidentThresholds.getTPS_VA_VALID_DMAX_meters());
            // A cancellation is sent only for an active episode; otherwise the branch only stops
            // the timers.
            if (mIsInitialCrashDetected) {
                sendHSNM(true);
                mIsInitialCrashDetected = false;
                resetEDF();
            }
            // Runs in both cases, so no further scheduled re-check or TMAX timeout follows.
            mTimeUtility.cancel();
        }

    }

    private void resetEDF() {
        mVmmSignalService.setDrvHint(IVmmSignalService.TPS_EDF_DRV_HINT_IDLE);
    }

    private void checkVehicleAccidentEvent() {
        if (validateTimeandDistance()) {
            // The timers are restarted before the baseline is recorded, so each accepted detection
            // moves the TMAX deadline forward.
            resetTimers();
            // The new baseline feeds the next validateTimeandDistance call and the detection time
            // carried in every message of the episode.
            mVehicleAccidentDetectionDistance = mVehicleTotalDistance;
            mVehicleAccidentDetectionTime = mTimeUtility.currentTimeMillis();
            sendInitialOrUpdateHSNM(false);
            setEDFHint();
        }

    }

    private void sendInitialOrUpdateHSNM(boolean isCancellation) {
        if (!mIsInitialCrashDetected) {
            mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Initial HSNM sent", TAG);
            // Validity duration times update proportion over 100, for example 60000 ms × 50 / 100
            // = 30000 ms; multiplying first keeps a proportion below 100 from being lost to
            // truncation.
            mValidityDuration = mReliabilityInformation.getReliabilityChunk(ReliabilityInformation.TPS_CAUSECODE_VEHICLEACCIDENT).
                    getValidityDuration() * mVehicleAccidentThresholds
                    .getTPS_VA_UPDATE_PROPORTION() / 100;
            mIsInitialCrashDetected = true;
            mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,"{0}:validate Time and Distance : {1} ", TAG, validateTimeandDistance());
        }
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Update HSNM is sent", TAG);
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,
                "{0}: Updated validity duration = {1}", TAG, mValidityDuration);
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,
                "VehicleAccidentUpDateTimerDuration = {0}", mValidityDuration);
        sendHSNM(isCancellation);
        // Re-check the crash state once the update interval has elapsed
        mTimeUtility.schedule(new TimerTask() {

            @Override
            public void run() {
                VehicleAccidentEventValidator.this.run();
            }
        }, mValidityDuration);
    }

    private void sendHSNM(boolean isCancellation) {

        // The UUID is made lazily so that updates and the cancellation reuse the one from the
        // initial message.
        if (mUuid == null) {
            mUuid = mUuidUtility.getRandomUuid().toString();
        }

        // The message holds the accident cause code, the UUID, the cancellation flag and the
        // recorded detection time, and it is sent as JSON.
        mServerCommunicationService.sendHSNM(
                mHsnMessagefactory
                        .createHSNMessage(ReliabilityInformation.TPS_CAUSECODE_VEHICLEACCIDENT, mUuid, isCancellation,
                                mVehicleAccidentDetectionTime)
                        .toJsonString());

        if (isCancellation) {
            mUuid = null;
        }
    }

    /**
     * Either wait alone is enough, and both comparisons are inclusive; for example, with the
     * baseline at 10000 ms and 2000 m, a TWAIT of 60000 and a DWAIT of 1000, a reading at 40000 ms
     * and 3100 m fails on time (30000) but passes on distance (1100).
     */
    private boolean validateTimeandDistance() {
        long timeStamp = mTimeUtility.currentTimeMillis();
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}:Vehicle Accident Detection Time difference : {1} ", TAG, (timeStamp
                - mVehicleAccidentDetectionTime));
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}:Vehicle Accident Detection Distance difference : {1} ",TAG,
                (mVehicleTotalDistance - mVehicleAccidentDetectionDistance));
        return ((timeStamp - mVehicleAccidentDetectionTime) >= mVehicleAccidentThresholds
                .getTPS_VA_NEW_DETECTION_TWAIT_ms() ||
                ((mVehicleTotalDistance - mVehicleAccidentDetectionDistance) >= mVehicleAccidentThresholds
                        .getTPS_VA_NEW_DETECTION_DWAIT_meters()));
    }

    private void setEDFHint() {
        mVmmSignalService.setDrvHint(IVmmSignalService.TPS_EDF_DRV_HINT_VEHICLEACCIDENT);
    }

    /**
     * This is the entry point of the re-check scheduled in sendInitialOrUpdateHSNM.
     */
    @Override
    public void run() {
        checkCrashEventDetection();
    }

    private void resetTimers() {
        mTimeUtility.cancel();
        // A new time utility replaces the injected one, so later clock reads and schedules,
        // including the re-check scheduled right after, all go through it.
        mTimeUtility = new TimeUtility(TAG);
        mTimeUtility.schedule(new TimerTask() {

            @Override
            public void run() {
                // When the TMAX timeout fires, it cancels the timers, sends a cancellation, clears
                // the crash flag and resets the driver hint, as a cleared crash state does.
                mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: cancelling the timer tasks due valid TMAX", TAG);
                mTimeUtility.cancel();
                sendHSNM(true);
                mIsInitialCrashDetected = false;
                resetEDF();
            }

        }, mVehicleAccidentThresholds.getTPS_VA_VALID_TMAX_ms());

    }

}
