/*
 * Turns backend messages into driver hint signals for the vehicle. handleMessage routes each
 * inbound third-party message: a key exchange stores the backend DSA public key in a storage
 * bucket, and a hazard notification is checked against that key before its hazards and
 * wrong-way-driver warnings become hint codes. Hints go onto a FIFO queue at once or, when the
 * TOASTMSG_ON_APPROACH property is true, only after position updates show the distance to the
 * hazard not growing. The instance is itself a TimerTask, scheduled by the constructor with a
 * 10000 ms period, that takes one hint per tick and hands it after a delay to the VMM signal
 * service when the TOASTMSG_TRIGGER property allows. Each hazard's approach trace is also
 * interpolated into a point set that a separate timer task compares against the vehicle position
 * for up to 300000 ms.
 */
package com.ixtatia.tps.utilities;

import static java.util.stream.Collectors.toMap;

import com.ixtatia.json.pojo.ApproachTrace;
import com.ixtatia.json.pojo.GPSPoint;
import com.ixtatia.json.pojo.HazardousSituationNotification;
import com.ixtatia.json.pojo.HazardousSituationNotificationMessage;
import com.ixtatia.json.pojo.HsnMessage;
import com.ixtatia.json.pojo.KeyExchange;
import com.ixtatia.json.pojo.Location;
import com.ixtatia.json.pojo.ReferencePosition;
import com.ixtatia.json.pojo.wwdw.WWDWarning;
import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.events.SdkInboundMessage;
import com.ixtatia.sdk.events.SdkPosition;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.sdk.utilities.TimeUtility;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.services.IVmmSignalService;
import com.norsalin.sdk.GPSData;
import com.norsalin.sdk.ThirdPartyMessage;
import com.norsalin.sdk.VMMSignalServiceProxy;
import com.norsalin.sdk.storage.StorageBucket;
import com.norsalin.sdk.storage.StorageBucketException;
import com.norsalin.sdk.storage.StorageService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;
import net.sf.geographiclib.GeodesicLine;

import org.greenrobot.eventbus.Subscribe;

/**
 * This class handles the incoming messages from the backend and creates
 * appropriate mapping for the received hazard
 *
 */
public class IncomingMessageEvent extends TimerTask {

	private static final int ROUTE_MATCH_TIMER = 5;
	/**
	 * Event texts carried by wrong-way-driver warnings; checkEvent compares them ignoring case,
	 * and any other text queues nothing.
	 */
	private static final String WWDW_WRONG_WAY_DRIVER_IN_YOUR_DIRECTION = "WRONG WAY DRIVER IN YOUR DIRECTION";
	private static final String WWDW_YOU_ARE_WRONG_WAY_DRIVER = "YOU ARE WRONG WAY DRIVER";
	/**
	 * Used both as the period of this task's schedule and as the send delay between consecutive
	 * hints that do not follow an idle hint, in milliseconds.
	 */
	private static final int EDF_TIMER_DELAY_TEN_SEC = 10000;
	/**
	 * Send delay in milliseconds used when the hint sent just before was the idle hint.
	 */
	private static final int EDF_TIMER_DELAY_TWO_SEC = 2000;
	private static final String TAG = IncomingMessageEvent.class.getSimpleName();
	private ILogger mLogger;
	private ITimeUtility mTimeUtility;
	private ITpsServiceProvider mServiceProvider;
	/**
	 * Situation ids whose hint has been queued (or, in approach mode, whose approach has been
	 * seen); membership stops the same situation being hinted twice while it stays in the
	 * backend's messages.
	 */
	LinkedList<String> mMappedSituationIds = new LinkedList<>();
	/**
	 * FIFO of pending hints, appended by addEDFHintstoQueue and drained one entry per run() tick.
	 */
	LinkedList<EDFHints> mQueuedEdfHints = new LinkedList<>();
	/**
	 * Hint most recently queued, also overwritten by checkValidity; an incoming hint equal to it
	 * is preceded by an idle hint. Starts at 0, the value getEDFHints returns for unknown cause
	 * codes.
	 */
	private int mLastAddedEDFHint = 0;
	/**
	 * Hint most recently handed to the signal service, -1 before any send; run() reads it to
	 * choose the next delay.
	 */
	private int mLastSentEdfHint = -1;
	/**
	 * Unique id of the first wrong-way warning seen; it is set once and never replaced.
	 */
	private String mReferenceUniqueID = null;
	/**
	 * Stays false until run() sends the first hint of a batch without delay; checkAndResetEDFHint
	 * clears it when a hazard message arrives while the queue is empty.
	 */
	private boolean mIsFirstEDFHint = false;
	private String mFilePath;
	/**
	 * Reloaded from mFilePath before each use, so edits to the file take effect on the next
	 * message or send.
	 */
	Properties mPropertiesFile;
	private IEventBus mTpEventBus;
	/**
	 * Latest vehicle position, replaced on each position event and polled by reference in
	 * RouteMatchingTimerTask.
	 */
	private GPSData mPosition;
	/**
	 * Hazards waiting for the vehicle to approach, keyed by situation id; after updates it is
	 * re-sorted into a new LinkedHashMap, so the field is reassigned rather than changed in place.
	 */
	private HashMap<String, ReceivedHsn> mVehicleApproachEventMap = new LinkedHashMap<>();
	Geodesic geod = Geodesic.WGS84;
	/**
	 * Points of the latest built approach trace, floored to four decimals; doRouteMatching clears
	 * it before each rebuild.
	 */
	List<GPSPoint> interpolatedGPSPoints = new ArrayList<>();
	/**
	 * Route matching state shared by doRouteMatching and RouteMatchingTimerTask; setting
	 * mEndTimeOfMatcher to 0 ends a running matcher loop because the loop reads it on each pass.
	 */
	int mRouteMatchCounter = 0;
	long mStartTimeOfMatcher = 0;
	long mEndTimeOfMatcher = 0;
	/**
	 * Position last examined by the matcher, compared by reference to spot a new position object.
	 */
	private GPSData mLastPosition = null;
	ScheduledExecutorService executorService;
	private VMMSignalServiceProxy mVmmSignalServiceProxy;
	/**
	 * Counts position events; it resets as soon as it reaches 1, so the approach check runs on
	 * each event.
	 */
	private int mGpsPositionCount = 0;
	private final StorageBucket bucket;
	/**
	 * Backend DSA key, null until one is stored; hazard messages are dropped and only logged while
	 * it is null.
	 */
	PublicKey pubKeyFromBucket;

	/**
	 * Constructor
	 * @param logger
	 * @param serviceProvider
	 * @param timeUtility
	 * @param tpEventBus
	 * @param filePath
	 */
	public IncomingMessageEvent(ILogger logger, ITpsServiceProvider serviceProvider, ITimeUtility timeUtility,
			IEventBus tpEventBus, String filePath) {
		super();
		mLogger = logger;
		mServiceProvider = serviceProvider;
		mTimeUtility = timeUtility;
		mFilePath = filePath;
		// Proxy later used by the delayed send tasks that run() schedules.
		mVmmSignalServiceProxy = (VMMSignalServiceProxy) mServiceProvider.getSdkServiceProvider()
				.getProxy(VMMSignalServiceProxy.class);
		mTpEventBus = tpEventBus;
		mTpEventBus.register(this);
		// Must be assigned before readBackendPubkey below, which reads from this bucket; a key
		// stored earlier is picked up here.
		bucket = StorageService.getBucket(TPSConstants.TPS_STORAGE_BUCKET_NAME);
		pubKeyFromBucket = readBackendPubkey();
		// Starts the hint consumer: run() fires at once and then every 10000 ms.
		mTimeUtility.schedule(this, 0, EDF_TIMER_DELAY_TEN_SEC);
	}

	/**
	 * Returns the stored bytes decoded as an X.509 DSA public key, or null when nothing is stored
	 * or decoding fails; a decode failure is only logged.
	 */
	private PublicKey readBackendPubkey() {
		try {
			if (null == bucket.get(TPSConstants.TPS_BACKEND_PUBLIC_KEY))
				return null;
			return KeyFactory.getInstance("DSA").generatePublic(
					new X509EncodedKeySpec((byte[]) bucket.get(TPSConstants.TPS_BACKEND_PUBLIC_KEY)));
		} catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Unable to retrieve backend public key from storage bucket...",
					TPSConstants.TPS_STORAGE_BUCKET_NAME);
		}
		return null;
	}

	/**
	 * Synchronized with onData(SdkPosition) and run(), which arrive on other threads and share the
	 * approach map, the mapped situation ids and the hint queue.
	 */
	@Subscribe(sticky = true)
	public synchronized void onData(SdkInboundMessage sdkThirdPartyMessage) {
		// Each inbound message, key exchanges included, starts with an empty approach map and no
		// mapped ids, so hazards from earlier messages are dropped before this one is handled.
		mVehicleApproachEventMap.clear();
		mMappedSituationIds.clear();
		handleMessage(sdkThirdPartyMessage.message);
	}

	/**
	 * Re-measures each waiting hazard against the new position: a hazard whose distance did not
	 * grow gets its hint queued once while its id stays mapped, and hazards past their expiry are
	 * removed. Example: previous 500 m and now 480 m queues the hint; now 520 m only logs that the
	 * vehicle is moving away.
	 */
	@Subscribe(sticky = true)
	public synchronized void onData(SdkPosition sdkPosition) {
		mPosition = sdkPosition.mGPSData;

		mGpsPositionCount++;
		if (mGpsPositionCount == 1) {
			mGpsPositionCount = 0;
			synchronized (mVehicleApproachEventMap) {
				if (!mVehicleApproachEventMap.isEmpty()) {
					mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Started processing vehicle event approach map...",
							TAG);

					Iterator<Entry<String, ReceivedHsn>> itr = mVehicleApproachEventMap.entrySet().iterator();

					while (itr.hasNext()) {

						Entry<String, ReceivedHsn> entry = itr.next();
						String situationID = entry.getKey();
						ReceivedHsn receivedHsnEvent = entry.getValue();
						// The stored distance is the one measured at the previous position (or at
						// insertion) and is overwritten just below.
						double previousDistance = receivedHsnEvent.approachDistance;

						// Updates use the flat approximation while insertion used the haversine
						// formula, so the first comparison sets one against the other.
						double distanceToEvent = calculateApproximateCoordinateDistance(receivedHsnEvent.hsnmLatitude,
								receivedHsnEvent.hsnmLongitude, mPosition.getLatitude(), mPosition.getLongitude());
						receivedHsnEvent.setApproachDistance(distanceToEvent);

						mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Distance to event vicinity current: {1}m, previous: {2}",
								TAG, distanceToEvent, previousDistance);

						int edfHint = getEDFHints(receivedHsnEvent.causeCode);
						if (distanceToEvent <= previousDistance) {
							mLogger.log(2, TelematicsPresafe.TPS_LOG_ID,
									"{0}: Vehicle is approaching the hazard event causeCode: {1}", TAG,
									receivedHsnEvent.causeCode);
							// Mapping the id here keeps later positions from queueing the same
							// hazard again.
							if (!mMappedSituationIds.contains(situationID)) {
								mMappedSituationIds.add(situationID);
								if (receivedHsnEvent.causeCode != mLastAddedEDFHint) {
									// validityDuration holds the hazard's expiry as epoch
									// milliseconds, so addEDFHintstoQueue drops the hint if that
									// moment has already passed.
									addEDFHintstoQueue(edfHint, receivedHsnEvent.validityDuration);
								} else {
									// An idle hint stamped with the current time goes ahead of the
									// hazard hint.
									addEDFHintstoQueue(IVmmSignalService.TPS_EDF_DRV_HINT_IDLE, Instant.now().toEpochMilli());
									addEDFHintstoQueue(edfHint, receivedHsnEvent.validityDuration);
								}
							}
						} else {
							mLogger.log(2, TelematicsPresafe.TPS_LOG_ID,
									"{0}: Vehicle is moving away from hazard event causeCode: {1}", TAG,
									receivedHsnEvent.causeCode);
						}
						// Runs for approaching and receding hazards alike; checkValidity also
						// records edfHint as mLastAddedEDFHint, and removal goes through the
						// iterator to avoid ConcurrentModificationException.
						if (!checkValidity(edfHint, receivedHsnEvent.validityDuration)) {
							itr.remove();
							mLogger.log(2, TelematicsPresafe.TPS_LOG_ID,
									"{0}: validity duration expired for hazard event causeCode: {1}", TAG,
									receivedHsnEvent.causeCode);
						}
					}
				} else {
					mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Vehicle event approach map is empty", TAG);
				}
			}
			// Rebuilds the map in ReceivedHsn's natural order; keys come from a map, so they are
			// unique and the merge function is never called.
			mVehicleApproachEventMap = mVehicleApproachEventMap.entrySet().stream()
					.sorted(Map.Entry.comparingByValue())
					.collect(toMap(Entry::getKey, Entry::getValue, (oldValue, newValue) -> oldValue, LinkedHashMap::new));
		}
	}

	/**
	 * Handles the incoming messages from backend and calls parser to parse the
	 * received message
	 * @param message
	 */
	public void handleMessage(ThirdPartyMessage message) {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Received HSN Third party message", TAG);

		// Only the key exchange and HSN function ids are handled; any other id is ignored.
		switch(message.getFunctionId()) {
		case IServerCommunicationService.TPS_FID_KEY_EXCHANGE:
			mLogger.log(2, TelematicsPresafe.TPS_LOG_ID, "{0}: Received KeyExchange message with FID: {1}", TAG, message.getFunctionId());
			try {
				// Decode and storage failures are logged with the full stack trace captured into a
				// string.
				parseKeyExchangeMessage(message.getPayload());
			} catch (InvalidKeySpecException|NoSuchAlgorithmException|StorageBucketException e) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				mLogger.log(0, TelematicsPresafe.TPS_LOG_ID, "KeyExchange parse exception {0}", baos.toString());
			}
			break;
		case IServerCommunicationService.TPS_FID_HSNM:
			mLogger.log(2, TelematicsPresafe.TPS_LOG_ID, "{0}: Received HSN third party message with FID: {1}", TAG,
					message.getFunctionId());
			try {
				if (null != message.getPayload()) {
					parseHazardousSituationNotificationWithMessageSecurity(message.getPayload());
				} else {
					mLogger.log(0, TelematicsPresafe.TPS_LOG_ID, "{0}: Incoming message payload is null {1}", TAG, message.toString());
				}
			} catch (Exception e) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos));
				mLogger.log(0, TelematicsPresafe.TPS_LOG_ID, "Parse exception {0}", baos.toString());
			}
			break;
		default:
			break;
		}
		
	}

	private void parseKeyExchangeMessage(byte[] payload) throws InvalidKeySpecException, NoSuchAlgorithmException, StorageBucketException {
		// A key exchange carries no proof of its sender, so only the first backend key is trusted
		// and a stored one is never replaced.
		if (pubKeyFromBucket != null) {
			mLogger.log(0, TelematicsPresafe.TPS_LOG_ID, "{0}: Backend public key already stored, key exchange ignored", TAG);
			return;
		}
		// Payload bytes are decoded with the platform default charset and parsed as JSON.
		String incoming = new String(payload);
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		KeyExchange keyExchangeMessage = gson.fromJson(incoming, KeyExchange.class);
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Received incoming message: {1}", TAG,
				gson.toJson(keyExchangeMessage, KeyExchange.class));

		// The secret field is Base64 text of an X.509-encoded DSA public key.
		byte[] secret = Base64.getDecoder().decode(keyExchangeMessage.getSecret());
		PublicKey pubKeyFromBackend = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(secret));
		// Stored in encoded form, then committed and synced before the key is read back.
		bucket.put(TPSConstants.TPS_BACKEND_PUBLIC_KEY, pubKeyFromBackend.getEncoded());
		bucket.commit();
		StorageService.syncAll();
		
		// Reading back sets the in-memory key from the stored bytes; from then on later key
		// exchanges return early.
		pubKeyFromBucket = readBackendPubkey();
	}
	
	private void parseHazardousSituationNotificationWithMessageSecurity(byte[] payload) throws ParseException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException {
		if (pubKeyFromBucket != null) {
			// Clears the first-hint flag when nothing is queued, so the first hint from this
			// message is sent without delay.
			checkAndResetEDFHint();
			String incoming = new String(payload);
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			HazardousSituationNotificationMessage incomingHazardousSituationNotificationMessage = gson.fromJson(incoming, HazardousSituationNotificationMessage.class);
			mLogger.log(2, TelematicsPresafe.TPS_LOG_ID, "{0}: Received incoming message: {1}", TAG,
					incomingHazardousSituationNotificationMessage.toJsonString());
			// The signature is Base64 text over getRelevantData of the inner HsnMessage.
			byte[] signature = Base64.getDecoder().decode(incomingHazardousSituationNotificationMessage.getSignature().getBytes());
			if (incomingHazardousSituationNotificationMessage != null) {
				// Hazard hints are processed before wrong-way warnings, so they enter the queue
				// first; a message failing verification is only logged.
				if (CertUtils.verifySignature(signature, getRelevantData(incomingHazardousSituationNotificationMessage.getHsnMessage()), pubKeyFromBucket)) {
					parseHsnMessage(incomingHazardousSituationNotificationMessage);
					parseWwdwMessage(incomingHazardousSituationNotificationMessage.getHsnMessage().getWrongwayDriverWarningNotifications());
				} else {
					mLogger.log(0, TelematicsPresafe.TPS_LOG_ID, "Signature verification failed for message {0}", incomingHazardousSituationNotificationMessage.toJsonString());
				}
			}
		} else {
			mLogger.log(0, TelematicsPresafe.TPS_LOG_ID, "Public Key from backend is not available...");
		}
	}

	private void checkAndResetEDFHint() {
		// A non-empty queue means a batch is still being sent, so its delay state is kept.
		if (mQueuedEdfHints.isEmpty()) {
			mIsFirstEDFHint = false;
		}
	}

	/**
	 * Resetting mEndTimeOfMatcher to 0 also ends the loop of any matcher still running. Only the
	 * first location and its first approach trace are used; a failure while building is logged and
	 * no new matcher starts.
	 */
	private void doRouteMatching(HazardousSituationNotification hsnm) {
		// Because parseHsnMessage calls this per hazard, the set ends up reflecting only the last
		// hazard processed.
		interpolatedGPSPoints.clear();
		mEndTimeOfMatcher = 0;
		mRouteMatchCounter = 0;
		if (null != hsnm.getLocations() && !hsnm.getLocations().isEmpty()) {
			if (hsnm.getLocations().get(0).getReferencePosition() != null
					&& hsnm.getLocations().get(0).getApproachTraces() != null) {
				try {
					buildGPSFromOffset(hsnm.getLocations().get(0).getReferencePosition(),
							hsnm.getLocations().get(0).getApproachTraces());
				} catch (Exception e) {
					mLogger.log(0, TelematicsPresafe.TPS_LOG_ID, "{0}: Building GPS trace failed: {1}", TAG, e);
				}
			}
		}
	}

	private void parseHsnMessage(HazardousSituationNotificationMessage incomingHazardousSituationNotificationMessage) throws ParseException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateException {
		LinkedList<String> incomingSituationId = new LinkedList<>();
		// If loading fails the Properties stays empty, so the default "true" applies.
		loadPropertiesFile();
		boolean setEDFOnApproach = Boolean.parseBoolean(
				mPropertiesFile.getProperty("TOASTMSG_ON_APPROACH", "true").trim());
		List<HazardousSituationNotification> hazardousSituationNotificationsList = incomingHazardousSituationNotificationMessage.getHsnMessage().getHazardousSituationNotifications();
		if (incomingHazardousSituationNotificationMessage != null) {
			// An empty hazard list clears the mapped ids.
			if (hazardousSituationNotificationsList.isEmpty()) {
				mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "Empty HSN received");
				mMappedSituationIds.clear();
			}

			// Each hazard is either queued or parked in the approach map, then its trace is
			// rebuilt and a new matcher started.
			for (HazardousSituationNotification hsnm : hazardousSituationNotificationsList) {
				doHsnProcessing(incomingSituationId, setEDFOnApproach, hsnm, incomingHazardousSituationNotificationMessage.getSignature());
				doRouteMatching(hsnm);
			}
			
			mVehicleApproachEventMap = mVehicleApproachEventMap.entrySet().stream()
					.sorted(Map.Entry.comparingByValue())
					.collect(toMap(Entry::getKey, Entry::getValue, (oldValue, newValue) -> oldValue, LinkedHashMap::new));
		}

		// Drops mapped ids absent from this message; the index steps back after a removal so the
		// element shifted into its place is checked. Example: mapped [A, B, C], incoming [C]: A
		// removed at 0, index back to 0, B removed, C kept.
		for (int mapIndex = 0; mapIndex < mMappedSituationIds.size(); mapIndex++) {
			if (!incomingSituationId.contains(mMappedSituationIds.get(mapIndex))) {
				mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Removing situation ID : {1}", TAG,
						mMappedSituationIds.get(mapIndex));
				mMappedSituationIds.remove(mapIndex);
				mapIndex--;
			}
		}
	}

	private void doHsnProcessing(LinkedList<String> incomingSituationId, boolean setEDFOnApproach,
			HazardousSituationNotification hsnm, String signature) throws ParseException {
		String situationID = hsnm.getSituationID();
		// Each id is recorded as incoming whether or not it is mapped, so the pruning in
		// parseHsnMessage keeps it.
		incomingSituationId.add(situationID);
		// Instant.parse needs ISO-8601 instant text; a bad value throws DateTimeParseException,
		// which handleMessage catches.
		long timeStamp = Instant.parse(hsnm.getEventExpiryTime()).toEpochMilli();
		int edfHint = getEDFHints(hsnm.getCauseCode());
		mLogger.log(2, TelematicsPresafe.TPS_LOG_ID, "{0}: Received causecode: {1}"
				, TAG, hsnm.getCauseCode());
		if (!mMappedSituationIds.contains(situationID)) {
			// In approach mode the hint waits in the approach map until onData(SdkPosition) sees
			// the distance not growing; otherwise it is queued now with the expiry as its
			// validity.
			if (setEDFOnApproach) {
				mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0} : set EDF on approach: {1}", TAG,
						setEDFOnApproach);
				addToCheckEventApproachMap(situationID, hsnm, signature);
			} else {
				mMappedSituationIds.add(situationID);
				mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0} : set EDF on approach: {1}", TAG,
						setEDFOnApproach);
				// A hint equal to the last queued one gets an idle hint queued first.
				if (edfHint != mLastAddedEDFHint) {
					addEDFHintstoQueue(edfHint, timeStamp);
				} else {
					addEDFHintstoQueue(IVmmSignalService.TPS_EDF_DRV_HINT_IDLE, Instant.now().toEpochMilli());
					addEDFHintstoQueue(edfHint, timeStamp);
				}
			}
		} else {
			mLogger.log(2, TelematicsPresafe.TPS_LOG_ID, "{0}: Situation ID already exists: {1}", TAG,
					hsnm.getSituationID());
		}
	}
	
    public static byte[] getRelevantData(HsnMessage hsnMessage) {
        // The JSON comes from Gson and its bytes use the platform default charset; a text longer
        // than 10000 bytes makes put throw BufferOverflowException.
        ByteBuffer byteBuffer = ByteBuffer.allocate(10000);
        byteBuffer.put(new Gson().toJson(hsnMessage).getBytes());
        // array() returns the whole backing array, so the result is always 10000 bytes: the JSON
        // bytes followed by zero bytes.
        byte[] result = byteBuffer.array();
        // Printed to standard output, not through mLogger.
        System.out.println("Get Relevant Data to Sign: " + result.length + " " + new String(result));
        return result;
    }

	/**
	 * Builds a collection of GPS points from the offset values received from the back-end.
	 * @param referencePosition
	 * @param list
	 */
	
	private void buildGPSFromOffset(ReferencePosition referencePosition, List<List<ApproachTrace>> list) {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Started building GPS from Offset received ", TAG);
		List<GPSPoint> constructedGPSfromTrace = new ArrayList<>();
		// The reference position is the first point, followed by the points of the first trace in
		// order.
		GPSPoint gpsPoint = new GPSPoint(referencePosition.getLatitude(), referencePosition.getLongitude());
		constructedGPSfromTrace.add(gpsPoint);
		for (ApproachTrace a : list.get(0)) {
			constructedGPSfromTrace.add(new GPSPoint(a.getLatitude(), a.getLongitude()));
		}
		doGPSInterpolation(constructedGPSfromTrace);
	}

	/**
	 * Interpolates points along the geodesic line between consecutive received GPS points
	 * and then starts the route matcher against the interpolated points.
	 * 
	 * @param receivedGPS
	 */
	private void doGPSInterpolation(List<GPSPoint> receivedGPS) {
		int sizeOfReceivedGPS = receivedGPS.size();
		// iteratorValue is the index of the last segment start, so the loop visits each
		// consecutive pair of points.
		int iteratorValue = sizeOfReceivedGPS - 2;

		int i = 0;
		int j = 0;

		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Started GPS interpolation ", TAG);
		for (i = 0; i <= iteratorValue; i++) {
			GPSPoint head = receivedGPS.get(i);
			GPSPoint tail = receivedGPS.get(i + 1);
			double distance = calculateGPSDistance(head.getLatitude(), head.getLongitude(), tail.getLatitude(),
					tail.getLongitude());
			// Target spacing is one twentieth of the flat-approximation length of the segment.
			distance = distance / 20;
			GeodesicLine line = geod.InverseLine(head.getLatitude(), head.getLongitude(), tail.getLatitude(),
					tail.getLongitude(), 2443);

			// gpsInterval is the step count, about 20 because the geodesic length and the
			// approximation are close; j runs 0 to gpsInterval inclusive, giving both ends.
			// Example: a 1000 m segment gives 50 m spacing and 20 steps of arc da.
			int gpsInterval = (int) Math.ceil(line.Distance() / distance);
			double da = line.Arc() / gpsInterval;

			for (j = 0; j <= gpsInterval; j++) {
				GeodesicData g = line.ArcPosition(j * da, 392);
				// Flooring to four decimals puts points on the same grid as the matcher's
				// position, e.g. 48.12349 becomes 48.1234; contains relies on GPSPoint equality to
				// skip duplicates such as shared segment ends.
				double tempLat = Math.floor(g.lat2 * 10000.0) / 10000.0;
				double tempLong = Math.floor(g.lon2 * 10000.0) / 10000.0;
				GPSPoint tempGPS = new GPSPoint(tempLat, tempLong);
				if (!interpolatedGPSPoints.contains(tempGPS)) {
					interpolatedGPSPoints.add(tempGPS);
				}
			}
		}
		// After the loop j is one more than the last segment's step count (or 0 when no segment
		// ran), so this block walks the final segment again unless that number equals the point
		// count; contains keeps it from adding duplicates.
		if (j != sizeOfReceivedGPS) {
			GPSPoint head = new GPSPoint(receivedGPS.get(sizeOfReceivedGPS - 2).getLatitude(),
					receivedGPS.get(sizeOfReceivedGPS - 2).getLongitude());
			GPSPoint tail = new GPSPoint(receivedGPS.get(sizeOfReceivedGPS - 1).getLatitude(),
					receivedGPS.get(sizeOfReceivedGPS - 1).getLongitude());
			double distance = calculateGPSDistance(head.getLatitude(), head.getLongitude(), tail.getLatitude(),
					tail.getLongitude());
			distance = distance / 20;
			GeodesicLine line = geod.InverseLine(head.getLatitude(), head.getLongitude(), tail.getLatitude(),
					tail.getLongitude(), 2443);

			int gpsInterval = (int) Math.ceil(line.Distance() / distance);
			double da = line.Arc() / gpsInterval;

			for (i = 0; i <= gpsInterval; i++) {
				GeodesicData g = line.ArcPosition(i * da, 392);
				double tempLat = Math.floor(g.lat2 * 10000.0) / 10000.0;
				double tempLong = Math.floor(g.lon2 * 10000.0) / 10000.0;
				GPSPoint tempGPS = new GPSPoint(tempLat, tempLong);
				if (!interpolatedGPSPoints.contains(tempGPS)) {
					interpolatedGPSPoints.add(tempGPS);
				}
			}
		}
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Finished GPS interpolation ", TAG);
		// The matcher runs on its own TimeUtility timer with no delay, and a new one starts each
		// time interpolation finishes.
		ITimeUtility timer = new TimeUtility(RouteMatchingTimerTask.class.getName());
		timer.schedule(new RouteMatchingTimerTask(), 0);
	}

	/**
	 * Polls mPosition in a loop for up to 300000 ms, counting each new position object whose
	 * floored coordinates lie in the interpolated set; once the count exceeds
	 * MAX_GPS_MATCH_COUNTER, that is at 11 matches, it logs that the vehicle follows the hazard's
	 * route and stops.
	 */
	class RouteMatchingTimerTask extends TimerTask {
		private static final int MAX_GPS_MATCH_COUNTER = 10;

		@Override
		public void run() {
			mStartTimeOfMatcher = System.currentTimeMillis();
			mEndTimeOfMatcher = mStartTimeOfMatcher + 300000;
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Started checking route matches ",
					TAG);
			while (System.currentTimeMillis() < mEndTimeOfMatcher) {
				// Reference comparison: a position is counted only when a different GPSData object
				// has arrived since the last pass.
				if (mLastPosition == null || mPosition != mLastPosition) {
					mLastPosition = mPosition;
					double tempLat = Math.floor(mPosition.getLatitude() * 10000.0) / 10000.0;
					double tempLong = Math.floor(mPosition.getLongitude() * 10000.0) / 10000.0;
					GPSPoint tempGPS = new GPSPoint(tempLat, tempLong);
					if (interpolatedGPSPoints.contains(tempGPS)) {
						mRouteMatchCounter++;
						mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Route matcher count = {1}",
								TAG, mRouteMatchCounter);
					}

					if (mRouteMatchCounter > MAX_GPS_MATCH_COUNTER) {
						mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Route matcher count >10",
								TAG);
						mLogger.log(3, TelematicsPresafe.TPS_LOG_ID,
								"{0}: Vehicle is following the HSNM event location", TAG);
						// Zeroing the end time marks this matcher as finished for any reader of
						// the shared field.
						mEndTimeOfMatcher = 0;
						break;
					}
				}
			}
		}
	}

	public double calculateGPSDistance(double lat1, double long1, double lat2, double long2) {
		double lat = Math.toRadians((lat1 + lat2) / 2);

		// Flat-earth approximation: the longitude difference is scaled by the cosine of the mean
		// latitude. Example: points 0.01 degree of latitude apart on one meridian give dy 1.113
		// and a result of 1113 m.
		double dx = 111.3 * Math.cos(lat) * (long1 - long2);
		double dy = 111.3 * (lat1 - lat2);

		double distance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
		distance = distance * 1000;
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Distance between coordinates: {1} meters", TAG,
				distance);

		return distance;
	}

	/**
	 * A failure leaves an empty Properties, so callers fall back to their default values.
	 */
	private void loadPropertiesFile() {
		try {
			mPropertiesFile = new Properties();
			try (FileInputStream inputStream = new FileInputStream(mFilePath)) {
				mPropertiesFile.load(inputStream);
			}
		} catch (final Exception e1) {
			e1.printStackTrace();
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: error in loading prperties file e: {1}", TAG,
					e1.getMessage());
		}
	}

	private void addToCheckEventApproachMap(String situationID, HazardousSituationNotification hsnm, String signature) throws ParseException {

		int causeCode = hsnm.getCauseCode();
		long generationTime = Instant.parse(hsnm.getGenerationTime()).toEpochMilli();
		// Without a reference position the hazard is placed at 0,0.
		double hsnmLatitude = 0;
		double hsnmLongitude = 0;

		if (hsnm.getLocations() != null && !hsnm.getLocations().isEmpty()
				&& hsnm.getLocations().get(0).getReferencePosition() != null) {
			hsnmLatitude = hsnm.getLocations().get(0).getReferencePosition().getLatitude();
			hsnmLongitude = hsnm.getLocations().get(0).getReferencePosition().getLongitude();
		}

		// Without a position the starting distance is 0, so the next position reads as moving away
		// unless its distance is also 0, and it then stores the real distance for later
		// comparisons.
		double approachDistance = 0;

		if (mPosition != null) {
			approachDistance = calculateCoordinateDistance(hsnmLatitude, hsnmLongitude, mPosition.getLatitude(),
					mPosition.getLongitude());
		} else {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Position is null to calculate distance between coordinates",
					TAG);
		}
		synchronized (mVehicleApproachEventMap) {
			// Putting an existing situation id replaces its entry; the expiry epoch milliseconds
			// go into the validity field.
			mVehicleApproachEventMap.put(situationID,
					new ReceivedHsn(causeCode, generationTime, hsnmLatitude, hsnmLongitude, approachDistance, Instant.parse(hsnm.getEventExpiryTime()).toEpochMilli(), signature));
		}

		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Adding event with situationID: {1} to received events map", TAG,
				situationID);
	}

	/**
	 * Returns true while the current time is not after validityDuration, read as an
	 * epoch-millisecond expiry, so equal times count as valid; it also overwrites
	 * mLastAddedEDFHint.
	 */
	private boolean checkValidity(int edfHint, long validityDuration) {
		mLastAddedEDFHint = edfHint;
		Date hsnmValidTime = new Date(validityDuration);
		Date currentTime = new Date(System.currentTimeMillis());
		if (!currentTime.after(hsnmValidTime)) {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: EDF hint :{1} is valid", TAG, edfHint);
			return true;
		} else {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: EDF hint : {1} validity duration expired", TAG, edfHint);
			return false;
		}
	}

	/**
	 * Same expiry test as checkValidity; an expired hint is dropped and false returned, but
	 * mLastAddedEDFHint is updated either way.
	 */
	private boolean addEDFHintstoQueue(int edfHint, long timeStamp) {
		mLastAddedEDFHint = edfHint;
		Date hsnmValidTime = new Date(timeStamp);
		Date currentTime = new Date(System.currentTimeMillis());
		if (!currentTime.after(hsnmValidTime)) {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Added EDF hint : {1} to queue", TAG, edfHint);
			synchronized (mQueuedEdfHints) {
				mQueuedEdfHints.add(new EDFHints(edfHint, timeStamp));
			}
			return true;
		} else {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: EDF hint : {1} validity duration expired", TAG, edfHint);
			return false;
		}

	}

	private void parseWwdwMessage(List<WWDWarning> wwdwList) {
		if (wwdwList != null) {
			if (wwdwList.isEmpty()) {
				mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Empty wWDWarningArray received", TAG);
			}

			for (int i = 0; i < wwdwList.size(); i++) {
				String uniqueId = wwdwList.get(i).getData().getUniqueId();
				String event = wwdwList.get(i).getData().getEvent();

				// The first warning sets the reference and is hinted; the reference is not
				// replaced, so only warnings sharing the first id, ignoring case, are skipped. A
				// null list is ignored.
				if (mReferenceUniqueID == null) {
					mReferenceUniqueID = uniqueId;
					checkEvent(event);
				} else if (!mReferenceUniqueID.equalsIgnoreCase(uniqueId)) {
					checkEvent(event);
				}
			}
		}
	}

	/**
	 * Checks the received event type (i.e. either wrong way driver or path to
	 * driver) and adds the EDF hint to queue
	 * 
	 * @param event
	 */
	private void checkEvent(String event) {
		// Warning hints take the current time as their expiry, and a repeat of the last queued
		// hint is preceded by an idle hint.
		if (event.equalsIgnoreCase(WWDW_YOU_ARE_WRONG_WAY_DRIVER)) {
			if (IVmmSignalService.TPS_EDF_DRV_HINT_WDW_THIS_VEHICLE != mLastAddedEDFHint) {
				addEDFHintstoQueue(IVmmSignalService.TPS_EDF_DRV_HINT_WDW_THIS_VEHICLE, Instant.now().toEpochMilli());
			} else {
				addEDFHintstoQueue(IVmmSignalService.TPS_EDF_DRV_HINT_IDLE, Instant.now().toEpochMilli());
				addEDFHintstoQueue(IVmmSignalService.TPS_EDF_DRV_HINT_WDW_THIS_VEHICLE, Instant.now().toEpochMilli());
			}
		} else if (event.equalsIgnoreCase(WWDW_WRONG_WAY_DRIVER_IN_YOUR_DIRECTION)) {
			if (IVmmSignalService.TPS_EDF_DRV_HINT_WDW_OTHER_VEHICLE != mLastAddedEDFHint) {
				addEDFHintstoQueue(IVmmSignalService.TPS_EDF_DRV_HINT_WDW_OTHER_VEHICLE, Instant.now().toEpochMilli());
			} else {
				addEDFHintstoQueue(IVmmSignalService.TPS_EDF_DRV_HINT_IDLE, Instant.now().toEpochMilli());
				addEDFHintstoQueue(IVmmSignalService.TPS_EDF_DRV_HINT_WDW_OTHER_VEHICLE, Instant.now().toEpochMilli());
			}
		}
	}

	/**
	 * Gets the corresponding EDF hint of the received cause code.
	 * 
	 * @param causeCode
	 * @return the EDF hint
	 */
	public int getEDFHints(int causeCode) {
		// Unknown cause codes fall to the default branch and yield 0.
		int edfHint = 0;

		switch (causeCode) {

		case ReliabilityInformation.TPS_CAUSECODE_IDLE:
			edfHint = IVmmSignalService.TPS_EDF_DRV_HINT_IDLE;
			break;
		case ReliabilityInformation.TPS_CAUSECODE_BREAKDOWNVEHICLE:
			edfHint = IVmmSignalService.TPS_EDF_DRV_HINT_BREAKDOWNVEHICLE;
			break;
		case ReliabilityInformation.TPS_CAUSECODE_VEHICLEACCIDENT:
			edfHint = IVmmSignalService.TPS_EDF_DRV_HINT_VEHICLEACCIDENT;
			break;
		case ReliabilityInformation.TPS_CAUSECODE_FOG:
			edfHint = IVmmSignalService.TPS_EDF_DRV_HINT_FOG;
			break;
		case ReliabilityInformation.TPS_CAUSECODE_GENERALWARNING:
			edfHint = IVmmSignalService.TPS_EDF_DRV_HINT_GENERALWARNING;
			break;
		case ReliabilityInformation.TPS_CAUSECODE_CROSSWIND:
			edfHint = IVmmSignalService.TPS_EDF_DRV_HINT_CROSSWIND;
			break;
		case ReliabilityInformation.TPS_CAUSECODE_HAZARDLIGHTS:
			edfHint = IVmmSignalService.TPS_EDF_DRV_HINT_HAZARDLIGHTS;
			break;
		case ReliabilityInformation.TPS_CAUSECODE_EMERGENCYBRAKING:
			edfHint = IVmmSignalService.TPS_EDF_DRV_HINT_EMERGENCYBRAKING;
			break;
		case ReliabilityInformation.TPS_CAUSECODE_SLIPPERYROAD:
			edfHint = IVmmSignalService.TPS_EDF_DRV_HINT_SLIPPERYROAD;
			break;
		case ReliabilityInformation.TPS_CAUSECODE_HEAVYRAIN:
			edfHint = IVmmSignalService.TPS_EDF_DRV_HINT_HEAVYRAIN;
			break;
		default:
			break;
		}
		return edfHint;
	}

	/**
	 * Calculate the distance between the coordinates of vehicle position and
	 * event position using Haversine formula.
	 * 
	 * @param hsnmLatitude
	 * @param hsnmLongitude
	 * @param vehLatitude
	 * @param vehLongitude
	 * @return distance in meters
	 */
	public double calculateCoordinateDistance(double hsnmLatitude, double hsnmLongitude, float vehLatitude,
			float vehLongitude) {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "calculating distance between...");
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "hsnmLatitude: {0}, hsnmLongitude: {1}", hsnmLatitude, hsnmLongitude);
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "vehicle current position (lat,long): {0},{1}", vehLatitude, vehLongitude);

		int radius = 6371; // Radius of the earth in km
		double latDistance = Math.toRadians(hsnmLatitude - vehLatitude);
		double lonDistance = Math.toRadians(hsnmLongitude - vehLongitude);
		double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
				+ Math.cos(Math.toRadians(vehLatitude)) * Math.cos(Math.toRadians(hsnmLatitude))
						* Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// Example: points 0.01 degree of latitude apart on one meridian give about 1112 m.
		double distance = radius * c * 1000; // convert to m
		distance = Math.sqrt(Math.pow(distance, 2));
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Distance between coordinates: {1} meters", TAG,
				distance);
		return distance;
	}

	public double calculateApproximateCoordinateDistance(double hsnmLatitude, double hsnmLongitude, float vehLatitude,
			float vehLongitude) {
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "Calculating distance between...");
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "HsnmLatitude: {0}, HsnmLongitude: {1}", hsnmLatitude,
				hsnmLongitude);
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "vehicle current position (lat,long): {0},{1}", vehLatitude,
				vehLongitude);
		// Same approximation as calculateGPSDistance, except the mean latitude is scaled by a
		// fixed factor where that method calls Math.toRadians.
		double lat = (((hsnmLatitude + vehLatitude)) / 2) * 0.01745;

		double dx = 111.3 * Math.cos(lat) * (hsnmLongitude - vehLongitude);
		double dy = 111.3 * (hsnmLatitude - vehLatitude);

		double distance = Math.sqrt(dx * dx + dy * dy);
		distance = distance * 1000;
		mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Distance between coordinates: {1} meters", TAG,
				distance);

		return distance;
	}

	/**
	 * Takes the next EDF hint from the queue and schedules its delivery.
	 */
	@Deprecated
	@Override
	public synchronized void run() {
		// Each tick takes at most one hint, so queued hints are spaced at least one period apart.
		if (!mQueuedEdfHints.isEmpty()) {
			mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: Queued EDF hints {1}", TAG, mQueuedEdfHints.toString());
			EDFHints edfHint = mQueuedEdfHints.pollFirst();
			// Delay is 2000 ms after an idle hint was sent, 0 for the first hint after a reset,
			// otherwise 10000 ms. mLastSentEdfHint is set by the delayed task, so a hint still
			// waiting out its delay is not yet counted. Example: fresh batch [X, IDLE, Y]: X goes
			// at 0 ms, IDLE after 10000 ms, Y after 2000 ms.
			int timerdelay = 0;
			if (mLastSentEdfHint == IVmmSignalService.TPS_EDF_DRV_HINT_IDLE) {
				timerdelay = EDF_TIMER_DELAY_TWO_SEC;
			} else if (!mIsFirstEDFHint) {
				mIsFirstEDFHint = true;
				timerdelay = 0;
			} else {
				timerdelay = EDF_TIMER_DELAY_TEN_SEC;
			}
			mTimeUtility.schedule(new TimerTask() {
				// Trigger values that permit sending: 3 and 2.
				private int mCTPandBackend = 3;
				private int mBackend = 2;

				@Override
				public void run() {

					// Reloaded on each send, so a changed trigger applies to the next hint.
					loadPropertiesFile();
					int edfTrigger = Integer.parseInt(
							mPropertiesFile.getProperty("TOASTMSG_TRIGGER", "3").trim());
					mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}: EDF trigger status: {1}", TAG,
							edfTrigger);

					// Any other TOASTMSG_TRIGGER value suppresses the send; the default is 3.
					if (edfTrigger == mBackend || edfTrigger == mCTPandBackend) {

						mLogger.log(3, TelematicsPresafe.TPS_LOG_ID, "{0}; sending edf {1} to vmm service", TAG,
								edfHint.getEdfHint());
						// Recorded before the call, so the next delay choice sees it even if
						// sending fails.
						mLastSentEdfHint = edfHint.getEdfHint();
						try {
							// The result code arrives through the callback and a non-zero one is
							// logged; an IOException from the call is logged as well.
							mVmmSignalServiceProxy.setIntegerSignal(IVmmSignalService.TPS_EDF_DRV_HINT,
									edfHint.getEdfHint(), result -> {
										if (result != 0) {
											mLogger.log(0, TelematicsPresafe.TPS_LOG_ID, "Setting EDF hint failed {0}", result);
										}
									});
						} catch (IOException e) {
							mLogger.log(0, TelematicsPresafe.TPS_LOG_ID, "{0}: sending edf {1} failed: {2}", TAG, edfHint.getEdfHint(),
									e.getMessage());
						}

					}
				}
			}, timerdelay);

		}
	}
}
