@file:JvmName("ConHubFeatureKt")

package com.torvatec.connride.feature.conhub

import c.c_2

/**
 * Package-wide logger used by the ConHubFeature lifecycle callbacks.
 */
internal val LOGGER = c_2.a {}
