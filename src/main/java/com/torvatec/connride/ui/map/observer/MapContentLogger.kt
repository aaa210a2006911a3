/*
 * Exposes one shared java.util.logging Logger named "MapContentObserver" as a top-level value.
 */
@file:JvmName("MapContentLogger")

package com.torvatec.connride.ui.map.observer

import java.util.logging.Logger

val mapContentLogger = Logger.getLogger("MapContentObserver")
