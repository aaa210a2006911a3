package com.torvatec.connride.livedata

object ThreadUtils: MainThreadDispatcher {

    /** The same dispatcher, for the callers that ask for its instance. */
    val instance: ThreadUtils get() = this

    /**
     * Every call forwards to this dispatcher, which defaults to the Android main looper.
     */
    private var dispatcher: MainThreadDispatcher = AndroidThreadUtils

    override fun post(function: () -> Unit) {
        dispatcher.post(function)
    }

    override fun isMainThread(): Boolean {
        return dispatcher.isMainThread()
    }

    fun runOnMainThread(function: () -> Unit) = post(function)

    fun postToMainThread(function: Runnable) {
        post { function.run() }
    }
}
