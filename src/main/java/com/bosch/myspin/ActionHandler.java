/*
 * Single-method callback contract that receives one action of the generic type per call.
 */
package com.bosch.myspin;

public interface ActionHandler<Action> {
	void handle(Action action);
}
