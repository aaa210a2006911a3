/*
 * The headset's audio equalizer setting, sent as its ordinal in the basic configuration.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class AudioEqualizerType {
    OFF,
    BALANCE
}
