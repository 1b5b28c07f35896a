/*
 * Keeps event-detection thresholds in step with a Java properties file. The constructor reads the
 * file once, and the timer task reads it again whenever its modification time moves past the last
 * load. Each load parses the file into mProperties and builds a fresh ThresholdInformation by
 * running the seven per-event update methods against it, each copying only the keys that are
 * present. The result is compared with the last published object; if equals reports a difference,
 * it is stored and posted sticky on the event bus as ThresholdData.
 */
package com.ixtatia.tps.utilities;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.tps.TelematicsPresafe;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.TimerTask;

/**
 * Class parses the Threshold Properties file, produces ThresholdData Object and posts it to EventBus.
 */
public class ThresholdInformationProvider extends TimerTask {
  /**
   * Same location as mPropertiesFilelocation. The stream is opened from this string form, while
   * the Path form is used for timestamps.
   */
  private String mFilePath;
  private ILogger mLogger;
  /**
   * Holds the stream of the load in progress. It is reassigned on every load and closed in that
   * load's finally block.
   */
  InputStream mInputStream = null;
  /**
   * Cleared before each load, so a key removed from the file falls back to its default.
   */
  Properties mProperties = new Properties();
  Path mPropertiesFilelocation;
  private IEventBus mTpEventBus;
  private ITimeUtility mTimeUtility;
  /**
   * Modification time, in milliseconds, of the file as it was when last read. run() reloads only
   * when the file's current time is strictly greater.
   */
  private long mLastLoadTimeStamp;
  /**
   * Polling period in milliseconds, passed as the period when the constructor schedules this task.
   */
  public final static long TIME_INTERVAL_TO_LOAD_THRESHOLD_PROPERTIES = 10000;
  /**
   * Last published thresholds. It starts as an unfilled holder and is only ever replaced by
   * publishThresholdInformation, never changed in place by this class.
   */
  ThresholdInformation mThresholdInformation = new ThresholdInformation();

  /**
   * Throws IOException if the file can't be stat-ed or read, and the unchecked
   * NumberFormatException if a value doesn't parse. A bad file at start-up therefore makes
   * construction fail instead of being logged.
   */
  public ThresholdInformationProvider(ILogger logger,
      String filePath, ITimeUtility timeUtility, IEventBus tpEventBus) throws IOException {
    mLogger = logger;
    mTpEventBus = tpEventBus;
    mFilePath = filePath;
    mTimeUtility = timeUtility;
    mPropertiesFilelocation = Paths.get(mFilePath);
    // The first load runs before scheduling so that mLastLoadTimeStamp is set before run() first
    // compares against it. If the file is unchanged, that first tick does nothing.
    loadProperties();
    // Hands this task to the time utility with 0 and the polling interval. From then on, run()
    // checks the file's modification time on each tick.
    mTimeUtility.schedule(this, 0, TIME_INTERVAL_TO_LOAD_THRESHOLD_PROPERTIES);
  }

  /**
   * Reads the file into mProperties, records its timestamp, then rebuilds the thresholds and
   * publishes them if they changed.
   */
  private void loadProperties() throws IOException {
    // The timestamp is taken before reading, so a write that lands during the read is loaded
    // again on the next check. NOFOLLOW_LINKS means a symlinked path reports the link's own time,
    // not its target's.
    long lastModified = Files.getLastModifiedTime(mPropertiesFilelocation, LinkOption.NOFOLLOW_LINKS).toMillis();
    // If the file vanished after its timestamp was read, this throws FileNotFoundException, an
    // IOException, before mProperties is touched. The previously loaded values then stay in place.
    mInputStream = new FileInputStream(mFilePath);
    try {
      mProperties.clear();
      mProperties.load(mInputStream);
    } finally {
      mInputStream.close();
    }
    // Set before updateAllThresholds runs. If a value then fails to parse, this version of the
    // file still counts as loaded and is not tried again until its modification time changes.
    mLastLoadTimeStamp = lastModified;
    mLogger.log(2, TelematicsPresafe.TPS_LOG_ID, "Threshold properties loaded");
    updateAllThresholds();
  }

  /**
   * Fills a new ThresholdInformation instead of editing the published one, so an object that
   * subscribers already hold is never left half updated by this class.
   */
  private void updateAllThresholds() {
    ThresholdInformation thresholdInformation = new ThresholdInformation();
    updateEmergencyBrakingThresholds(thresholdInformation);
    updateBDVThresholds(thresholdInformation);
    updateFogThresholds(thresholdInformation);
    updateHazardLightThresholds(thresholdInformation);
    updateHeavyRainThresholds(thresholdInformation);
    updateSRThresholds(thresholdInformation);
    updateVehicleAccidentThresholds(thresholdInformation);
    // Not reached if any update method throws NumberFormatException. The partly filled object is
    // then discarded and the last published thresholds stay current.
    publishThresholdInformation(thresholdInformation);
  }

  /**
   * Each update method follows one pattern: for every key present, trim the text, parse it and
   * pass it to the matching setter. An absent key leaves the holder as it was created. For
   * example, a value of "30 " gives 30, while "30.5" or an empty value throws
   * NumberFormatException out of the whole load.
   */
  public void updateEmergencyBrakingThresholds(ThresholdInformation thresholdInformation){
    /* Emergency braking vehicle event */
    if (mProperties.getProperty("TPS_EB_VMIN_kmph") != null) {
      thresholdInformation.mEmergencyBrakingEventThresholds.setTPS_EB_VMIN_kmph(
          Integer.parseInt(mProperties.getProperty("TPS_EB_VMIN_kmph").trim()));
    }

    if (mProperties.getProperty("TPS_EB_NEW_DETECTION_TWAIT_ms") != null) {
      thresholdInformation.mEmergencyBrakingEventThresholds.setTPS_EB_NEW_DETECTION_TWAIT_ms(
          Integer.parseInt(mProperties
              .getProperty("TPS_EB_NEW_DETECTION_TWAIT_ms").trim()));
    }

    if (mProperties.getProperty("TPS_EB_NEW_DETECTION_DWAIT_meters") != null) {
      thresholdInformation.mEmergencyBrakingEventThresholds.setTPS_EB_NEW_DETECTION_DWAIT_meters(
          Integer.parseInt(mProperties
              .getProperty("TPS_EB_NEW_DETECTION_DWAIT_meters")
              .trim()));
    }

    if (mProperties.getProperty("TPS_EB_XY_ACC_kmphpsec") != null) {
      // The only value parsed as a double, so fractional input such as 2.5 is accepted here,
      // unlike at every other key.
      thresholdInformation.mEmergencyBrakingEventThresholds.setTPS_EB_XY_ACC_kmphpsec(
          Double.parseDouble(mProperties
              .getProperty("TPS_EB_XY_ACC_kmphpsec")
              .trim()));
    }
  }

  /**
   * BDV means broken-down vehicle.
   */
  public void updateBDVThresholds(ThresholdInformation thresholdInformation){
    /* Broken down vehicle event */
    if (mProperties.getProperty("TPS_C2X_BDV_VALID_VMIN_kmph")
        != null) {
      // All eight keys take whole numbers. A value beyond int range, for example 3000000000,
      // throws NumberFormatException like any other malformed number.
      thresholdInformation.mBreakdownVehicleEventThresholds.setTPS_C2X_BDV_VALID_VMIN_kmph(
          Integer.parseInt(mProperties
              .getProperty("TPS_C2X_BDV_VALID_VMIN_kmph").trim()));
    }

    if (mProperties.getProperty("TPS_C2X_BDV_STANDINGTIME_TMIN_ms")
        != null) {
      thresholdInformation.mBreakdownVehicleEventThresholds.setTPS_C2X_BDV_STANDINGTIME_TMIN_ms(
          Integer.parseInt(mProperties
              .getProperty("TPS_C2X_BDV_STANDINGTIME_TMIN_ms")
              .trim()));
    }

    if (mProperties.getProperty("TPS_C2X_BDV_NEW_DETECTION_DWAIT_meters")
        != null) {
      thresholdInformation.mBreakdownVehicleEventThresholds.setTPS_C2X_BDV_NEW_DETECTION_DWAIT_meters(
          Integer.parseInt(mProperties
              .getProperty(
                  "TPS_C2X_BDV_NEW_DETECTION_DWAIT_meters").trim()));
    }

    if (mProperties.getProperty("TPS_C2X_BDV_NEW_DETECTION_TWAIT_ms")
        != null) {
      thresholdInformation.mBreakdownVehicleEventThresholds.setTPS_C2X_BDV_NEW_DETECTION_TWAIT_ms(
          Integer.parseInt(mProperties
              .getProperty("TPS_C2X_BDV_NEW_DETECTION_TWAIT_ms")
              .trim()));
    }

    if (mProperties.getProperty("TPS_C2X_BDV_VALID_DMAX_meters")
        != null) {
      thresholdInformation.mBreakdownVehicleEventThresholds.setTPS_C2X_BDV_VALID_DMAX_meters(
          Integer.parseInt(mProperties
              .getProperty("TPS_C2X_BDV_VALID_DMAX_meters").trim()));
    }

    if (mProperties.getProperty("TPS_C2X_BDV_VALID_TMIN1_ms")
        != null) {
      thresholdInformation.mBreakdownVehicleEventThresholds.setTPS_C2X_BDV_VALID_TMIN1_ms(
          Integer.parseInt(mProperties.getProperty(
              "TPS_C2X_BDV_VALID_TMIN1_ms")
              .trim()));
    }

    if (mProperties.getProperty("TPS_C2X_BDV_VALID_TMAX_ms")
        != null) {
      thresholdInformation.mBreakdownVehicleEventThresholds.setTPS_C2X_BDV_VALID_TMAX_ms(
          Integer.parseInt(mProperties.getProperty(
              "TPS_C2X_BDV_VALID_TMAX_ms")
              .trim()));
    }

    if (mProperties.getProperty("TPS_C2X_BDV_VALID_TMIN2_ms")
        != null) {
      thresholdInformation.mBreakdownVehicleEventThresholds.setTPS_C2X_BDV_VALID_TMIN2_ms(
          Integer.parseInt(mProperties.getProperty(
              "TPS_C2X_BDV_VALID_TMIN2_ms")
              .trim()));
    }
  }

  public void updateFogThresholds(ThresholdInformation thresholdInformation){

    /* Fog vehicle event */
    if (mProperties.getProperty("TPS_FOG_NEW_DETECTION_DWAIT_meters") != null) {
      // Keys are matched exactly and case-sensitively, so a misspelled key in the file is silently
      // ignored and the holder keeps its initial value.
      thresholdInformation.mFogEventThresholds.setTPS_FOG_NEW_DETECTION_DWAIT_meters(
          Integer.parseInt(
              mProperties.getProperty("TPS_FOG_NEW_DETECTION_DWAIT_meters")
                  .trim()));
    }

    if (mProperties.getProperty("TPS_FOG_NEW_DETECTION_TWAIT_ms") != null) {
      thresholdInformation.mFogEventThresholds.setTPS_FOG_NEW_DETECTION_TWAIT_ms(
          Integer.parseInt(
              mProperties.getProperty("TPS_FOG_NEW_DETECTION_TWAIT_ms")
                  .trim()));
    }

    if (mProperties.getProperty("TPS_FOG_VMAX1_kmph") != null) {
      thresholdInformation.mFogEventThresholds.setTPS_FOG_VMAX1_kmph(
          Integer.parseInt(
              mProperties.getProperty("TPS_FOG_VMAX1_kmph")
                  .trim()));
    }

    if (mProperties.getProperty("TPS_FOG_TMIN_ms") != null) {
      thresholdInformation.mFogEventThresholds.setTPS_FOG_TMIN_ms(
          Integer.parseInt(mProperties.getProperty("TPS_FOG_TMIN_ms")
              .trim()));
    }

    if (mProperties.getProperty("TPS_FOG_DETECTED_THOLD_ms") != null) {
      thresholdInformation.mFogEventThresholds.setTPS_FOG_DETECTED_THOLD_ms(
          Integer.parseInt(
              mProperties.getProperty("TPS_FOG_DETECTED_THOLD_ms")
                  .trim()));
    }
  }

  public void updateHazardLightThresholds(ThresholdInformation thresholdInformation){
    /* Hazard light vehicle event */
    if (mProperties.getProperty("TPS_HL_TMIN_ms") != null) {
      thresholdInformation.mHazardLightThresholds.setTPS_HL_TMIN_ms(
          Integer.parseInt(mProperties.getProperty("TPS_HL_TMIN_ms")
              .trim()));
    }

    if (mProperties.getProperty("TPS_HL_VMAX_kmph") != null) {
      thresholdInformation.mHazardLightThresholds.setTPS_HL_VMAX_kmph(
          Integer.parseInt(mProperties.getProperty("TPS_HL_VMAX_kmph")
              .trim()));
    }

    if (mProperties.getProperty("TPS_HL_UPDATE_TIME_ms") != null) {
      thresholdInformation.mHazardLightThresholds.setTPS_HL_UPDATE_TIME_ms(
          Integer.parseInt(mProperties.getProperty("TPS_HL_UPDATE_TIME_ms")
              .trim()));
    }

    // This key has no TPS_HL_ prefix, yet it is read into the hazard-light holder, so the file
    // must spell it exactly as written here.
    if (mProperties.getProperty("CURRENT_GEAR_STATE_REVERSE") != null) {
      thresholdInformation.mHazardLightThresholds.setCURRENT_GEAR_STATE_REVERSE(
          Integer.parseInt(mProperties.getProperty("CURRENT_GEAR_STATE_REVERSE")
              .trim()));
    }
  }

  public void updateHeavyRainThresholds(ThresholdInformation thresholdInformation){
    /* Heavy rain vehicle event */
    if (mProperties.getProperty("TPS_HR_NEW_DETECTION_DWAIT_meters") != null) {
      thresholdInformation.mHeavyRainThresholds.setTPS_HR_NEW_DETECTION_DWAIT_meters(
          Integer.parseInt(mProperties.getProperty(
              "TPS_HR_NEW_DETECTION_DWAIT_meters").trim
              ()));
    }

    if (mProperties.getProperty("TPS_HR_NEW_DETECTION_TWAIT_ms")
        != null) {
      thresholdInformation.mHeavyRainThresholds.setTPS_HR_NEW_DETECTION_TWAIT_ms(
          Integer.parseInt(
              mProperties.getProperty("TPS_HR_NEW_DETECTION_TWAIT_ms").trim
                  ()));
    }

    if (mProperties.getProperty("TPS_HR_VMAX1_kmph") != null) {
      thresholdInformation.mHeavyRainThresholds.setTPS_HR_VMAX1_kmph(
          Integer.parseInt(mProperties.getProperty("TPS_HR_VMAX1_kmph")
              .trim()));
    }

    if (mProperties.getProperty("TPS_HR_TMIN_ms") != null) {
      thresholdInformation.mHeavyRainThresholds.setTPS_HR_TMIN_ms(
          Integer.parseInt(
              mProperties.getProperty("TPS_HR_TMIN_ms")
                  .trim()));
    }

    if (mProperties.getProperty("TPS_HR_WIPERSTATE_MAX") != null) {
      thresholdInformation.mHeavyRainThresholds.setTPS_HR_WIPERSTATE_MAX(
          Integer.parseInt(
              mProperties.getProperty("TPS_HR_WIPERSTATE_MAX")
                  .trim()));
    }
  }

  public void updateVehicleAccidentThresholds(ThresholdInformation thresholdInformation){
    /* Vehicle accident event */
    if (mProperties.getProperty("TPS_VA_NEW_DETECTION_TWAIT_ms") != null) {
      thresholdInformation.mVehicleAccidentThresholds.setTPS_VA_NEW_DETECTION_TWAIT_ms(
          Integer.parseInt(mProperties
              .getProperty("TPS_VA_NEW_DETECTION_TWAIT_ms")
              .trim()));
    }

    if (mProperties.getProperty("TPS_VA_NEW_DETECTION_DWAIT_meters")
        != null) {
      thresholdInformation.mVehicleAccidentThresholds.setTPS_VA_NEW_DETECTION_DWAIT_meters(
          Integer.parseInt(mProperties
              .getProperty("TPS_VA_NEW_DETECTION_DWAIT_meters")
              .trim()));
    }

    if (mProperties.getProperty("TPS_VA_VALID_DMAX_meters")
        != null) {
      thresholdInformation.mVehicleAccidentThresholds.setTPS_VA_VALID_DMAX_meters(
          Integer.parseInt(mProperties.getProperty("TPS_VA_VALID_DMAX_meters")
              .trim()));
    }

    if (mProperties.getProperty("TPS_VA_VALID_TMIN_ms") != null) {
      thresholdInformation.mVehicleAccidentThresholds.setTPS_VA_VALID_TMIN_ms(
          Integer.parseInt(mProperties.getProperty("TPS_VA_VALID_TMIN_ms")
              .trim()));
    }

    if (mProperties.getProperty("TPS_VA_VALID_TMAX_ms") != null) {
      thresholdInformation.mVehicleAccidentThresholds.setTPS_VA_VALID_TMAX_ms(
          Integer.parseInt(mProperties.getProperty("TPS_VA_VALID_TMAX_ms")
              .trim()));
    }

    // Parsed as an int like the others, so a fractional value such as 0.5 fails the whole load.
    if (mProperties.getProperty("TPS_VA_UPDATE_PROPORTION") != null) {
      thresholdInformation.mVehicleAccidentThresholds.setTPS_VA_UPDATE_PROPORTION(
          Integer.parseInt(
              mProperties.getProperty("TPS_VA_UPDATE_PROPORTION").trim()));
    }
  }

  /**
   * Reads three keys. Like the other update methods, it writes only its own holder, so on a
   * successful load the call order in updateAllThresholds does not change the result.
   */
  public void updateSRThresholds(ThresholdInformation thresholdInformation){
    /* Slippery Road vehicle event */
    if (mProperties.getProperty("TPS_SR_NEW_DETECTION_TWAIT_ms") != null) {
      thresholdInformation.mSlipperyRoadThresholds.setTPS_SR_NEW_DETECTION_TWAIT_ms(
          Integer.parseInt(mProperties.getProperty(
              "TPS_SR_NEW_DETECTION_TWAIT_ms")
              .trim()));
    }

    if (mProperties.getProperty("TPS_SR_NEW_DETECTION_DWAIT_meters")
        != null) {
      thresholdInformation.mSlipperyRoadThresholds.setTPS_SR_NEW_DETECTION_DWAIT_meters(
          Integer.parseInt(mProperties.getProperty(
              "TPS_SR_NEW_DETECTION_DWAIT_meters")
              .trim()));
    }

    if (mProperties.getProperty("TPS_SR_VMIN_kmph")
        != null) {
      thresholdInformation.mSlipperyRoadThresholds.setTPS_SR_VMIN_kmph(
          Integer.parseInt(mProperties.getProperty(
              "TPS_SR_VMIN_kmph")
              .trim()));
    }
  }

  public void publishThresholdInformation(ThresholdInformation thresholdInformation){
    // mThresholdInformation is replaced before the post, so getThresholdInformation() already
    // returns the new thresholds by the time subscribers receive the event.
    if(!mThresholdInformation.equals(thresholdInformation)){
      mLogger.log(2, TelematicsPresafe.TPS_LOG_ID, "Publishing new threshold information");
      mThresholdInformation = thresholdInformation;
      // The posted event wraps the same object that getThresholdInformation() returns.
      mTpEventBus.postSticky(new ThresholdData(mThresholdInformation));
    }
  }

  /**
   * The thresholds published last, for parts that start after they were published.
   */
  public ThresholdInformation getThresholdInformation() {
    return mThresholdInformation;
  }

  @Override
  public void run() {
    try {
      // Strict less-than: an equal time, for example 1500 against 1500, is skipped. A time that
      // moves backwards, such as a file restored with an older time, is not reloaded either.
      if (mLastLoadTimeStamp < Files.getLastModifiedTime(mPropertiesFilelocation, LinkOption.NOFOLLOW_LINKS)
          .toMillis()) {
        loadProperties();
      }
    } catch (IOException | NumberFormatException e) {
      // A missing file is logged and retried on the next tick. A bad value is logged and the
      // timer keeps running, so the next edit of the file is loaded.
      mLogger.log(0, TelematicsPresafe.TPS_LOG_ID, e.getMessage());
    }
  }
}
