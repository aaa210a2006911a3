/*
 * The three states ActivityEngine moves between; PAUSED keeps a trip open.
 */
package com.torvatec.connride.engine.activity

enum class RecordingStatus {
    IDLE,
    RECORDING,
    PAUSED
}
