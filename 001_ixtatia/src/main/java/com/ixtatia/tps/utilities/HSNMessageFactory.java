/*
 * Builds hazardous situation notification messages from vehicle data cached off an event bus. The
 * onData subscribers store the latest speed, VIN, odometer reading, reliability settings and GPS
 * fix in fields. Each GPS fix also goes through setGpsDataInfo, which keeps a bounded,
 * newest-first trail of fixes taken after a heading change or a distance step. createHSNMessage
 * reads this cached state to fill one notification with cause, validity times, the current
 * position and a trace from generateOffsets, then hands the finished message to
 * MessageSecurityService, reloads the properties file and logs the JSON. A ReliabilityData event
 * must arrive before the first createHSNMessage call, because the expiry, duration and reliability
 * fields are read from it.
 */
package com.ixtatia.tps.utilities;

import com.ixtatia.json.pojo.ApproachTrace;
import com.ixtatia.json.pojo.HazardousSituationNotification;
import com.ixtatia.json.pojo.HazardousSituationNotificationMessage;
import com.ixtatia.json.pojo.HsnMessage;
import com.ixtatia.json.pojo.Location;
import com.ixtatia.json.pojo.ReferencePosition;
import com.ixtatia.json.pojo.Situation;
import com.ixtatia.json.pojo.wwdw.WWDWarning;
import com.ixtatia.pojo.CertificateKeys;
import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkPosition;
import com.ixtatia.sdk.events.SdkTotalVehicleDistanceDriven;
import com.ixtatia.sdk.events.SdkVIN;
import com.ixtatia.sdk.events.SdkVehicleSpeed;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.fusa.MessageSecurityService;
import com.norsalin.sdk.GPSData;

import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;

public class HSNMessageFactory implements IHSNMessageFactory {

    /**
     * Set only by the ReliabilityData subscriber and read three times per message, once each for
     * validity duration, reliability duration and reliability.
     */
    private ReliabilityInformation mReliabilityInformation;
    /**
     * Upper bound on mLongLatList; once it holds this many fixes, each new fix evicts the oldest
     * one.
     */
    private static final int OFFSET_SIZE = 32;
    private static final String TRIGGER_VARIANT="1";
    private static final String VERSION = "2.0";
    private static final String CTP= "CTP";
    ILogger mLogger;

    GPSData mPositionData;
    float mSpeed;
    String mVIN;
    /**
     * Baseline fix for the heading comparison in setGpsDataInfo; it moves only when a fix passes
     * the heading or distance trigger.
     */
    private GPSData gpsDataPrevious;
    /**
     * True until the first GPS fix arrives; that fix only seeds the baselines and is never added
     * to the trail.
     */
    boolean isFirstGpsDataset=true;
    /**
     * Latest odometer value from the distance event; setGpsDataInfo compares it against
     * mTotalVehicleDistancePrevious.
     */
    long mTotalVehicleDistanceHead;
    /**
     * Odometer value at the last accepted trigger, so (head - previous) is the distance driven
     * since then, in the distance event's units.
     */
    long mTotalVehicleDistancePrevious=0;

    /**
     * Trail of accepted fixes with the newest at index 0, capped at OFFSET_SIZE entries.
     */
    private LinkedList<GPSData> mLongLatList = new LinkedList<>();
    private String mUuid;
    private IEventBus mTpEventBus;
    private MessageSecurityService messageSecurityService=null;
    private Properties mPropertiesFile;
    private String mFilePath;

    public HSNMessageFactory(ILogger logger, IEventBus tpEventBus,CertificateKeys certificateKeys,String filePath) {
        this.mLogger = logger;
        this.mTpEventBus = tpEventBus;
        this.mFilePath=filePath;
        // Registration happens before messageSecurityService is assigned; the subscribers only
        // touch cached fields, so sticky events delivered during this call do not need it.
        mTpEventBus.register(this);
        messageSecurityService = new MessageSecurityService(certificateKeys, mLogger);
    }

    /**
     *     Generating HSN Message using previous gps data and current gps data.
     */
    @Override
    public HazardousSituationNotificationMessage createHSNMessage(int causeCode, String uuid, boolean isCancellation, long timeStamp) {

        // Sixteen entries, each 1, sent as the affected-lanes list; Arrays.asList gives a
        // fixed-size list.
        List<Integer> lanes = Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1);

        HazardousSituationNotificationMessage message = new HazardousSituationNotificationMessage();
        message.setVersion(VERSION);
        // Message creation time comes from the caller's timeStamp, while the notification's
        // generation and expiry times below use the current clock.
        message.setMessageCreationTime(createGenerationTime(timeStamp));

        HsnMessage hsnMessage = new HsnMessage();
        mUuid =  uuid;

        List<HazardousSituationNotification> hazardsList = new ArrayList<>();
        HazardousSituationNotification hazardousSituationNotification =  new HazardousSituationNotification();

        hazardousSituationNotification.setLanesAffected(lanes);

        List<Location> location = createLocation();
        hazardousSituationNotification.setLocations(location);

        // The sub-cause is always 0 on this path, so only the cause code varies between messages.
        Situation situation = createSituation(causeCode,0);
        hazardousSituationNotification.setCauseCode(situation.getCauseCode());
        hazardousSituationNotification.setSubCause(situation.getSubCauseCode());
        hazardousSituationNotification.setSituationID(mUuid);

        // Expiry is now plus the validity duration in milliseconds, as an ISO UTC string; for
        // example, a validity of 60000 gives a time one minute after this call.
        hazardousSituationNotification.setEventExpiryTime(Instant.now().plusMillis(mReliabilityInformation.getReliabilityChunk(causeCode).getValidityDuration()).atOffset(ZoneOffset.UTC).toString());
        hazardousSituationNotification.setReliableDuration(mReliabilityInformation.getReliabilityChunk(causeCode).getReliabilityDuration());
        hazardousSituationNotification.setReliability(mReliabilityInformation.getReliabilityChunk(causeCode).getReliability());
        hazardousSituationNotification.setCancelation(isCancellation);
        hazardousSituationNotification.setTriggerVariant(TRIGGER_VARIANT);
        hazardousSituationNotification.setGenerationTime(Instant.now().atOffset(ZoneOffset.UTC).toString());
        hazardousSituationNotification.setLaneCount(0);
        hazardousSituationNotification.setEventSource(CTP);
        hazardousSituationNotification.setVehicleSpeed(mSpeed);

        // Without a position yet, the altitude keeps its default, like the other position fields.
        if (mPositionData != null) {
            // Copies the current altitude into the reference position of every location; here
            // there is only the single location that createLocation builds.
            hazardousSituationNotification.getLocations().stream().parallel().forEach(loc -> loc.getReferencePosition().setAltitude(mPositionData.getAltitude()));
        }
        hazardsList.add(hazardousSituationNotification);
        hsnMessage.setHazardousSituationNotifications(hazardsList);

        List<WWDWarning> wrongwayDriverWarningNotifications = new ArrayList<>();
        hsnMessage.setWrongwayDriverWarningNotifications(wrongwayDriverWarningNotifications);
        message.setHsnMessage(hsnMessage);

        // Runs only after every field above is set, so whatever it adds to the message is based on
        // the completed content.
        messageSecurityService.extendHSNMessage(message);

        // The file at mFilePath is read again for every message, replacing mPropertiesFile; a load
        // failure is logged and the message is still returned.
        loadPropertiesFile();
        mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,"HSNMessage: {0}",message.toJsonString());
        return message;
    }

    /**
     * load property file
     */
    private void loadPropertiesFile(){
        try {
            mPropertiesFile = new Properties();
            try (FileInputStream inputStream = new FileInputStream(mFilePath)) {
                mPropertiesFile.load(inputStream);
            }
        } catch (Exception e1) {
            // Any failure, such as a missing file, is caught here, and mPropertiesFile is left as
            // a new, possibly partly loaded Properties object.
            e1.printStackTrace();
            mLogger.log(0, TelematicsPresafe.TPS_LOG_ID,"{0}: error in loading prperties file e: {1}",e1.getMessage());
        }
    }
    /**
     * fetch vehicle identification number from event bus
     *
     * @param sdkVIN
     */
    @Subscribe(sticky = true)
    public void onData(SdkVIN sdkVIN){
        // The timestamps carried by these events are passed on, but the handlers store only the
        // values.
        handleVIN(sdkVIN.vin,sdkVIN.timeStamp);
    }

    /**
     * fetch vehicle speed from event bus
     *
     * @param sdkVehicleSpeed
     */
    @Subscribe(sticky = true)
    public void onData(SdkVehicleSpeed sdkVehicleSpeed){
        handleVehicleSpeed(sdkVehicleSpeed.speed,sdkVehicleSpeed.timestamp);
    }

    /**
     * fetch total vehicle distance driven SDKEvent from event bus
     *
     * @param sdkTotalVehicleDistanceDriven
     */
    @Subscribe(sticky = true)
    public void onData(SdkTotalVehicleDistanceDriven sdkTotalVehicleDistanceDriven){
        handleTotalVehicleDistance(sdkTotalVehicleDistanceDriven.totalDiatance,sdkTotalVehicleDistanceDriven.timeStamp);
    }

    /**
     * fetch gps data SDKEvent from event bus
     *
     * @param sdkGpsData
     */
    @Subscribe(sticky = true)
    public void onData(SdkPosition sdkGpsData){
        handlePosition(sdkGpsData.mGPSData,sdkGpsData.mTimeStamp);
    }

    /**
     * fetch reliability information from event bus
     *
     * @param reliabilityData
     */
    @Subscribe(sticky = true, priority = 1)
    public void onData(ReliabilityData reliabilityData) {
        // Replaces the whole reliability object; messages built afterwards read every chunk from
        // the new one.
        onReliabilityInformationUpdate(reliabilityData.reliabilityInformation);
    }

    private void onReliabilityInformationUpdate(ReliabilityInformation reliabilityInformation) {
        this.mReliabilityInformation=reliabilityInformation;
    }

    private void handleVehicleSpeed(float speed, long timeStamp){
        this.mSpeed=speed;
    }

    private void handleVIN(String vin, long timeStamp){
        this.mVIN=vin;
    }

    private void handlePosition(GPSData gpsData, long timeStamp){
        this.mPositionData = gpsData;
        // Every incoming fix becomes mPositionData for the next message, whether or not
        // setGpsDataInfo adds it to the trail.
        setGpsDataInfo(mPositionData);
    }

    private void handleTotalVehicleDistance(long totalDistance, long timeStamp){
        this.mTotalVehicleDistanceHead=totalDistance;
    }
    /**
     * To get the formatted GMT time & date
     *
     * @param timeStamp current time
     * @return string value of GMT time&date
     */
    private String getGenerationTime(long timeStamp) {
        // Stays empty if formatting throws, so the creation time is then an empty string.
        String timeAndDate = "";
        // Formats to whole seconds in UTC; for example, timeStamp 0 gives 1970-01-01T00:00:00Z.
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        SimpleDateFormat msecFormat = new SimpleDateFormat("SSS");

        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        msecFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            timeAndDate = dateFormatGmt.format(new Date(timeStamp));
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
        }
        return timeAndDate;
    }

    /**
     * To create the Reference Position for the HSN message
     *
     * @return referencePosition object with latitude, longitude, heading, roadclass, roadname
     */
    private ReferencePosition createPositionMessage() {
        // Without any fix received yet, latitude, longitude and heading keep the defaults of
        // ReferencePosition.
        ReferencePosition referencePosition = new ReferencePosition();
        if(mPositionData != null){
            referencePosition.setLatitude(mPositionData.getLatitude());
            referencePosition.setLongitude(mPositionData.getLongitude());
            referencePosition.setHeading(mPositionData.getHeading());
        }
        referencePosition.setRoadclass(0);
        referencePosition.setRoadname("");
        return referencePosition;
    }

    /**
     * To create the message creation time value for the HSN message
     *
     * @param timeStamp
     * @return time value
     */
    private String createGenerationTime(long timeStamp) {
        return getGenerationTime(timeStamp);
    }

    /**
     * Public so callers can build a Situation directly; createHSNMessage copies only its two codes
     * into the notification.
     */
    public Situation createSituation(int causeCode, int subCauseCode) {
        Situation situation = new Situation();
        situation.setCauseCode(causeCode);
        situation.setSubCauseCode(subCauseCode);
        return situation;
    }

    private List<Location> createLocation(){
        List<Location> locationList = new ArrayList<>();
        Location location = new Location();
        location.setReferencePosition(createPositionMessage());
        // Exactly one approach trace entry is added, and it is the whole list returned by
        // generateOffsets.
        List tempApproachList = new ArrayList<>();
        tempApproachList.add(generateOffsets());
        location.setApproachTraces(tempApproachList);
        locationList.add(location);
        return locationList;
    }

    /**
     * check trigger condition to filter invalid gps data
     */
    public void setGpsDataInfo(GPSData gpsData) {

        // The first fix takes the else branch below to seed the baselines, so gpsDataPrevious is
        // non-null whenever this branch runs.
        if(!isFirstGpsDataset) {
            // Triggers on a heading change of 20 or more in either direction, or an odometer
            // advance of at least 200; for example, a heading going from 90 to 112 differs by 22
            // and triggers, and 355 to 5 differs by 350 and also triggers.
            if (gpsData.getHeading()-gpsDataPrevious.getHeading() >= 20.0f || (gpsDataPrevious.getHeading()- gpsData.getHeading() >= 20f)||(mTotalVehicleDistanceHead-mTotalVehicleDistancePrevious)>=200) {
                // Baselines move before the validity check, so a triggering fix that fails it
                // still resets both reference points.
                mTotalVehicleDistancePrevious=mTotalVehicleDistanceHead;
                gpsDataPrevious = gpsData;

                // Only valid fixes seen by at least five satellites enter the trail.
                if (gpsData.isValid() && gpsData.getNumberOfSatellites() > 4) {

                    addOffsets(gpsData);
                }
            }
        }else{
            gpsDataPrevious=gpsData;
            mTotalVehicleDistancePrevious=mTotalVehicleDistanceHead;
            isFirstGpsDataset=false;
        }
    }

    /**
     * add gps data to the front of the offset list, dropping the oldest entry when the list is full
     */
    private void addOffsets(GPSData gpsData) {

            mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,"Added offset GPSData: lat:{0} | lan:{1} | heading: {2}",gpsData.getLatitude(),gpsData.getLongitude(),gpsData.getHeading());
            // Eviction before insertion keeps the size at most OFFSET_SIZE; for example, with 32
            // entries the oldest at the tail is removed and the size returns to 32.
            if (mLongLatList.size() == OFFSET_SIZE) {
                mLongLatList.removeLast();
            }
            mLongLatList.addFirst(gpsData);
    }

    /**
     * create offset of type List<ApproachTrace> from List<GPSData></>
     */
    public List<ApproachTrace> generateOffsets(){
        List<ApproachTrace> positionOffsetList = new ArrayList<>();
        synchronized(this) {
            // Starting at index 1 skips the newest fix at the front, so the result holds at most
            // 31 entries, and a trail of zero or one fixes yields an empty list.
            for (int i = 1; i < mLongLatList.size(); i++) {
                if ((i < mLongLatList.size())) {
                    // Only latitude and longitude are copied; heading, altitude and validity of
                    // the stored fix are dropped.
                    GPSData tempHead = mLongLatList.get(i);
                    ApproachTrace approachTrace = new ApproachTrace();
                    approachTrace.setLatitude(tempHead.getLatitude());
                    approachTrace.setLongitude(tempHead.getLongitude());
                    positionOffsetList.add(approachTrace);
                }
            }
        }
        return positionOffsetList;
    }
}
