/*
 * Holds the java.util.logging logger for the customer login settings screen.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin

import java.util.logging.Logger

internal val customerLoginSettingsLogger: Logger = Logger.getLogger("CustomerLoginSettingsFragment")
