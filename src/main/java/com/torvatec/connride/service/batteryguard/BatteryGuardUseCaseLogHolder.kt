/*
 * Package-wide logger named for the battery-guard use case.
 */
package com.torvatec.connride.service.batteryguard

import java.util.logging.Logger

internal val batteryGuardUseCaseLogger: Logger = Logger.getLogger("BatteryGuardUseCase")
