/*
 * Gathers the engine RLS command, tire pressure, hazard switch, speed, odometer and GPS position
 * from sticky bus events and decides whether a breakdown-vehicle hazard applies. Changes to the
 * three switch-type signals each classify the current readings into one event code. That code is
 * passed to the current state object, which starts as idle and is replaced through changeState.
 * State objects reach the timer, UUID, server, message factory, signal service and thresholds
 * through the getters. They record a detection baseline through setBDVDetectionTimeandDistance,
 * and the time-wait and moved-away checks measure from that baseline. Speed, distance and position
 * are only stored, and are read at the next classification.
 */
package com.ixtatia.tps.events.breakdownvehicleevent;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkEngineRLSCommand;
import com.ixtatia.sdk.events.SdkHazardSwitchRequestedState;
import com.ixtatia.sdk.events.SdkPosition;
import com.ixtatia.sdk.events.SdkTirePressureState;
import com.ixtatia.sdk.events.SdkTotalVehicleDistanceDriven;
import com.ixtatia.sdk.events.SdkVehicleSpeed;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.services.IVmmSignalService;
import com.ixtatia.tps.utilities.BreakdownVehicleEventThresholds;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.IUuidUtility;
import com.ixtatia.tps.utilities.ReliabilityData;
import com.ixtatia.tps.utilities.ReliabilityInformation;
import com.ixtatia.tps.utilities.ThresholdData;
import com.ixtatia.tps.utilities.ThresholdInformation;
import com.norsalin.sdk.GPSData;

import net.sf.geographiclib.Geodesic;

import org.greenrobot.eventbus.Subscribe;

public class BreakdownVehicleEventValidator {

    private final String TAG = BreakdownVehicleEventValidator.class.getSimpleName();

    private ILogger mLogger;

    private BreakdownVehicleEventThresholds mBreakdownVehicleEventThresholds =
            null;

    private ITpsServiceProvider mServiceProvider;

    private ITimeUtility mTimeUtility;

    private IHSNMessageFactory mHsnMessagefactory;

    private IVmmSignalService mVmmSignalService;

    private IServerCommunicationService mServerCommunicationService;

    private ReliabilityInformation mReliabilityInformation;

    private IBreakdownVehicleEventValidatorState currentState;

    /**
     * Last event code passed to the state object; it starts as "none active".
     */
    private int mEvent = IBreakdownVehicleEventValidatorState.BDV_NONEACTIVE;

    private long mBDVEventDetectionTime = 0;

    /**
     * Starting at -1000 adds 1000 m to the first distance difference, so that difference usually
     * passes before any baseline is recorded.
     */
    private long mBDVEventDetectionDistance = -1000;

    /**
     * These stay at 0 until a detection is recorded with a known position, and the moved-away
     * distance is measured from them.
     */
    private float mBDVEventDetectionLatitude = 0;

    private float mBDVEventDetectionLongitude = 0;

    private long mTotalVehicleDistance;

    private GPSData mPosition;

    private IUuidUtility mUuidUtility;

    private IEventBus mTpEventBus;

    private int mEngineRLSCommandState;

    private float mVehicleSpeed;

    private int mHazardLightSwitchState;

    private int mTirePressureState;

    private final int ENGINE_RLS_SWITCH_STATE_ON = 1;

    private final int HAZARD_LIGHTS_SWITCH_STATE_ON = 1;

    /**
     * This tire pressure state value counts as an active breakdown signal.
     */
    private final int TIRE_EXTREMELY_UNDER_PRESSURE = 3;

    public BreakdownVehicleEventValidator(ILogger logger,
                                          ITpsServiceProvider serviceProvider,
                                          ITimeUtility timeUtility,
                                          IUuidUtility uuidUtility,
                                          IEventBus tpEventBus,
                                          IHSNMessageFactory hsnMessageFactory) {
        mHsnMessagefactory = hsnMessageFactory;

        mLogger = logger;

        mServiceProvider = serviceProvider;

        mTimeUtility = timeUtility;

        mUuidUtility = uuidUtility;

        mServerCommunicationService = (IServerCommunicationService) mServiceProvider
                .getService(IServerCommunicationService.class);

        mVmmSignalService = (IVmmSignalService) mServiceProvider
                .getService(IVmmSignalService.class);

        // The idle state is entered before the event bus and thresholds are set, so during its
        // onEnter, getEventBus and getThresholds return null.
        changeState(new BreakdownVehicleEventValidatorStateIdle(this));

        this.mTpEventBus = tpEventBus;

        // Sticky signals delivered on register may come before ThresholdData, so the thresholds
        // published so far are taken first.
        onThresholdInformationUpdate(mServiceProvider.getThresholdInformationProvider().getThresholdInformation());
        mTpEventBus.register(this);
    }

    @Subscribe(sticky = true)
    public void onData(SdkEngineRLSCommand sdkEngineRLSCommand) {
        handleEngineRLSCommand(sdkEngineRLSCommand.state, sdkEngineRLSCommand.timeStamp);
    }

    @Subscribe(sticky = true)
    public void onData(SdkTirePressureState sdkTirePressureState) {
        handleTirePressureState(sdkTirePressureState.state, sdkTirePressureState.timeStamp);
    }

    @Subscribe(sticky = true)
    public void onData(SdkHazardSwitchRequestedState sdkHazardSwitchRequestedState) {
        handleHazardSwitchRequestedState(sdkHazardSwitchRequestedState.state,
                sdkHazardSwitchRequestedState.timeStamp);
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

    @Subscribe(sticky = true)
    public void onData(ThresholdData thresholdInformationData) {
        onThresholdInformationUpdate(thresholdInformationData.thresholdInformation);
    }

    @Subscribe(sticky = true, priority = 1)
    public void onData(ReliabilityData reliabilityInformationData) {
        onReliabilityInformationUpdate(reliabilityInformationData.reliabilityInformation);
    }

    @Subscribe(sticky = true)
    public void onData(SdkPosition sdkGpsData) {
        handlePosition(sdkGpsData.mGPSData, sdkGpsData.mTimeStamp);
    }

    private void handleTotalVehicleDistance(long totalDistance, long timeStamp) {
        mTotalVehicleDistance = totalDistance;
    }

    private void handlePosition(GPSData position, long timeStamp) {
        mPosition = position;
    }

    private void handleVehicleSpeed(float speed, long timeStamp) {
        mVehicleSpeed = speed;
    }

    private void onThresholdInformationUpdate(ThresholdInformation thresholdInformation) {
        mBreakdownVehicleEventThresholds = thresholdInformation
                .getBreakdownVehicleEventThresholds();
    }

    private void onReliabilityInformationUpdate(ReliabilityInformation reliabilityInformation) {
        mReliabilityInformation = reliabilityInformation;
    }

    private void handleHazardSwitchRequestedState(int state, long timeStamp) {
        mHazardLightSwitchState = state;
        validateBreakdownVehicleEvent();
    }

    private void handleTirePressureState(int state, long timeStamp) {
        mTirePressureState = state;
        validateBreakdownVehicleEvent();
    }

    private void handleEngineRLSCommand(int state, long timeStamp) {
        mEngineRLSCommandState = state;
        validateBreakdownVehicleEvent();
    }

    /**
     * The thresholds are read unconditionally, so every classification depends on their having
     * been set. The checks run in order: active, moved away, none active, not active. The final
     * branch is reached only when the signals are active but the time and distance wait has not
     * passed.
     */
    private void validateBreakdownVehicleEvent() {
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,
                "{0}: standing time = {1},  VMIN = {2}", TAG,
                mBreakdownVehicleEventThresholds.getTPS_C2X_BDV_STANDINGTIME_TMIN_ms(),
                mBreakdownVehicleEventThresholds.getTPS_C2X_BDV_VALID_VMIN_kmph());
        if (getSignalActiveStates() && validateTimeAndDistance()) {
            mEvent = IBreakdownVehicleEventValidatorState.BDV_ACTIVE;
        } else if (checkVehicleMovedAwayCondition()) {
            mEvent = IBreakdownVehicleEventValidatorState.BDV_VEHICLEMOVEDAWAY;
        } else if (getSignalNoneActive()) {
            mEvent = IBreakdownVehicleEventValidatorState.BDV_NONEACTIVE;
        } else if (!getSignalActiveStates()) {
            mEvent = IBreakdownVehicleEventValidatorState.BDV_NOTACTIVE;
        } else {
            mEvent = IBreakdownVehicleEventValidatorState.BDV_SIGNALACTIVE;
        }

        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: event = {1}", TAG, mEvent);
        // The state object alone decides what the event code means in its state.
        currentState.handleEvent(mEvent);
    }

    public void changeState(IBreakdownVehicleEventValidatorState state) {
        currentState = state;
        currentState.onEnter();
    }

    /**
     * This needs the engine RLS command or extreme tire under-pressure, together with the hazard
     * switch. For example, an engine state of 1, a tire state of 0 and a hazard state of 1 give
     * true, while the same with a hazard state of 0 gives false.
     */
    private boolean getSignalActiveStates() {
        return (mEngineRLSCommandState == ENGINE_RLS_SWITCH_STATE_ON
                || mTirePressureState == TIRE_EXTREMELY_UNDER_PRESSURE)
                && mHazardLightSwitchState == HAZARD_LIGHTS_SWITCH_STATE_ON;
    }

    /**
     * True only when none of the three signals is on.
     */
    private boolean getSignalNoneActive() {
        return mEngineRLSCommandState != ENGINE_RLS_SWITCH_STATE_ON
                && mTirePressureState != TIRE_EXTREMELY_UNDER_PRESSURE
                && mHazardLightSwitchState != HAZARD_LIGHTS_SWITCH_STATE_ON;
    }

    private boolean validateTimeAndDistance() {
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,
                "{0}: TPS_C2X_BDV_NEW_DETECTION_DWAIT_meters : {1}, "
                        + "TPS_C2X_BDV_NEW_DETECTION_TWAIT_ms :{2}",
                TAG, mBreakdownVehicleEventThresholds
                        .getTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters(),
                mBreakdownVehicleEventThresholds
                        .getTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms());
        long timeStamp = mTimeUtility.currentTimeMillis();
        // Either condition is enough. Both comparisons are strict, unlike the accident validator.
        return ((mTotalVehicleDistance - mBDVEventDetectionDistance) > mBreakdownVehicleEventThresholds
                .getTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters())
                || ((timeStamp - mBDVEventDetectionTime) > mBreakdownVehicleEventThresholds
                .getTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms());
    }

    /**
     * The hazard switch is ignored here. Both the engine and tire signals must be off, and the
     * vehicle must have both moved and waited past their limits.
     */
    private boolean checkVehicleMovedAwayCondition() {
        return mEngineRLSCommandState != ENGINE_RLS_SWITCH_STATE_ON
                && mTirePressureState != TIRE_EXTREMELY_UNDER_PRESSURE
                && checkLinearDistanceAndTime();
    }

    private boolean checkLinearDistanceAndTime() {

        long linearDistance = getLinearDistance();

        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: linear distance = {1}", TAG,
                linearDistance);

        // Both limits are strict; for example, with a DMAX of 200 m, a distance of exactly 200 m
        // fails.
        if (linearDistance > mBreakdownVehicleEventThresholds.getTPS_C2X_BDV_VALID_DMAX_meters()
                && getTimeDifference(mBDVEventDetectionTime) > mBreakdownVehicleEventThresholds
                .getTPS_C2X_BDV_VALID_TMIN1_ms()) {
            return true;
        } else {
            return false;
        }

    }

    private long getTimeDifference(long timeStamp) {
        return (mTimeUtility.currentTimeMillis() - timeStamp);
    }

    /**
     * The geodesic distance in meters between the detection position and the current position,
     * truncated to long. With no position known, it returns 0, so the moved-away check cannot pass.
     */
    private long getLinearDistance() {
        if (mPosition != null) {
            return (long) Geodesic.WGS84.Inverse(mBDVEventDetectionLatitude, mBDVEventDetectionLongitude,
                    mPosition.getLatitude(), mPosition.getLongitude()).s12;
        }
        return 0;
    }

    public ITimeUtility getTimeUtility() {
        return mTimeUtility;
    }

    public IUuidUtility getUuidUtility() {
        return mUuidUtility;
    }

    public IEventBus getEventBus() {
        return mTpEventBus;
    }

    /**
     * This returns the standing-time minimum threshold as the speed monitoring duration.
     */
    public long getSpeedMonitorDuration() {
        return mBreakdownVehicleEventThresholds.getTPS_C2X_BDV_STANDINGTIME_TMIN_ms();
    }

    IServerCommunicationService getServerCommunicationService() {
        return mServerCommunicationService;
    }

    public IVmmSignalService getVmmSignalService() {
        return mVmmSignalService;
    }

    public IHSNMessageFactory getHSNMessageFactory() {
        return mHsnMessagefactory;
    }

    /**
     * Sets the baseline for validateTimeAndDistance and the moved-away check. With no position
     * known, the previous detection coordinates, or 0 and 0, are kept.
     */
    void setBDVDetectionTimeandDistance() {
        mBDVEventDetectionDistance = mTotalVehicleDistance;
        mBDVEventDetectionTime = mTimeUtility.currentTimeMillis();
        if (mPosition != null) {
            mBDVEventDetectionLatitude = mPosition.getLatitude();
            mBDVEventDetectionLongitude = mPosition.getLongitude();
        }

    }

    public ILogger getLogger() {
        return mLogger;
    }

    public long getBDVDetectionTime() {
        return mBDVEventDetectionTime;
    }

    public BreakdownVehicleEventThresholds getThresholds() {
        return mBreakdownVehicleEventThresholds;
    }

    /**
     * Returns the unscaled breakdown validity duration, read on each call. It needs a
     * ReliabilityData event to have arrived first.
     */
    public long getEventValidityDuration() {
        return mReliabilityInformation.getReliabilityChunk(ReliabilityInformation.TPS_CAUSECODE_BREAKDOWNVEHICLE).
                getValidityDuration();
    }
}
