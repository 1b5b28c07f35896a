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
 * Periodically reloads the reliability properties file and publishes new data when the file's
 * modification time advances.
 */
public class ReliabilityInformationProvider extends TimerTask {
    /**
     * Reload check period in milliseconds: 10000 gives one check every 10 seconds.
     */
    public static final long TIME_INTERVAL_TO_LOAD_RELIABILITY_PROPERTIES = 10000;
    InputStream mInputStream;
    ReliabilityInformation mReliabilityInformation;
    Properties properties = new Properties();
    private Path mPropertiesFilelocation;
    private long mLastLoadTimeStamp;
    private String mFilePath;
    private ILogger mLogger;
    private ITimeUtility mTimeUtility;
    private IEventBus mTpEventBus;
    public ReliabilityInformationProvider(ILogger logger,String filePath, ITimeUtility timeUtility,IEventBus tpEventBus) throws IOException {
        mFilePath=filePath;
        mTimeUtility = timeUtility;
        mLogger=logger;
        mTpEventBus = tpEventBus;
        mPropertiesFilelocation = Paths.get(mFilePath);

        // The first load happens synchronously, so a missing file makes the constructor throw
        // before scheduling.
        loadProperties();
        mTimeUtility.schedule(this,0,TIME_INTERVAL_TO_LOAD_RELIABILITY_PROPERTIES);
    }

    private void loadProperties() throws IOException {
        // Timestamp taken before the read, so an edit made during the read triggers a reload.
        long lastModified = Files.getLastModifiedTime(mPropertiesFilelocation, LinkOption.NOFOLLOW_LINKS).toMillis();
        mInputStream = new FileInputStream(mFilePath);
        try {
            // Cleared first, so keys removed from the file fall back to their defaults.
            properties.clear();
            properties.load(mInputStream);
        } finally {
            mInputStream.close();
        }
        mLogger.log(2, TelematicsPresafe.TPS_LOG_ID,"Reliability properties loaded");
        mLastLoadTimeStamp = lastModified;
        publishReliabilityInformation(new ReliabilityInformation(properties));
    }

    public void publishReliabilityInformation(ReliabilityInformation reliabilityInformation)
    {
        // ReliabilityInformation does not override equals, so this is an identity check and every
        // new instance is published.
        if(! reliabilityInformation.equals(mReliabilityInformation))
        {
            mReliabilityInformation= reliabilityInformation;
            mLogger.log(2, TelematicsPresafe.TPS_LOG_ID,"Publishing new reliablity information");
            // Sticky posting lets subscribers that register later still receive the latest data.
            mTpEventBus.postSticky(new ReliabilityData(mReliabilityInformation));
        }
    }

    /**
     * The reliability information published last, for parts that start after it was published.
     */
    public ReliabilityInformation getReliabilityInformation() {
        return mReliabilityInformation;
    }

    @Override
    public void run() {
        try {
            //If file is updated load properties again.
            if(mLastLoadTimeStamp < Files.getLastModifiedTime(mPropertiesFilelocation, LinkOption.NOFOLLOW_LINKS).toMillis())
            {
                loadProperties();
            }

        } catch (IOException | NumberFormatException e) {
            // The exception is swallowed so the timer keeps running; a deleted file just logs on
            // every tick, a bad value until the file is edited again.
            mLogger.log(0, TelematicsPresafe.TPS_LOG_ID,e.getMessage());
        }
    }
}
