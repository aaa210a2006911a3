/*
 * Exposes one shared java.util.logging Logger named "MapSearchObserver" as a top-level value.
 */
@file:JvmName("MapSearchLogger")

package com.torvatec.connride.ui.map.observer

import java.util.logging.Logger

val mapSearchLogger: Logger = Logger.getLogger("MapSearchObserver")
