package com.torvatec.connride.feature.cradle

import mu.KotlinLogging

/**
 * Logger of the cradle feature.
 */
val LOGGER = KotlinLogging.logger {}
