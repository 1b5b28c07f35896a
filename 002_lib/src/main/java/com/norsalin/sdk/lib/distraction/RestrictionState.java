/*
 * Three shared RestrictionState constants carry the int codes -1, 0 and 1, and getFor resolves a
 * raw int to one of them. The constructor is private, so no other instances exist.
 */
package com.norsalin.sdk.lib.distraction;

import com.norsalin.sdk.lib.common.AbstractEnum;

/**
 * Restriction state.
 *
 */
public final class RestrictionState extends AbstractEnum {

	public static final int INT_UNKNOWN = -1;
	public static final int INT_OPEN = 0;
	public static final int INT_RESTRICTED = 1;

	public static final RestrictionState UNKNOWN = new RestrictionState(INT_UNKNOWN, "Unknown");
	public static final RestrictionState OPEN = new RestrictionState(INT_OPEN, "Open");
	public static final RestrictionState RESTRICTED = new RestrictionState(INT_RESTRICTED, "Restricted");

	private RestrictionState(final int stateInt, final String name) {
		super(stateInt, name);
	}

	/**
	 * 1 maps to RESTRICTED and 0 to OPEN. Any other value, including -1 or 7, maps to UNKNOWN.
	 */
	public static RestrictionState getFor(final int state) {
		switch (state) {
			case INT_RESTRICTED:
				return RESTRICTED;
			case INT_OPEN:
				return OPEN;
			default:
				return UNKNOWN;
		}
	}
}
