/*
 * Shares one named java.util.logging logger across this package.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation

import java.util.logging.Logger

internal val LOGGER: Logger = Logger.getLogger("CradleAlternativeRouteFragment")
