/*
 * Declares the single release call that engines such as AnalyticsEngine share.
 */
package com.torvatec.connride.engine

interface ConnEngine {

    fun release()

}
