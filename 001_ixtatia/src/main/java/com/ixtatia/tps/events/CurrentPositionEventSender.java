package com.ixtatia.tps.events;

import com.ixtatia.json.pojo.gps.GPSPosition;
import com.ixtatia.json.pojo.gps.Position;
import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkPosition;
import com.ixtatia.sdk.events.SdkSerialNumber;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.utilities.IUuidUtility;
import com.norsalin.sdk.GPSData;
import com.google.gson.Gson;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.Subscribe;

/**
 * Sends the latest GPS position every 20 seconds once the first position arrives; device id comes
 * from the serial number event.
 */
public class CurrentPositionEventSender extends TimerTask {

	/** version of the pojo representing the Payload */
	private static final String POSITION_MESSAGE_SCHEMA_VERSION = "2.0";

	/* store the current position */
	private GPSPosition mCurrentPosition = new GPSPosition();
	private Position mPosition = new Position();
	/** TPS current position message default periodicity */
	private static final long TPS_CURRENT_POSITION_MESSAGE_PERIODICITY = 20000;
	private ITpsServiceProvider mServiceProvider;
	private IServerCommunicationService mServerCommunicationService;
	/* Model payload using GSON */
	private Gson mGson;
	private ILogger mLogger;
	/** Timer and framework handling period services */
	private ITimeUtility mTimeUtility;
	/** UUID utility to generate unique ids **/
	private IUuidUtility mUuidUtility;
	/* TP Event bus */
	private IEventBus mTpEventBus;
	ScheduledExecutorService executor;

	/**
	 * Constructor Sends the current gps position periodically
	 * 
	 * @param logger
	 * @param timeUtility
	 * @param uuidUtility
	 * @param tpEventBus
	 * @param serviceProvider
	 */
	public CurrentPositionEventSender(ILogger logger, ITimeUtility timeUtility, IUuidUtility uuidUtility,
			IEventBus tpEventBus, ITpsServiceProvider serviceProvider) {
		mLogger = logger;
		mTimeUtility = timeUtility;
		mServiceProvider = serviceProvider;
		mGson = new Gson();
		// The service is looked up only once here, so it must already be registered by
		// TelematicsPresafe before this sender is built.
		mServerCommunicationService = (IServerCommunicationService) mServiceProvider
				.getService(IServerCommunicationService.class);
		mCurrentPosition.setVersion(POSITION_MESSAGE_SCHEMA_VERSION);
		mUuidUtility = uuidUtility;
		mTpEventBus = tpEventBus;
		// Registration is the last event-facing step, because sticky events are delivered straight
		// away and the handlers need the time utility and service set.
		mTpEventBus.register(this);
		executor = Executors.newScheduledThreadPool(1);
	}

	@Subscribe(sticky = true)
	public void onData(final SdkPosition sdkGpsData) {
		handlePosition(sdkGpsData.mGPSData, sdkGpsData.mTimeStamp);
	}

	@Subscribe(sticky = true)
	public void onData(final SdkSerialNumber sdkSerialNumber) {
		handleSerialNumber(sdkSerialNumber.serialNumber, sdkSerialNumber.timeStamp);
	}

	/**
	 * Handles position from event bus
	 * 
	 * @param position
	 * @param timestamp
	 */
	private synchronized void handlePosition(final GPSData position, final long timestamp) {

		// A zero timestamp means no position yet, so the periodic task is scheduled only on the
		// first fix, starting with no delay once that fix is stored.
		final boolean isFirstPosition = mPosition.getTimestamp() == 0;

		mPosition.setLatitude(position.getLatitude());
		mPosition.setLongitude(position.getLongitude());
		// Setting the timestamp makes the check fail on later fixes, so scheduling happens once,
		// unless a fix has timestamp 0.
		mPosition.withTimestamp(timestamp);
		mCurrentPosition.setPosition(mPosition);

		if (isFirstPosition) {
			/* current position triggered at each 20 sec */
			mTimeUtility.schedule(this, 0, TPS_CURRENT_POSITION_MESSAGE_PERIODICITY);
		}
	}

	/**
	 * Handles serial number from event bus
	 * 
	 * @param serialNumber
	 * @param timeStamp
	 */
	private synchronized void handleSerialNumber(final String serialNumber, final long timeStamp) {
		mCurrentPosition.setDeviceId(serialNumber);
	}

	/**
	 * Perdoidic Handler for sending the current position; synchronized with the handlers, so a
	 * message never mixes two positions.
	 */
	@Override
	public synchronized void run() {
		// Each send gets a fresh notification id, even when the position has not changed since the
		// last send.
		mCurrentPosition.withNotificationId(mUuidUtility.getRandomUuid().toString());
		mServerCommunicationService
				.sendCurrentPositionMessage(mGson.toJson(mCurrentPosition, GPSPosition.class));
	}
}
