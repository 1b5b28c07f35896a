/*
 * Three shared MovingState constants carry the int codes -1, 0 and 1, and getFor converts a raw
 * code back to the matching constant.
 */
package com.norsalin.sdk.lib.distraction;

import com.norsalin.sdk.lib.common.AbstractEnum;

/**
 * Moving state.
 *
 */
public final class MovingState extends AbstractEnum {

	public static final int INT_UNKNOWN = -1;
	public static final int INT_STILL = 0;
	public static final int INT_MOVING = 1;

	public static final MovingState UNKNOWN = new MovingState(INT_UNKNOWN, "Unknown");
	public static final MovingState STILL = new MovingState(INT_STILL, "Still");
	public static final MovingState MOVING = new MovingState(INT_MOVING, "Moving");

	private MovingState(final int movingState, final String name) {
		super(movingState, name);
	}

	/**
	 * 1 gives MOVING and 0 gives STILL. Every other int, for example 2, falls to UNKNOWN, so the
	 * result is never null.
	 */
	public static MovingState getFor(final int state) {
		switch (state) {
			case INT_MOVING:
				return MOVING;
			case INT_STILL:
				return STILL;
			default:
				return UNKNOWN;
		}
	}
}
