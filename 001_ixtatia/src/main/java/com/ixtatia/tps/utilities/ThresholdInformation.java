/*
 * Groups one threshold holder per detection event type into a single object that is built, filled
 * and published as a unit. Each holder is created together with the object, so the getters of a
 * newly built instance return non-null holders.
 */
package com.ixtatia.tps.utilities;

/**
 * Class stores all threshold information
 */
public class ThresholdInformation {
    /**
     * The fields are protected rather than private, so code in this package, such as the provider,
     * can call the holders' setters directly while it fills a fresh object.
     */
    protected EmergencyBrakingEventThresholds mEmergencyBrakingEventThresholds = new EmergencyBrakingEventThresholds();
    protected BreakdownVehicleEventThresholds mBreakdownVehicleEventThresholds = new BreakdownVehicleEventThresholds();
    protected FogEventThresholds mFogEventThresholds = new FogEventThresholds();
    protected HazardLightThresholds mHazardLightThresholds = new HazardLightThresholds();
    protected HeavyRainThresholds mHeavyRainThresholds = new HeavyRainThresholds();
    protected SlipperyRoadThresholds mSlipperyRoadThresholds = new SlipperyRoadThresholds();
    protected VehicleAccidentThresholds mVehicleAccidentThresholds = new VehicleAccidentThresholds();

    public EmergencyBrakingEventThresholds getEmergencyBrakingEventThresholds() {
        return mEmergencyBrakingEventThresholds;
    }

    public BreakdownVehicleEventThresholds getBreakdownVehicleEventThresholds() {
        return mBreakdownVehicleEventThresholds;
    }

    public FogEventThresholds getFogEventThresholds() {
        return mFogEventThresholds;
    }

    public HazardLightThresholds getHazardLightThresholds() {
        return mHazardLightThresholds;
    }

    public HeavyRainThresholds getHeavyRainThresholds() {
        return mHeavyRainThresholds;
    }

    public SlipperyRoadThresholds getSlipperyRoadThresholds() {
        return mSlipperyRoadThresholds;
    }

    public VehicleAccidentThresholds getVehicleAccidentThresholds() {
        return mVehicleAccidentThresholds;
    }
}
