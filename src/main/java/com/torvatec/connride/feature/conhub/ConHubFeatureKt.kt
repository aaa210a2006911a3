/*
 * Declares the package-internal KotlinLogging logger that ConHub classes log through.
 */
@file:JvmName("ConHubFeatureKt")

package com.torvatec.connride.feature.conhub

import mu.KotlinLogging

internal val LOGGER = KotlinLogging.logger {}
