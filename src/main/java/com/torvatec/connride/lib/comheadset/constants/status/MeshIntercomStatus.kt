/*
 * Whether the headset's mesh intercom is on.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MeshIntercomStatus {
    OFF,
    ON
}
