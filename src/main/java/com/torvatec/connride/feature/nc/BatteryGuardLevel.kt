package com.torvatec.connride.feature.nc

/**
 * The battery guard's level that a push names (its "statusBatteryGuard"), read by its name. The levels are named
 * nowhere in the app, so none is written: a push that names one opens the main screen.
 */
enum class BatteryGuardLevel
