package com.torvatec.connride.feature.dirc.di

/**
 * The response adapter that dircNetworkModule hands to the cloud sync client's builder. The client
 * reads the service's answers itself, so the adapter carries no state of its own.
 */
object XmlResponseAdapter
