/*
 * Whether the microphone of the headset's mesh intercom is on (unmuted).
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MeshIntercomMicStatus {
    OFF,
    ON
}
