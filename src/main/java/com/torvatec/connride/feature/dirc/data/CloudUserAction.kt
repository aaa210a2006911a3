/*
 * Holds one cloud-side user action record, all of whose fields may be null.
 */
package com.torvatec.connride.feature.dirc.data

data class CloudUserAction(
    val itemId: String?, val cloudVersion: Int?,
    val executionTimestamp: Long?, val action: String?
)
