/*
 * Wraps one email address, which is read from the JSON key value.
 */
package com.torvatec.connride.feature.dirc.network.n

import com.google.gson.annotations.SerializedName

data class CommunicationEMails(
    @SerializedName("value")
    var email: String? = null
)
