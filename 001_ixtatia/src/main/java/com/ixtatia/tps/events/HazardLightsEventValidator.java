/*
 * Detects a hazard-light event from the debounced hazard warning state, crash state, gear and
 * vehicle speed, all received as sticky event-bus posts. Only the debounced state triggers an
 * evaluation; the other signals are stored and read when the scheduled task runs. With no crash
 * and hazards ON, a task runs after TPS_HL_TMIN_ms. If speed exceeds TPS_HL_VMAX and the gear is
 * at least the configured reverse value, it sets the hazard driver hint, sends an HSNM and
 * schedules itself again every TPS_HL_UPDATE_TIME_ms. When a hazard state arrives with hazards off
 * or a crash active, the pending task is cancelled. If any HSNM was sent, a cancellation with the
 * same id follows and the hint is reset to idle.
 */
package com.ixtatia.tps.events;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkCrashEventState;
import com.ixtatia.sdk.events.SdkCurrentGearState;
import com.ixtatia.sdk.events.SdkHazardSwitchRequestedState;
import com.ixtatia.sdk.events.SdkVehicleSpeed;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.hazardwarningstatedebouncer.SdkDebouncedHazardWarningState;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.services.IVmmSignalService;
import com.ixtatia.tps.utilities.HazardLightThresholds;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.IUuidUtility;
import com.ixtatia.tps.utilities.ReliabilityInformation;
import com.ixtatia.tps.utilities.ThresholdData;
import com.ixtatia.tps.utilities.ThresholdInformation;

import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

/**
 * Validator for Hazard light State.
 */
public class HazardLightsEventValidator {

    private static final String TAG = HazardLightsEventValidator.class.getSimpleName();
    private static final int HL_SWITCH_REQUESTED_STATE_ON = 1;

    private static final int CRASH_EVENT_STATE_ON = 1;
    ILogger mLogger;
    private HazardLightThresholds mHazardLightThresholds = null;
    private ITpsServiceProvider mServiceProvider;
    private ITimeUtility mTimeUtility;
    private IVmmSignalService mVmmSignalService;
    private IServerCommunicationService mServerCommunicationService;
    private IHSNMessageFactory mHsnMessagefactory;
    private float mVehicleSpeed;
    private int mHazardSwitchRequestedState;
    private int mCrashEventState;
    private int mCurrentGear;
    /**
     * Holds the most recent task, either the TMIN wait or an update. Only this task is cancelled
     * on switch-off.
     */
    SendUpdateEventTimerTask sendUpdate;
    private long mHLDetectionTime = 0;
    /**
     * Set on scheduling and not cleared when the task runs. It therefore stays true through the
     * update cycle until a cancellation.
     */
    private boolean mIsTimerScheduled = false;
    /**
     * Becomes true after the first HSNM of an episode. It decides whether switching off sends a
     * cancellation and resets the hint.
     */
    private boolean atLeastOneHsnmSent = false;
    private IUuidUtility mUuidUtility;
    /**
     * The id of the current episode. The first HSNM creates it, updates and the cancellation reuse
     * it, and the cancellation clears it.
     */
    private String mUuid = null;
    private IEventBus mTpEventBus;

    public HazardLightsEventValidator(ILogger logger,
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
        mTpEventBus = tpEventBus;
        // Sticky signals delivered on register may come before ThresholdData, so the thresholds
        // published so far are taken first.
        onThresholdInformationUpdate(mServiceProvider.getThresholdInformationProvider().getThresholdInformation());
        mTpEventBus.register(this);
    }

    @Subscribe(sticky = true)
    public void onData(SdkHazardSwitchRequestedState sdkHazardSwitchRequestedState) {
        // Ignored: the debounced hazard warning state is used instead
    }

    @Subscribe(sticky = true)
    public void onData(SdkDebouncedHazardWarningState sdkDebouncedHazardWarningState) {
        handleHazardSwitchRequestedState(sdkDebouncedHazardWarningState.state,
                sdkDebouncedHazardWarningState.timeStamp);
    }

    @Subscribe(sticky = true)
    public void onData(SdkCrashEventState sdkCrashEventState) {
        // Crash state is only stored. It does not cancel a pending task by itself; it blocks the
        // next run and the next ON evaluation.
        handleCrashEventState(sdkCrashEventState.state, sdkCrashEventState.timeStamp);
    }

    @Subscribe(sticky = true)
    public void onData(SdkCurrentGearState sdkCurrentGearState) {
        handleCurrentGear(sdkCurrentGearState.currGear, sdkCurrentGearState.timeStamp);
    }

    @Subscribe(sticky = true)
    public void onData(SdkVehicleSpeed sdkVehicleSpeed) {
        handleVehicleSpeed(sdkVehicleSpeed.speed, sdkVehicleSpeed.timestamp);
    }

    /**
     * Updates the thresholds taken in the constructor; priority 1 delivers them before the other
     * subscribers of a post.
     */
    @Subscribe(sticky = true, priority = 1)
    public void onData(ThresholdData thresholdInformationData) {
        onThresholdInformationUpdate(thresholdInformationData.thresholdInformation);
    }

    private void onThresholdInformationUpdate(ThresholdInformation thresholdInformation) {
        // Replaces the thresholds object. A task already scheduled keeps its delay but reads the
        // VMAX and gear limits from the new object when it runs.
        mHazardLightThresholds = thresholdInformation.getHazardLightThresholds();
    }

    /**
     * Handles the vehicle speed.
     * 
     * @param speed
     *            the speed
     * @param timestamp
     *            the time stamp
     */
    private void handleVehicleSpeed(float speed, long timestamp) {
        mVehicleSpeed = speed;
    }

    /**
     * Handles the current gear.
     * 
     * @param currentGear
     *            the gear
     * @param timeStamp
     *            the time stamp
     */
    private void handleCurrentGear(int currentGear, long timeStamp) {
        mCurrentGear = currentGear;
    }

    /**
     * Handles the crash event.
     * 
     * @param state
     *            the state
     * @param timeStamp
     *            the time stamp
     */
    public void handleCrashEventState(int state, long timeStamp) {
        mCrashEventState = state;
    }

    /**
     * Handles the Hazard light switch state.
     * 
     * @param state
     *            the state
     * @param timeStamp
     *            the time stamp
     */
    private void handleHazardSwitchRequestedState(int state, long timeStamp) {
        mHazardSwitchRequestedState = state;
        checkHazardLightEventConditions();
    }

    /**
     * Checks the conditions for detecting the Hazard light event.
     */
    private void checkHazardLightEventConditions() {
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,
                "{0}: TPS_HL_VMAX_kmph :{1}, TPS_HL_TMIN_ms : {2} , CURRENT_GEAR_STATE_REVERSE : {3}", 
                TAG,
                mHazardLightThresholds.getTPS_HL_VMAX_kmph(),
                mHazardLightThresholds.getTPS_HL_TMIN_ms(),
                mHazardLightThresholds.getCURRENT_GEAR_STATE_REVERSE()
                );
        // An active crash suppresses the event even with hazards ON.
        if (mCrashEventState != CRASH_EVENT_STATE_ON
                && mHazardSwitchRequestedState == HL_SWITCH_REQUESTED_STATE_ON) {
            mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0} : ValidateHazardLights::evaluateHazardLightState(): Current Gear {1}  Vehicle Speed{2}", TAG, mCurrentGear, mVehicleSpeed);
            // There is no check of mIsTimerScheduled here, so each ON delivery schedules a new
            // TMIN task and points sendUpdate at it.
            checkIfSwitchIsOnForTMINSeconds();
        } else {
            // Example: with TMIN 3000 and update time 10000, hazards ON at t=0 send HSNMs at 3000,
            // 13000 and 23000. Switching off at 25000 cancels the task due at 33000 and sends a
            // cancellation stamped 23000.
            if (mIsTimerScheduled) {
                sendUpdate.cancel();
                mIsTimerScheduled = false;
                mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: HL event timer cancelled", TAG);
                // Without a sent HSNM there is nothing to withdraw, so no cancellation or hint
                // reset happens, and mUuid is still null.
                if (atLeastOneHsnmSent == true) {
                    atLeastOneHsnmSent = false;
                    sendCancellationHSNM();
                    resetEDF();
                    mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: cancellation HSNM sent", TAG);
                }
            }
        }
    }

    private void checkIfSwitchIsOnForTMINSeconds() {
        sendUpdate = new SendUpdateEventTimerTask();
        mTimeUtility.schedule(sendUpdate, mHazardLightThresholds.getTPS_HL_TMIN_ms());
        mIsTimerScheduled = true;
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "HL event switch monitor started for time {0} ms", mHazardLightThresholds.getTPS_HL_TMIN_ms());
    }

    /**
     * Sets the EDF Hint- Driver Specific.
     */
    private void setEDFHint() {
        mVmmSignalService.setDrvHint(IVmmSignalService.TPS_EDF_DRV_HINT_HAZARDLIGHTS);
    }

    private void resetEDF() {
        mVmmSignalService.setDrvHint(IVmmSignalService.TPS_EDF_DRV_HINT_IDLE);
    }

    private void sendHSNM() {
        // Created once per episode so that every update carries the same id.
        if (mUuid == null) {
            mUuid = mUuidUtility.getRandomUuid().toString();
        }
        mServerCommunicationService.sendHSNM(mHsnMessagefactory.createHSNMessage(
                ReliabilityInformation.TPS_CAUSECODE_HAZARDLIGHTS, mUuid,
                false, mHLDetectionTime).toJsonString());
    }

    private void sendCancellationHSNM() {
        mServerCommunicationService.sendHSNM(
                mHsnMessagefactory.createHSNMessage(ReliabilityInformation.TPS_CAUSECODE_HAZARDLIGHTS,
                        mUuid, true, mHLDetectionTime)
                .toJsonString());
        // Cleared so the first HSNM of the next episode gets a new id.
        mUuid = null;
    }

    class SendUpdateEventTimerTask extends TimerTask {
        @Override
        public void run() {
            // Rechecked at run time, because crash changes do not cancel the task.
            if (mCrashEventState == CRASH_EVENT_STATE_ON
                    || mHazardSwitchRequestedState != HL_SWITCH_REQUESTED_STATE_ON) {
                return;
            }
            // If this check fails, no HSNM is sent and nothing is rescheduled. The cycle then ends
            // until the next hazard state is delivered.
            if (mVehicleSpeed > mHazardLightThresholds.getTPS_HL_VMAX_kmph()
                    && mCurrentGear >= mHazardLightThresholds.getCURRENT_GEAR_STATE_REVERSE()) {
                
                mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "Hazard Light event detected! ");
                
                // The time is taken before sendHSNM, which sends it, and is kept for a later
                // cancellation message.
                mHLDetectionTime = mTimeUtility.currentTimeMillis();
                setEDFHint();
                sendHSNM();
                // The new task replaces sendUpdate, so a switch-off cancels the next update rather
                // than this finished one.
                sendUpdate = new SendUpdateEventTimerTask();
                mTimeUtility.schedule(sendUpdate,
                        mHazardLightThresholds.getTPS_HL_UPDATE_TIME_ms());
                atLeastOneHsnmSent = true;
            }
        }
    }

}
