package com.bosch.myspin;

/**
 * Simple implementation of a Finite State Machine with three operations:
 * <ul>
 * <li>{@link #start(Dispatcher, Object)} to enter the state machine</li>
 * <li>{@link #handle(Object)} to dispatch commands to the state machine</li>
 * <li>{@link #stop()} to quit the state machine</li>
 * </ul>
 * States can be transitioned by {@link StateMachine#transition(Object, Object)}
 */
public abstract class StateMachine implements ActionHandler {

    private Dispatcher currentState;
    private Object context;

    /**
     * Transition to new state. Exit old state and initialize new state.
     *
     * @param newState is entered
     * @param command  for initialization of the new state
     */
    public void transition(Object newState, Object command) {
        // The cast throws if newState is not a Dispatcher.
        Dispatcher next = (Dispatcher) newState;
        if (currentState==null) {
            throw new IllegalStateException("State machine should be started");
        }
        // The old state exits before the new one is entered, so the two are never active together.
        currentState.exit();
        // The field is set before enter, so a transition called from inside enter exits this new
        // state, not the old one.
        currentState = next;
        currentState.enter(command, this.context, this);
    }

    /**
     * Must be called before start, since enter receives the context held at that moment.
     */
    protected void setContext(Object context) {
        this.context = context;
    }

    /**
     * Quits the state machine. After this operation state machine can be started
     * again.
     */
    public void stop() {
        if (currentState==null) {
            throw new IllegalStateException("State machine should be started");
        }
        // Only clears the state. exit is not called on the current state.
        currentState = null;
    }

    public Dispatcher getCurrentState() {
        if (currentState==null) {
            throw new IllegalStateException("State machine should be started");
        }
        return currentState;
    }

    /**
     * Entry point to the state machine. It will initialize in the state and then wait for input
     * using <code>handle</code> operation.
     *
     * @param state   the initial state of the {@link StateMachine}
     * @param command the command for initialization of the initial state
     */
    public void start(Dispatcher state, Object command) {
        // There is no check for an already running machine: a second start replaces the state
        // without calling exit. The state is assigned before enter, so enter may call handle or
        // transition.
        currentState = state;
        currentState.enter(command, this.context, this);
    }

    /**
     * Simply dispatches the input command to the current state of the State Machine.
     *
     * @param command for dispatching.
     */
    @Override
    public void handle(Object command) {
        if (currentState==null) {
            throw new IllegalStateException("State machine should be started");
        }
        currentState.dispatch(command);
    }
}
