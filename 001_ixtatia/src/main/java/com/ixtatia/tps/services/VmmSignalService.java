/*
 * Each hint request rereads the properties file at mFilePath and checks TOASTMSG_TRIGGER before
 * calling the proxy, so edits to the file take effect on the next call. The proxy reports the
 * outcome asynchronously to setVMMIntegerSignalResponse.
 */
package com.ixtatia.tps.services;

import com.ixtatia.sdk.ISdkServiceProvider;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.sdk.utilities.TimeUtility;
import com.ixtatia.tps.TelematicsPresafe;
import com.norsalin.sdk.VMMSignalServiceProxy;
import com.norsalin.sdk.listener.ISetVMMIntegerSignalResponseListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.TimerTask;

/**
 * Adapter for the SDK vehicle signal proxy: sets the driver hint signal when TOASTMSG_TRIGGER
 * allows hints of the own detections (1 or 3), and with a period sets
 * the idle hint once that period has passed.
 */
public class VmmSignalService implements ISetVMMIntegerSignalResponseListener, IVmmSignalService {

    private VMMSignalServiceProxy mVmmSignalServiceProxy;
    private ILogger mLogger;
    private ITimeUtility mTimeUtility;
    private int mLastSetEdfState;
    Properties properties = new Properties();
    private String mFilePath;
    private int mCTPandBackend = 3;
    private int mCTP = 1;

    public VmmSignalService(ILogger logger,ISdkServiceProvider serviceProvider, TimeUtility timeUtility, String filePath)
    {
        mLogger=logger;
        mFilePath = filePath;
        mTimeUtility=timeUtility;
        mVmmSignalServiceProxy=(VMMSignalServiceProxy)serviceProvider.getProxy(VMMSignalServiceProxy.class);
    }

    @Override
    public void setVMMIntegerSignalResponse(int result){
        // A nonzero result of an asynchronous setIntegerSignal call is logged with its code.
        if(result!=0)
        {
            mLogger.log(0,TelematicsPresafe.TPS_LOG_ID,"Setting EDF hint failed {0}",result);
        }
    }


    @Override
    public void setDrvHint(int state) {
        loadPropertiesFile();
        // A missing key counts as 3. For example, TOASTMSG_TRIGGER=2 makes the method return
        // without touching the signal, and a non-numeric value throws NumberFormatException out of
        // this method.
        int edfTrigger = Integer.parseInt(properties.getProperty("TOASTMSG_TRIGGER", "3").trim());
        if (edfTrigger != mCTP && edfTrigger != mCTPandBackend) {
            return;
        }
        try {
            mVmmSignalServiceProxy.setIntegerSignal(TPS_EDF_DRV_HINT, state, this);
        } catch (IOException e) {
            mLogger.log(0,TelematicsPresafe.TPS_LOG_ID,"Setting EDF hint {0} failed: {1}",state,e.getMessage());
        }
    }

    private void loadPropertiesFile() {
        // If the file cannot be opened, the old properties stay in place; a failure during load
        // leaves a new, partly filled set.
        try (FileInputStream in = new FileInputStream(mFilePath)) {
            properties = new Properties();
            properties.load(in);
        } catch (IOException e) {
            mLogger.log(3,TelematicsPresafe.TPS_LOG_ID,"error in loading properties file e: {0}",e.getMessage());
        }
    }

    @Override
    public void setDrvHint(int state, long period) {
        setDrvHint(state);
        // The idle reset passes through the same trigger check, and earlier timers are not
        // cancelled, so an older timer can reset a newer hint to idle.
        mTimeUtility.schedule(new TimerTask() {
            @Override
            public void run() {
                setDrvHint(TPS_EDF_DRV_HINT_IDLE);
            }
        }, period);
    }
}
