package com.ixtatia.sdk.statemachine.base;

/**
 * Base of a state: holds the service its states share, and the state it changed to.
 */
public abstract class StateMachine<T> {

	protected T service;
	private StateMachine<T> mNextState;

	protected StateMachine(T service) {
		this.service = service;
	}

	protected void changeState(StateMachine<T> nextState) {
		// Only records the next state; nothing in this class switches to it.
		mNextState = nextState;
	}
}
