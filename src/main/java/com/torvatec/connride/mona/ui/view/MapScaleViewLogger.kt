/*
 * Provides one shared top-level Logger named MapScaleView.
 */
package com.torvatec.connride.mona.ui.view

import java.util.logging.Logger

val log: Logger = Logger.getLogger("MapScaleView")
