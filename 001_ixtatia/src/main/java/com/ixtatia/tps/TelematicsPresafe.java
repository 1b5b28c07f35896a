/*
 * Component that starts the SDK link, then the state machine, and hands shared services to the
 * rest of the code. The constructor prepares the properties file, then adds itself to an
 * SDKConnection and starts it. startComponent initialises the SDK, registers on the event bus and
 * builds the threshold and reliability providers and the services. The first sticky SdkVIN calls
 * initIdleState, which builds StateIdle, takes its certificate keys, rebuilds the server
 * communication service and HSN factory with them, and moves into the idle state.
 */
package com.ixtatia.tps;

import com.ixtatia.pojo.CertificateKeys;
import com.ixtatia.sdk.IAppConfigurationProvider;
import com.ixtatia.sdk.ISdkServiceProvider;
import com.ixtatia.sdk.SDK;
import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.eventbus.TpEventBus;
import com.ixtatia.sdk.events.SdkVIN;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.log.TPLogger;
import com.ixtatia.sdk.utilities.ITimeUtility;
import com.ixtatia.sdk.utilities.TimeUtility;
import com.ixtatia.tps.services.IServerCommunicationService;
import com.ixtatia.tps.services.IVmmSignalService;
import com.ixtatia.tps.services.ServerCommunicationService;
import com.ixtatia.tps.services.VmmSignalService;
import com.ixtatia.tps.states.StateIdle;
import com.ixtatia.tps.utilities.HSNMessageFactory;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.PropertiesFileUtils;
import com.ixtatia.tps.utilities.ReliabilityInformationProvider;
import com.ixtatia.tps.utilities.ThresholdInformationProvider;
import com.ixtatia.tps.utilities.UuidUtility;
import com.norsalin.sdk.LifecycleAdapter;
import com.norsalin.sdk.base.SDKConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class TelematicsPresafe extends LifecycleAdapter implements ITpsServiceProvider, IAppConfigurationProvider {
	public static final String LOCALHOST = "127.0.0.1";
	public static final String APP_NAME = "TelematicsPresafe";

	public static final int TPS_LOG_ID = 21;
	/**
	 * Both SID bounds hold the same value, so getMinSID and getMaxSID return the same number.
	 */
	public static final int TPS_MIN_SID = 14000000;
	public static final int TPS_MAX_SID = 14000000;
	/**
	 * Built before the constructor body runs, so the body can add this component and start it;
	 * startComponent later passes the same connection to SDK.init.
	 */
	final SDKConnection sdkConnection = new SDKConnection();
	/* Logger */
	private ILogger mLogger = new TPLogger();
	/* event bus instance */
	private IEventBus mTpEventBus;
	/* Validator collection */
	private Map<Class<?>, Object> mTpsEventHandlers = new HashMap<Class<?>, Object>();
	/* Map of supporting services */
	private Map<Class<?>, Object> mSDKServices = new HashMap<Class<?>, Object>();
	/* ThresholdInformationProvider */
	private ThresholdInformationProvider mThresholdInformationProvider;
	/* ReliabilityInformationProvider */
	private ReliabilityInformationProvider mReliabilityInformationProvider;
	/* HsnMessagefactory */
	private IHSNMessageFactory mHsnMessageFactory;
	/* SDKServiceProvier */
	private ISdkServiceProvider mSdkServiceProvider;
	/**
	 * Null until initIdleState copies the keys from StateIdle.
	 */
	CertificateKeys certificateKeys;
	/** UUID utility */
	private UuidUtility mUuidUtility = new UuidUtility();

	/**
	 * 
	 * Constructor
	 * 
	 * @throws IOException
	 */
	public TelematicsPresafe() throws IOException {
		super(APP_NAME);

		try {

			/* Create and load property file at runtime */
			createPropertiesFile();
			mLogger.log(2, TPS_LOG_ID, "Telematics Pre-Safe starting...");
			sdkConnection.add(this);
			sdkConnection.start();
			mLogger.log(2, TPS_LOG_ID, "Telematics Pre-Safe ending...");
		} catch (Throwable e) {
			// Any failure, checked or not, has its stack trace logged as text at level 0, then is
			// printed and rethrown after a one second pause, so construction fails only after the
			// trace is logged.
			final ByteArrayOutputStream ostream = new ByteArrayOutputStream();

			e.printStackTrace(new PrintStream(ostream));
			mLogger.log(0, TPS_LOG_ID, ostream.toString());

			try {

				// Short pause before printing and rethrowing the error
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}

			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Inherited from LifecycleAdapter
	 */
	@Override
	public void startComponent() {
		mLogger.log(2, TPS_LOG_ID, "Starting component...");
		try {

			// This is virtual service lib init
			SDK.init(mLogger, LOCALHOST, APP_NAME, sdkConnection, this);
			mSdkServiceProvider = SDK.getSdkServiceProvider();
			SDK.start();
			/*
			 * register to event bus for Sdk Props notifications
			 */
			mTpEventBus = TpEventBus.getDefault();
			// The document notes that register can deliver an already posted sticky event, so
			// onData and initIdleState may run here, before createUtilities and createServices.
			mTpEventBus.register(this);
			createUtilities();
			// Runs before initIdleState sets certificateKeys; initIdleState then replaces the
			// ServerCommunicationService with one built on the keys.
			createServices();
		} catch (Exception e) {
			// Failures are logged and swallowed; steps after the failing one are skipped, so the
			// fields and services they set stay null.
			mLogger.log(0, TPS_LOG_ID, "Error while starting component\n{0}", e);
			e.printStackTrace();
		}
	}

	/**
	 * Notifies about common states of the sdk.
	 * 
	 * @param sdkVin
	 */
	@Subscribe(sticky = true)
	public void onData(final SdkVIN sdkVin) {
		initIdleState();
	}

	/**
	 * Entry point for starting the state machine
	 */
	private void initIdleState() {
		// Unregistering first keeps later SdkVIN events from reaching onData, so the state machine
		// is built once.
		mTpEventBus.unregister(this);
		// The handler map is passed by reference, so entries added through it become visible to
		// getValidator.
		final StateIdle stateIdle = new StateIdle(mLogger, mTpEventBus, mUuidUtility, this, mTpsEventHandlers);
		certificateKeys = stateIdle.getCertificateKeys();
		// Same key as in createServices, so this put replaces the instance stored there; an object
		// that fetched the earlier one keeps it.
		mSDKServices.put(IServerCommunicationService.class,
				new ServerCommunicationService(mLogger, mSdkServiceProvider, certificateKeys));
		mHsnMessageFactory = new HSNMessageFactory(mLogger, mTpEventBus, certificateKeys,
				PropertiesFileUtils.getPropertyFile().getAbsolutePath());
		stateIdle.sendKeyPairPayload(this, mHsnMessageFactory);
		stateIdle.gotoStateEventListner();

	}

	/**
	 * inherited from LifecycleAdapter
	 */
	@Override
	public void stopComponent() {
		mLogger.log(2, TPS_LOG_ID, "Stopping component...");
		try {
			SDK.stop();

		} catch (IOException e) {
			mLogger.log(0, TPS_LOG_ID, "Error while stopping component\n{0}", e);
			e.printStackTrace();
		}
	}

	/**
	 * Instantiates the various utilities
	 * 
	 * @throws IOException
	 */
	private void createUtilities() throws IOException {
		// Both providers share one TimeUtility and read the same properties file path.
		ITimeUtility iTimeUtility = new TimeUtility("Properties Loader");
		mThresholdInformationProvider = new ThresholdInformationProvider(mLogger,
				PropertiesFileUtils.getPropertyFile().getAbsolutePath(), iTimeUtility, mTpEventBus);
		mReliabilityInformationProvider = new ReliabilityInformationProvider(mLogger,
				PropertiesFileUtils.getPropertyFile().getAbsolutePath(), iTimeUtility, mTpEventBus);
	}

	/**
	 * Instantiates the various service
	 */
	private void createServices() {

		mLogger.log(2, TPS_LOG_ID, "Creating SDK services");
		mSDKServices.put(IVmmSignalService.class, new VmmSignalService(mLogger, mSdkServiceProvider,
				new TimeUtility("VmmSignalService"), PropertiesFileUtils.getPropertyFile().getAbsolutePath()));
		mSDKServices.put(IServerCommunicationService.class,
				new ServerCommunicationService(mLogger, mSdkServiceProvider, certificateKeys));

	}

	/**
	 * Returns the service to the calling objects
	 * 
	 * @param clazz
	 * @return
	 */
	public Object getService(final Class<?> clazz) {
		// Lookup is by exact Class key, so callers must pass the interface used as key, e.g.
		// IServerCommunicationService.class; any other class returns null.
		return mSDKServices.get(clazz);
	}

	@Override
	public Object getValidator(Class<?> clazz) {
		// This class adds nothing to the handler map itself; an unknown class gives null.
		return mTpsEventHandlers.get(clazz);
	}

	@Override
	public ISdkServiceProvider getSdkServiceProvider() {
		return mSdkServiceProvider;
	}

	@Override
	public ThresholdInformationProvider getThresholdInformationProvider() {
		return mThresholdInformationProvider;
	}

	@Override
	public ReliabilityInformationProvider getReliabilityInformationProvider() {
		return mReliabilityInformationProvider;
	}

	@Override
	public int getMinSID() {
		return TPS_MIN_SID;
	}

	@Override
	public int getMaxSID() {
		return TPS_MAX_SID;
	}

	/**
	 * Creates Property file Properties file is loaded/updated at runtime.
	 */
	private void createPropertiesFile() {
		try {

			// A failure is logged at level 2 and not thrown, so start-up continues and later code
			// still asks for the file path.
			PropertiesFileUtils.createPropertiesFile();
		} catch (IOException e) {

			mLogger.log(2, TPS_LOG_ID, "Problem in creating proeprties file: " + e.getMessage());
		}
	}

}
