package com.bosch.myspin;

/**
 * Receives a result together with the target it refers to.
 */
public interface ResultCallback2<TargetData> {
	/**
	 * Called when a new result is delivered.
	 * @param result the received result.
	 * @param target a reference to the object(s) that have been addressed with this result.
	 */
	void deliver(HasValue result, TargetData target);
}
