/*
 * Holds a partner's email entries; the list stays null when communicationEMails is absent.
 */
package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

data class Communications(
    @SerializedName("communicationEMails")
    var communicationEMails: List<CommunicationEMails>? = null
)
