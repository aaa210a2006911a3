/*
 * Provides one shared java.util.logging logger for the policy info screen.
 */
package com.torvatec.connride.ui.legal

import java.util.logging.Logger

internal object CloudPolicyInfoLogger {

    val logger = Logger.getLogger("CloudPolicyInfoFragment")
}
