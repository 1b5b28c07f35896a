package com.norsalin.sdk.lib.common;

/**
 * Abstract base class for Typesafe enum implementation.
 *
 */
public abstract class AbstractEnum {

	private final int fValue;
	private final String fName;

	/**
	 * Creates an enum with the defined attributes
	 *
	 * @param state
	 * @param name
	 */
	protected AbstractEnum(final int state, final String name) {
		// Nothing checks the value for uniqueness, so each subclass must keep its constants
		// distinct for its getFor lookup to work.
		fValue = state;
		fName = name;
	}

	/**
	 * @return enum value
	 */
	public final int getValue() {
		return fValue;
	}

	/**
	 * @return internal enum name
	 */
	public final String getName() {
		return fName;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Output is the runtime class name plus value and name, e.g. "...OnOffState [state=1,
		// name=On]".
		final StringBuffer buffer = new StringBuffer();
		final String stateClass = getClass().getName();
		buffer.append(stateClass);
		buffer.append(" [state=");
		buffer.append(getValue());
		buffer.append(", name=");
		buffer.append(getName());
		buffer.append("]");
		return buffer.toString();
	}

}
