/*
 * Holds the java.util.logging logger for the customer login view model.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin

import java.util.logging.Logger

internal val customerLoginViewModelLogger: Logger = Logger.getLogger("CustomerLoginViewModel")
