/*
 * Unchangeable holder of one topic value, with its timestamp and validity, exposed both as public
 * final fields and through the interface getters.
 */
package com.norsalin.sdk.lib.vehicle;

/**
 * Vehicle message.
 *
 */
public final class VehicleMessage implements IVehicleMessage {

	public final int fTopic;
	public final Object fValue;
	public final long fTimestamp;
	public final ValidState fValidState;

	/**
	 * No argument is checked; value and validState may be null.
	 */
	public VehicleMessage(final int topic, final Object value, final long timestamp, final ValidState validState) {
		fTopic = topic;
		fValue = value;
		fTimestamp = timestamp;
		fValidState = validState;
	}

	@Override
	public int getTopic() {
		return fTopic;
	}

	@Override
	public Object getValue() {
		return fValue;
	}

	@Override
	public long getTimestamp() {
		return fTimestamp;
	}

	@Override
	public ValidState getValidState() {
		return fValidState;
	}

	@Override
	public String toString() {
		// Prints all four fields, using the toString of the value and of the validity.
		final StringBuffer buffer = new StringBuffer();
		buffer.append("VehicleMessage [fTopic=");
		buffer.append(fTopic);
		buffer.append(", fValue=");
		buffer.append(fValue);
		buffer.append(", fTimestamp=");
		buffer.append(fTimestamp);
		buffer.append(", fValidState=");
		buffer.append(fValidState);
		buffer.append("]");
		return buffer.toString();
	}
}
