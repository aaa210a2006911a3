/*
 * Whether another rider invited the headset to share music.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MusicSharingInvitationStatus {
    NONE,
    INVITED
}
