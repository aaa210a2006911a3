package com.torvatec.connride.mona.ui.map

import java.util.logging.Logger

/**
 * Private to this file. Output is logged under the tag given here.
 */
private val LOGGER = Logger.getLogger("MapScreenRouteCalculationStatusProvider")
