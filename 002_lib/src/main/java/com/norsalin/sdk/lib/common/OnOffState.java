/*
 * Three shared constants pair an int code with a display name, and getFor turns a raw int back
 * into one of them.
 */
package com.norsalin.sdk.lib.common;

/**
 * Enum with three states on, off, unknown
 *
 */
public final class OnOffState extends AbstractEnum {

	public static final int ID_UNKNOWN = -1;
	public static final int ID_ON = 1;
	public static final int ID_OFF = 0;

	public static final OnOffState UNKNOWN = new OnOffState(ID_UNKNOWN, "Unknown");

	public static final OnOffState ON = new OnOffState(ID_ON, "On");

	public static final OnOffState OFF = new OnOffState(ID_OFF, "Off");

	private OnOffState(final int state, final String name) {
		super(state, name);
	}

	/**
	 * Maps 1 to ON and 0 to OFF. Any other int, such as 5 or -1, yields UNKNOWN, so this never
	 * returns null.
	 */
	public static OnOffState getFor(final int state) {
		switch (state) {
			case ID_ON:
				return ON;
			case ID_OFF:
				return OFF;
			default:
				return UNKNOWN;
		}
	}
}
