/*
 * The backend's time: seconds since the epoch, as the cloud feature sends a ride's start and end,
 * against the app's milliseconds.
 */
package com.torvatec.connride.utils.extensions

/** These milliseconds in the backend's seconds. */
fun Long.toBackendTime(): Long = this / 1000L

/** These backend seconds in milliseconds. */
fun Long.fromBackendTime(): Long = this * 1000L
