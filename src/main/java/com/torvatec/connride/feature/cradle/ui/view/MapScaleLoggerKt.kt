/*
 * Shared java.util.logging logger for the cradle map scale view.
 */
package com.torvatec.connride.feature.cradle.ui.view

import java.util.logging.Logger

val logger: Logger = Logger.getLogger("CradleMapScaleView")
