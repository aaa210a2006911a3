/*
 * Base request whose app identifier and screen id AppStartQueue uses to match completions.
 */
package com.bosch.myspin.serverimpl.service.deephmi

internal abstract class AppStartRequest(val appIdentifier: String, val screenId: Int)
