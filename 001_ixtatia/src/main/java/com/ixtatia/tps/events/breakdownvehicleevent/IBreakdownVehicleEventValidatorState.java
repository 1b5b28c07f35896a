/*
 * Sets the states' contract: onEnter runs on entering a state, and handleEvent receives one of
 * these BDV event codes.
 */
package com.ixtatia.tps.events.breakdownvehicleevent;

public interface IBreakdownVehicleEventValidatorState {

	public static final int BDV_ACTIVE = 0x0;
	public static final int BDV_NOTACTIVE = 0x1;
	public static final int BDV_VEHICLEMOVEDAWAY = 0x2;
	public static final int BDV_NONEACTIVE = 0x3;
	public static final int BDV_SIGNALACTIVE = 0x4;
	
	void onEnter();
	void handleEvent(int event);

}
