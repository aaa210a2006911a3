/*
 * Declares the shared logger used by the login repository's mappings.
 */
package com.torvatec.connride.feature.dirc.data

import java.util.logging.Logger

internal val loginLogger = Logger.getLogger("CustomerLoginRepository")
