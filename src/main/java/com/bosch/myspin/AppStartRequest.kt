package com.bosch.myspin

/**
 * This class holds the data of an application start request.
 *
 * appIdentifier
 * Application identifier
 * screenId
 * Screen id
 */
internal abstract class AppStartRequest(val appIdentifier: String, val screenId: Int)
