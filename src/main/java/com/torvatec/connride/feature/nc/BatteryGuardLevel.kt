package com.torvatec.connride.feature.nc

/** The battery guard's level that a push names (its "statusBatteryGuard"), read by its name. */
enum class BatteryGuardLevel {
    LOW,
    CRITICAL
}
