package com.torvatec.connride.feature.conhub.persistence

/**
 * The value that ConHubDbConverters gives a stored string list that can't be read.
 */
object BikeStateHolder {

    fun defaultList(): List<String?> = emptyList()
}
