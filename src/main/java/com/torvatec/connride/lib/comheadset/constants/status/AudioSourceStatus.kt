/*
 * Whether an audio source of the headset (music, FM radio) plays.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class AudioSourceStatus {
    OFF,
    ON
}
