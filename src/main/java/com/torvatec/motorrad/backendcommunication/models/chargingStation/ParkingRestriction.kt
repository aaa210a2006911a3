/*
 * Enumerates the restriction codes a parking entry can list, each constant holding a string
 * identical to its own name.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
enum class ParkingRestriction(val value: String) {
    EVENT(value = "EVENT"),
    CUSTOMER(value = "CUSTOMER"),
    TIMERESTR(value = "TIMERESTR"),
    VISITOR(value = "VISITOR"),
    COACH(value = "COACH"),
    LOADING(value = "LOADING"),
    TAXI(value = "TAXI"),
    PERMIT(value = "PERMIT"),
    MAXSTAY(value = "MAXSTAY"),
    MOTORCYCLE(value = "MOTORCYCLE"),
    NOSUV(value = "NOSUV"),
    /**
     * NONE is an ordinary constant, so the code itself does not stop it appearing in a list beside
     * other restrictions.
     */
    NONE(value = "NONE"),
    NOLPG(value = "NOLPG"),
    NOPARKING(value = "NOPARKING"),
    RESIDENT(value = "RESIDENT"),
    EMPLOYEE(value = "EMPLOYEE"),
    MONTHLY(value = "MONTHLY"),
    OTHER(value = "OTHER"),
    BIKE(value = "BIKE"),
    VALET(value = "VALET"),
    DISABLED(value = "DISABLED"),
    CLUB(value = "CLUB"),
    TRUCK(value = "TRUCK");

    /**
     * Returns value, so string output matches the code that serialization writes.
     */
    override fun toString() = value
}
