/*
 * The cradle's bike data carries the LSC's status under its own enums; these give the head unit's
 * (ICC) enums of the same names, which the V2B feature works with.
 */
package com.torvatec.connride.utils.extensions

import WelviTix.LscMappingStatus
import WelviTix.LscNetworkRegistrationStatus
import com.torvatec.connride.lin.BikeData

fun BikeData.LscMappingStatus.toLscMappingStatus(): LscMappingStatus = LscMappingStatus.valueOf(name)

fun BikeData.LscRegistrationStatus.toLscNetworkRegistrationStatus(): LscNetworkRegistrationStatus =
    LscNetworkRegistrationStatus.valueOf(name)
