package com.torvatec.connride.service

/**
 * Set in IccConnectionService.onCreate and cleared in onDestroy, and read by doStartService to
 * handle STOP.
 */
internal object ServiceHolder {
    /**
     * The currently running service instance, if any; `null` otherwise.
     */
    var service: IccConnectionService? = null
}
