/*
 * Holds one current state and forwards every action to it. start makes the first state current and
 * enters it. Each transition calls onLeaveState on the old state, then makes the new one current
 * and calls its onEnterState with the data, the dispatcher and this machine. Every call except
 * start throws IllegalStateException before start has run or after stop has cleared the state.
 */
package com.bosch.myspin.serverimpl.common.statemachine;

import com.bosch.myspin.serverimpl.common.statemachine.states.BaseState;

public abstract class BaseStateMachine<Action, Data, Dispatcher> implements StateMachine<Action, Data, Dispatcher> {
    private static final String NOT_STARTED_SM_EXC = "State machine should be started";
    private BaseState<Action, Data, Dispatcher> currentState;
    private Dispatcher dispatcher;

    @Override
    public void onTransition(final BaseState<Action, Data, Dispatcher> nextState, final Data data) {
        if (currentState == null) {
            throw new IllegalStateException(NOT_STARTED_SM_EXC);
        }
        currentState.onLeaveState();
        // The new state becomes current before onEnterState runs, so a transition fired from
        // inside onEnterState leaves the state that was just entered.
        currentState = nextState;
        nextState.onEnterState(data, dispatcher, this);
    }

    @Override
    public BaseState<Action, Data, Dispatcher> getCurrentState() {
        if (currentState == null) {
            throw new IllegalStateException(NOT_STARTED_SM_EXC);
        }
        return currentState;
    }

    @Override
    public void handleAction(Action action) {
        if (currentState == null) {
            throw new IllegalStateException(NOT_STARTED_SM_EXC);
        }
        currentState.handleAction(action);
    }

    /**
     * The dispatcher is read each time a state is entered, so it must be set before start or any
     * transition; until then states receive null.
     */
    protected void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void start(BaseState<Action, Data, Dispatcher> firstState, Data data) {
        // No check is made here, so calling start on a running machine replaces the state without
        // calling onLeaveState on it.
        currentState = firstState;
        firstState.onEnterState(data, dispatcher, this);
    }

    @Override
    public void stop() {
        if (currentState == null) {
            throw new IllegalStateException(NOT_STARTED_SM_EXC);
        }
        // Clears the state without calling onLeaveState on it; start must run again before any
        // other call.
        currentState = null;
    }
}
