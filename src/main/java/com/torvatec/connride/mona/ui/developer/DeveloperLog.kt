/*
 * Exposes one shared top-level java.util.logging logger for this package.
 */
package com.torvatec.connride.mona.ui.developer

import java.util.logging.Logger

val logger = Logger.getLogger("MoNaDeveloperFragment")
