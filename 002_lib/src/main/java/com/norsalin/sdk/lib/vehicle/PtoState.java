package com.norsalin.sdk.lib.vehicle;

import com.norsalin.sdk.lib.common.OnOffState;

/**
 * State of one power take-off: its number and whether it is on.
 *
 */
public final class PtoState {

	/**
	 * Both fields are final and set only in the constructor, so a PtoState never changes.
	 */
	private final int fNumber;
	private final OnOffState fState;

	public PtoState(final int number, final OnOffState state) {
		fNumber = number;
		fState = state;
	}

	public int getNumber() {
		return fNumber;
	}

	public OnOffState getState() {
		return fState;
	}

	@Override
	public String toString() {
		return "PtoState [fNumber=" + fNumber + ", fState=" + fState + "]";
	}
}
