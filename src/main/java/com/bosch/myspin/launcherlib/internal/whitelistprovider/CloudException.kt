/*
 * Carries a numeric error code and a message as an exception.
 */
package com.bosch.myspin.launcherlib.internal.whitelistprovider

import androidx.annotation.Keep

@Keep
internal data class CloudException(val code: Int, val msg: String) : Exception()
