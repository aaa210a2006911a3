/*
 * Enumerates states, each with a string value identical to the constant's name.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

enum class Status(val value: String) {
    PENDING("PENDING"),
    CONFIRMED("CONFIRMED"),
    EXPIRED("EXPIRED"),
    INVALIDTOKEN("INVALIDTOKEN"),
    FAILED("FAILED"),
    UNKNOWN("UNKNOWN")
}
