package com.ixtatia.tps.services;

import com.ixtatia.sdk.ISdkServiceProvider;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.sdk.utilities.TimeUtility;
import com.norsalin.sdk.VMMSignalServiceProxy;
import com.norsalin.sdk.listener.ISetVMMIntegerSignalResponseListener;

import java.io.IOException;
import java.util.Properties;
import java.util.TimerTask;

/**
 * Adapter for the SDK vehicle signal proxy: sets the driver hint signal, and with a period sets
 * the idle hint once that period has passed.
 */
public class VmmSignalService implements ISetVMMIntegerSignalResponseListener, IVmmSignalService {

    private VMMSignalServiceProxy mVmmSignalServiceProxy;
    private ILogger mLogger;
    private ITimeUtility mTimeUtility;
    private int mLastSetEdfState;
    Properties properties = new Properties();
    private String mFilePath;
    /**
     * mCTPandBackend, mCTP, mLastSetEdfState, mFilePath and properties are not read by any method
     * of this class.
     */
    private int mCTPandBackend = 3;
    private int mCTP = 1;

    public VmmSignalService(ILogger logger,ISdkServiceProvider serviceProvider, TimeUtility timeUtility, String filePath)
    {
        mLogger=logger;
        mFilePath = filePath;
        mTimeUtility=timeUtility;
        // The proxy is looked up once here and cast to the concrete SDK proxy type.
        mVmmSignalServiceProxy=(VMMSignalServiceProxy)serviceProvider.getProxy(VMMSignalServiceProxy.class);
    }

    @Override
    public void setVMMIntegerSignalResponse(int result){
        if(result!=0)
        {
            mLogger.log(0,21,"Setting EDF hint failed {0}",result);
        }
    }


    @Override
    public void setDrvHint(int state) {
        try {
            mVmmSignalServiceProxy.setIntegerSignal(TPS_EDF_DRV_HINT, state, this);
        } catch (IOException e) {
            mLogger.log(0,21,"Setting EDF hint {0} failed: {1}",state,e.getMessage());
        }
    }

    @Override
    public void setDrvHint(int state, long period) {
        setDrvHint(state);
        mTimeUtility.schedule(new TimerTask() {
            @Override
            public void run() {
                setDrvHint(TPS_EDF_DRV_HINT_IDLE);
            }
        }, period);
    }
}
