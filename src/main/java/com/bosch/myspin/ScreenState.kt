package com.bosch.myspin

/**
 * State of the [ScreenStateMachine]. A ScreenState has a [ScreenAction] as an [Input] and
 * a [WindowCallback] as an [Output].
 */
abstract class ScreenState: Dispatcher<ScreenAction, ScreenAction, WindowCallback> {
    /**
     * Context that receives the screen requests of the state, it is a WindowCallback.
     */
    protected lateinit var dispatcher: WindowCallback
    /**
     * The Screen State is not the owner of the StateMachine. Therefore it needs a listener to
     * notify possible transitions between the State in the StateMachine.
     */
    protected lateinit var listener: StateMachine<Dispatcher<ScreenAction, ScreenAction, WindowCallback>, ScreenAction>

    /**
     * The dispatcher and listener are stored before onEnterState, because subclasses use both
     * there. When initial is null, onEnterState is skipped and state set there stays unset.
     */
    override fun enter(initial: ScreenAction?,
                       dispatcher: WindowCallback,
                       listener: StateMachine<Dispatcher<ScreenAction, ScreenAction,WindowCallback>, ScreenAction>) {
        this.dispatcher = dispatcher
        this.listener = listener

        initial?.apply {
            onEnterState(this)
        }
    }

    /**
     * States hold no resources, so detaching needs no cleanup.
     */
    override fun onDetach() {
        // nothing to do here
    }

    /**
     * Entry point when the state is entered.
     *
     * @param action Action that caused the state transition
     */
    protected abstract fun onEnterState(action: ScreenAction)
}
