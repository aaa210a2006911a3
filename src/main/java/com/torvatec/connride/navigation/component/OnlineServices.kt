package com.torvatec.connride.navigation.component

/**
 * Base class of the online services, which also holds the instance in use.
 */
abstract class OnlineServices : NavigationComponent() {

    /**
     * Query the state of a service.
     * Callback [listener] is called with the state.
     *
     * @param name Name of the service.
     * @param listener Receiver for the state of the service.
     */
    abstract fun queryServiceState(name: String, listener: OnlineServiceStateListener?)

    companion object {
        // Holds the last instance passed to setInstance, so getInstance returns null until
        // setInstance has been called once.
        private var instance: OnlineServices? = null

        /**
         * Get the instance of the online services.
         */
        fun getInstance(): OnlineServices? = instance

        // Replaces any earlier instance; callers that kept the old reference through getInstance
        // are not told about the change.
        fun setInstance(instance: OnlineServices) {
            this.instance = instance
        }
    }

    /**
     * Listener to get informed about the state of an online service.
     */
    fun interface OnlineServiceStateListener {
        /**
         * The state of the requested online service has changed.
         *
         * @param serviceState New state of the requested service.
         */
        fun onServiceStateChanged(serviceState: OnlineServiceState)
    }

    /**
     * The state of an online service.
     */
    enum class OnlineServiceState {
        /** The service has not been initialized. */
        NOT_INITIALIZED,

        /** The service is not authorized. */
        NOT_AUTHORIZED,

        /** The service is authorized. */
        AUTHORIZED,

        /** There is no connection. */
        NO_CONNECTION,
    }
}
