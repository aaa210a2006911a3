package com.torvatec.connride.mona.ui.map

import java.util.logging.Logger

/**
 * The map view model's logger. Output is logged under the tag given here.
 */
internal val LOGGER = Logger.getLogger("MonaMapViewModel")
