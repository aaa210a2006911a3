/*
 * The mode of the headset's mesh intercom: open to every rider on the channel, or a group.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MeshIntercomMode {
    OPEN,
    GROUP
}
