/*
 * State that builds the TPS event handlers when it is constructed. Construction creates the hazard
 * warning debouncer, which registers itself on the event bus, and one handler for each event type.
 * Each handler is stored in the shared handler map under its own class, so other code can fetch it
 * by type. Every handler gets the same logger, event bus and service provider, but its own
 * TimeUtility instance named after it.
 */
package com.ixtatia.tps.states;

import com.ixtatia.pojo.CertificateKeys;
import com.ixtatia.sdk.eventbus.IEventBus;
import com.ixtatia.sdk.log.ILogger;
import com.ixtatia.sdk.statemachine.base.StateMachine;
import com.ixtatia.sdk.utilities.TimeUtility;
import com.ixtatia.tps.ITpsServiceProvider;
import com.ixtatia.tps.TelematicsPresafe;
import com.ixtatia.tps.events.CurrentPositionEventSender;
import com.ixtatia.tps.events.EmergencyBrakingEventValidator;
import com.ixtatia.tps.events.FogEventValidator;
import com.ixtatia.tps.events.HazardLightsEventValidator;
import com.ixtatia.tps.events.HeavyRainEventValidator;
import com.ixtatia.tps.events.SlipperyRoadEventValidator;
import com.ixtatia.tps.events.VehicleAccidentEventValidator;
import com.ixtatia.tps.events.breakdownvehicleevent.BreakdownVehicleEventValidator;
import com.ixtatia.tps.hazardwarningstatedebouncer.HazardWarningStateDebouncer;
import com.ixtatia.tps.utilities.IHSNMessageFactory;
import com.ixtatia.tps.utilities.IncomingMessageEvent;
import com.ixtatia.tps.utilities.PropertiesFileUtils;
import com.ixtatia.tps.utilities.UuidUtility;

import java.util.Map;

public class StateEventListner extends StateMachine<ITpsServiceProvider> {

    private ILogger mLogger;
    private IEventBus mTpEventBus;
    private UuidUtility mUuidUtility;
    private IHSNMessageFactory mHsnMessageFactory;
    /**
     * StateIdle passes in the same map it received; entries put here replace any earlier handler
     * of the same class.
     */
    private Map<Class<?>,Object> mTpsEventHandlers;
    /**
     * Held only here rather than in the map; once built, it turns raw hazard warning events into
     * sticky debounced ones on the bus by itself.
     */
    private HazardWarningStateDebouncer mHazardWarningStateDebouncer;
    private final CertificateKeys certificateKeys;

    public StateEventListner(ITpsServiceProvider service, ILogger logger,IEventBus eventBus, UuidUtility uuidUtility, IHSNMessageFactory hsnMessageFactory,  Map<Class<?>,Object> tpsEventHandlers, CertificateKeys certificateKeys){
        super(service);
        this.certificateKeys = certificateKeys;
        mLogger=logger;
        mTpEventBus=eventBus;
        mUuidUtility=uuidUtility;
        mHsnMessageFactory =hsnMessageFactory;
        mTpsEventHandlers =tpsEventHandlers;

        // Must stay after the field assignments, since the handlers are built from mLogger,
        // mTpEventBus and the other fields set above.
        initCreatePresafeEventHandlers();
    }

    private void initCreatePresafeEventHandlers() {

        mLogger.log(2,TelematicsPresafe.TPS_LOG_ID,"Creating TPS event handlers");
        // The debouncer registers itself on mTpEventBus in its constructor, so creating it is
        // enough to start debouncing.
        mHazardWarningStateDebouncer =new HazardWarningStateDebouncer(mLogger,new TimeUtility("Hazard warinig state debouncer"), mTpEventBus);
        mTpsEventHandlers.put(EmergencyBrakingEventValidator.class,new EmergencyBrakingEventValidator(mLogger,service,new TimeUtility("EmergencyBrakingEventValidator"), mUuidUtility, mTpEventBus, mHsnMessageFactory));
        mTpsEventHandlers.put(FogEventValidator.class,new FogEventValidator(mLogger,service,new TimeUtility("FogEventValidator"), mUuidUtility, mTpEventBus, mHsnMessageFactory));
        mTpsEventHandlers.put(CurrentPositionEventSender.class,new CurrentPositionEventSender(mLogger, new TimeUtility("CurrentPositionSender"),mUuidUtility, mTpEventBus,service));
        mTpsEventHandlers.put(SlipperyRoadEventValidator.class,new  SlipperyRoadEventValidator(mLogger,service,new TimeUtility("SlipperyRoadEventValidator"),mUuidUtility, mTpEventBus, mHsnMessageFactory));
        mTpsEventHandlers.put(HazardLightsEventValidator.class,new HazardLightsEventValidator(mLogger,service,new TimeUtility("HazardLightsEventValidator"),mUuidUtility, mTpEventBus, mHsnMessageFactory));
        mTpsEventHandlers.put(BreakdownVehicleEventValidator.class,new BreakdownVehicleEventValidator(mLogger,service,new TimeUtility("BreakdownEventValidator"),mUuidUtility, mTpEventBus,mHsnMessageFactory));
        mTpsEventHandlers.put(HeavyRainEventValidator.class,new HeavyRainEventValidator(mLogger,service,new TimeUtility("HeavyRainEventValidator"),mUuidUtility, mTpEventBus,mHsnMessageFactory));
        mTpsEventHandlers.put(VehicleAccidentEventValidator.class,new VehicleAccidentEventValidator(mLogger,service,new TimeUtility("VehicleAccidentEventValidator"),mUuidUtility, mTpEventBus,mHsnMessageFactory));
        // Unlike the validators, the incoming message handler takes the properties file path,
        // resolved once here, and takes no UUID utility or HSN factory.
        mTpsEventHandlers.put(IncomingMessageEvent.class,new IncomingMessageEvent(mLogger,service,new TimeUtility("IncomingMessageEvent"), mTpEventBus, PropertiesFileUtils.getPropertyFile().getAbsolutePath()));


    }

}
