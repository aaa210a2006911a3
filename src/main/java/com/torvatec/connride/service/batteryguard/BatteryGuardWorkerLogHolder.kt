/*
 * Package-wide logger named for the battery-guard worker.
 */
package com.torvatec.connride.service.batteryguard

import java.util.logging.Logger

internal val batteryGuardWorkerLogger: Logger = Logger.getLogger("BatteryGuardWorker")
