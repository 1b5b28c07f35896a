package com.ixtatia.tps.hazardwarningstatedebouncer;

import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkHazardWarningState;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.tps.TelematicsPresafe;

import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;

/**
 * Re-emits the hazard warning state as a debounced sticky event: ON is forwarded at once, and OFF
 * is posted only after no ON has arrived for DEBOUNCE_DELAY milliseconds.
 */
public class HazardWarningStateDebouncer {

    private static final int ON=1;
    /**
     * Quiet period in milliseconds before the debounced state falls back to 0.
     */
    private static final long DEBOUNCE_DELAY=2000;
    private ILogger mLogger;
    private ITimeUtility mTimeUtility;
    private IEventBus mTpEventBus;

    private boolean mTimerActive=false;
    private TimerTask mSwitchDebounceTimerTask;

    public HazardWarningStateDebouncer(ILogger logger, ITimeUtility timeUtility, IEventBus tpEventBus)
    {
        mLogger=logger;
        mTimeUtility=timeUtility;
        mTpEventBus=tpEventBus;
        // Registering in the constructor means the instance receives events as soon as it is
        // built.
        mTpEventBus.register(this);
    }

    /**
     * Synchronized with the debounce task, which runs on the timer thread.
     */
    @Subscribe
    public synchronized void onSdkEvent(SdkHazardWarningState sdkHazardWarningState){
        // Only a rising edge (ON with no timer pending) posts state 1, so repeated ON events do
        // not re-post it. Non-ON states are ignored, because OFF comes only from the timer.
        if(sdkHazardWarningState.state==ON&&!mTimerActive)
        {
            mLogger.log(3,TelematicsPresafe.TPS_LOG_ID,"Setting hazard warning  state to '1' and starting debounce timer");
            mTpEventBus.postSticky(new SdkDebouncedHazardWarningState(sdkHazardWarningState.state,sdkHazardWarningState.timeStamp));
            mSwitchDebounceTimerTask=new SwitchDebounceTimerTask();
            mTimeUtility.schedule(mSwitchDebounceTimerTask,DEBOUNCE_DELAY);
            // Set after scheduling; the task cannot run before this line, as it takes the same lock.
            mTimerActive=true;
        }
        else if(sdkHazardWarningState.state==ON){
            // Still on while the timer runs: restart the debounce period
            mSwitchDebounceTimerTask.cancel();
            // A fresh task is needed because a cancelled TimerTask cannot be scheduled again.
            mSwitchDebounceTimerTask = new SwitchDebounceTimerTask();
            mTimeUtility.schedule(mSwitchDebounceTimerTask,DEBOUNCE_DELAY);
            mLogger.log(3,TelematicsPresafe.TPS_LOG_ID,"hazard warning state debounce timer extended");
        }
    }

    class SwitchDebounceTimerTask extends TimerTask {
        @Override
        public void run() {
            synchronized (HazardWarningStateDebouncer.this) {
                // A task already running when an ON replaced it leaves the state to its successor.
                if (mSwitchDebounceTimerTask != this) {
                    return;
                }
                // The OFF event carries timestamp 0 rather than the time of any incoming event.
                long timeStamp=0;
                int inActive=0;
                mLogger.log(3,TelematicsPresafe.TPS_LOG_ID,"Setting hazard warning  state to '0' as debounce timer expired");
                mTpEventBus.postSticky(new SdkDebouncedHazardWarningState(inActive, timeStamp));
                // Cleared here so the next ON is treated as a new rising edge and posts state 1 again.
                mTimerActive = false;
            }
        }
    }
}
