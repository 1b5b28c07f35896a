package com.norsalin.sdk.lib.distraction;

/**
 * Driver Distraction event.
 *
 */
public interface IDriverDistractionEvent {

	/**
	 * @return {@link MovingState} moving state.
	 */
	MovingState getMoving();

	/**
	 * @return {@link RestrictionState} restriction state.
	 */
	RestrictionState getRestriction();

}
