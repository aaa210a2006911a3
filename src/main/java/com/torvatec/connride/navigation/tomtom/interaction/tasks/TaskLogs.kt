@file:JvmName("TaskLogs")

package com.torvatec.connride.navigation.tomtom.interaction.tasks

import java.util.logging.Logger

/**
 * Logging for the tasks.
 */
val log: Logger = Logger.getLogger("Task_GetMapsAlongPolyline")
