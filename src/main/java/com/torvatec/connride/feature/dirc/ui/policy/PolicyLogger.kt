/*
 * Shared logger for the policy screen, named after its view model.
 */
package com.torvatec.connride.feature.dirc.ui.policy

import java.util.logging.Logger

internal object PolicyLogger {
    val logger: Logger = Logger.getLogger("CustomerPolicyConsentViewModel")
}
