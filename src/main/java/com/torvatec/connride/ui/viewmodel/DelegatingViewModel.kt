package com.torvatec.connride.ui.viewmodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

/**
 * Implementation of a view model, utilizing the delegate pattern for forwarding certain requests and commands
 * from the view model to e.g. a view or fragment.
 */
open class DelegatingViewModel<DelegateType> : ViewModel() {
    /**
     * The delegate and its owner are kept together so a later bind can detach the observer from
     * the owner it was added to.
     */
    private var delegatePair: Pair<DelegateType, LifecycleOwner>? = null

    /**
     * Observe the lifecycle state changes of our delegate's lifecycle owner.
     */
    private val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (source.lifecycle.currentState === Lifecycle.State.DESTROYED) {
                // Set our delegate to null, if the attached view or fragment got destroyed.
                delegatePair = null
            }
        }
    }

    /**
     * Access the attached delegate, e.g. for callbacks from the view model to the view, invoke this function
     * and tell the delegate to perform certain actions.
     */
    protected val delegate: DelegateType?
        get() = delegatePair?.first

    /**
     * Attach a delegate to this view model, unless its lifecycle owner is already destroyed.
     */
    fun bind(delegate: DelegateType, lifeCycleOwner: LifecycleOwner) {
        // A destroyed owner is ignored, and any delegate bound earlier stays in place.
        if (lifeCycleOwner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
            return
        }

        // Without this, destroying the previous owner would clear the newly bound delegate.
        delegatePair?.second?.lifecycle?.removeObserver(lifecycleObserver)
        delegatePair = Pair(delegate, lifeCycleOwner)
        lifeCycleOwner.lifecycle.addObserver(lifecycleObserver)
    }
}
