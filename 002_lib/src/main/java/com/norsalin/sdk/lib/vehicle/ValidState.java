/*
 * Three fixed validity values keyed by an int id. getFor maps 1 to VALID, 0 to INVALID, and every
 * other id to UNKNOWN, not only -1; for example, getFor(2) gives UNKNOWN.
 */
package com.norsalin.sdk.lib.vehicle;

import com.norsalin.sdk.lib.common.AbstractEnum;

/**
 * Validity of a vehicle value.
 *
 */
public final class ValidState extends AbstractEnum {

	public static final int ID_UNKNOWN = -1;
	public static final int ID_INVALID = 0;
	public static final int ID_VALID = 1;

	public static final ValidState UNKNOWN = new ValidState(ID_UNKNOWN, "Unknown");
	public static final ValidState INVALID = new ValidState(ID_INVALID, "Invalid");
	public static final ValidState VALID = new ValidState(ID_VALID, "Valid");

	private ValidState(final int state, final String name) {
		super(state, name);
	}

	public static ValidState getFor(final int state) {
		switch (state) {
			case ID_VALID:
				return VALID;
			case ID_INVALID:
				return INVALID;
			default:
				return UNKNOWN;
		}
	}
}
