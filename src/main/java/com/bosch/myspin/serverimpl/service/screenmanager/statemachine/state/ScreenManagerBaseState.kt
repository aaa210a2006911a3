/*
 * Shared base for the screen manager states. The state machine calls the nullable-action
 * onEnterState, which stores the dispatcher and transition listener and then calls the subclass
 * hook. Subclasses use the dispatcher for side effects and the listener to move to the next state.
 */
package com.bosch.myspin.serverimpl.service.screenmanager.statemachine.state

import com.bosch.myspin.serverimpl.common.statemachine.OnTransitionListener
import com.bosch.myspin.serverimpl.common.statemachine.states.BaseState
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.Dispatcher
import com.bosch.myspin.serverimpl.service.screenmanager.statemachine.action.BaseScreenManagerAction

/**
 * Base-state for all State-classes of the screen manager statemachine.
 * This class has a [Dispatcher] available that can be used
 */
internal abstract class ScreenManagerBaseState : BaseState<BaseScreenManagerAction, BaseScreenManagerAction, Dispatcher> {
    /**
     * Set on every entry; reading it before onEnterState runs throws, because it is lateinit.
     */
    protected lateinit var dispatcher: Dispatcher
    protected lateinit var listener: OnTransitionListener<BaseState<BaseScreenManagerAction, BaseScreenManagerAction, Dispatcher>, BaseScreenManagerAction>

    override fun onEnterState(action: BaseScreenManagerAction?, dispatcher: Dispatcher, listener: OnTransitionListener<BaseState<BaseScreenManagerAction, BaseScreenManagerAction, Dispatcher>, BaseScreenManagerAction>) {
        this.dispatcher = dispatcher
        this.listener = listener
        // A null action still records the dispatcher and listener but skips the subclass hook, so
        // no subclass entry logic runs.
        action?.let { onEnterState(it) }
    }

    /**
     * Implementations can override this method when they do not have to care/know about the actionDispatcher or the onTransitionListener
     *
     * @param action the transmitted action that triggered the transition into a state
     */
    protected abstract fun onEnterState(action: BaseScreenManagerAction)

    override fun onLeaveState() {}
}
