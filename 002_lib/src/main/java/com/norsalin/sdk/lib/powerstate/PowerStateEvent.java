/*
 * A mutable snapshot of power, dock and ignition states plus a battery level and a millisecond
 * timestamp. It can be built fully in one constructor, or built empty and filled through setters
 * that return this, or copied from another event with a fresh timestamp. equals and hashCode cover
 * every field, the timestamp included.
 */
package com.norsalin.sdk.lib.powerstate;

import com.norsalin.sdk.lib.common.OnOffState;

/**
 * Power State Event.
 *
 */
public final class PowerStateEvent implements IPowerStateEvent {

	/**
	 * These defaults apply only to the no-argument constructor. The full constructor overwrites
	 * them with whatever is passed, null included.
	 */
	private OnOffState fPowerState = OnOffState.UNKNOWN;
	private OnOffState fDockState = OnOffState.UNKNOWN;
	private OnOffState fIgnitionState = OnOffState.UNKNOWN;
	private int fBatteryLevel = -1;
	private long fTimestamp = 0;

	/**
	 * @param powerState Power state state
	 * @param dockeState Dock state
	 * @param ignitionState Ignition state
	 * @param batteryLevel Battery level
	 * @param timestamp Event generation time
	 */
	public PowerStateEvent(final OnOffState powerState, final OnOffState dockeState, final OnOffState ignitionState,
			final int batteryLevel, final long timestamp) {
		this.fPowerState = powerState;
		this.fDockState = dockeState;
		this.fIgnitionState = ignitionState;
		this.fBatteryLevel = batteryLevel;
		this.fTimestamp = timestamp;
	}

	/**
	 * Leaves every state UNKNOWN and the battery level at -1, and stamps the current time, so the
	 * setters are what fill in real values.
	 */
	public PowerStateEvent() {
		this.fTimestamp = System.currentTimeMillis();
	}

	public PowerStateEvent(final PowerStateEvent other) {
		this.fPowerState = other.fPowerState;
		this.fDockState = other.fDockState;
		this.fIgnitionState = other.fIgnitionState;
		this.fBatteryLevel = other.fBatteryLevel;
		// The timestamp comes from the clock, not from other, so the copy equals its source only
		// if the source's timestamp happens to match the current millisecond.
		this.fTimestamp = System.currentTimeMillis();
	}

	/**
	 * @see IPowerStateEvent#getPowerState()
	 */
	public OnOffState getPowerState() {
		return fPowerState;
	}

	/**
	 * @see IPowerStateEvent#getPowerState()
	 */
	public PowerStateEvent setPowerState(final OnOffState powerState) {
		// Returns this so that calls chain, e.g. new
		// PowerStateEvent().setPowerState(OnOffState.ON).setBatteryLevel(80).
		fPowerState = powerState;
		return this;
	}

	/**
	 * @see IPowerStateEvent#getDockState()
	 */
	public OnOffState getDockState() {
		return fDockState;
	}

	/**
	 * @see IPowerStateEvent#getDockState()
	 */
	public PowerStateEvent setDockState(final OnOffState dockeState) {
		fDockState = dockeState;
		return this;
	}

	/**
	 * @see IPowerStateEvent#getIgnitionState()
	 */
	public OnOffState getIgnitionState() {
		return fIgnitionState;
	}

	/**
	 * @see IPowerStateEvent#getIgnitionState()
	 */
	public PowerStateEvent setIgnitionState(final OnOffState ignitionState) {
		fIgnitionState = ignitionState;
		return this;
	}

	/**
	 * @see IPowerStateEvent#getBatteryLevel()
	 */
	public int getBatteryLevel() {
		return fBatteryLevel;
	}

	/**
	 * @see IPowerStateEvent#getBatteryLevel()
	 */
	public PowerStateEvent setBatteryLevel(final int batteryLevel) {
		fBatteryLevel = batteryLevel;
		return this;
	}

	/**
	 * @see IPowerStateEvent#getTimestamp()
	 */
	public long getTimestamp() {
		return fTimestamp;
	}

	/**
	 * @see IPowerStateEvent#getTimestamp()
	 */
	public void setTimestamp(final long timestamp) {
		// Overwrites the timestamp that the no-argument and copy constructors take from
		// System.currentTimeMillis().
		this.fTimestamp = timestamp;
	}

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("PowerStateEvent [fPowerState=");
		buffer.append(fPowerState);
		buffer.append(", fDockeState=");
		buffer.append(fDockState);
		buffer.append(", fIgnitionState=");
		buffer.append(fIgnitionState);
		buffer.append(", fBatteryLevel=");
		buffer.append(fBatteryLevel);
		buffer.append(", fTimestamp=");
		buffer.append(fTimestamp);
		buffer.append("]");
		return buffer.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each field in with the multiplier 31. The long timestamp is reduced to an int by
		// XOR-ing its high and low 32 bits, so 0x0000000100000002 contributes 1 ^ 2 = 3.
		result = prime * result + fBatteryLevel;
		result = prime * result + ((fDockState == null) ? 0 : fDockState.hashCode());
		result = prime * result + ((fIgnitionState == null) ? 0 : fIgnitionState.hashCode());
		result = prime * result + ((fPowerState == null) ? 0 : fPowerState.hashCode());
		result = prime * result + (int) (fTimestamp ^ (fTimestamp >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PowerStateEvent other = (PowerStateEvent) obj;
		// Checks the battery level first, then each state with a null check on both sides, then
		// the timestamp. States match only when they are the same shared constant, because
		// AbstractEnum keeps Object's equals.
		if (fBatteryLevel != other.fBatteryLevel)
			return false;
		if (fDockState == null) {
			if (other.fDockState != null)
				return false;
		} else if (!fDockState.equals(other.fDockState))
			return false;
		if (fIgnitionState == null) {
			if (other.fIgnitionState != null)
				return false;
		} else if (!fIgnitionState.equals(other.fIgnitionState))
			return false;
		if (fPowerState == null) {
			if (other.fPowerState != null)
				return false;
		} else if (!fPowerState.equals(other.fPowerState))
			return false;
		if (fTimestamp != other.fTimestamp)
			return false;
		return true;
	}

}
