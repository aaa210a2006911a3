/*
 * Describes one OTA image block by type, id, start, length and digest.
 */
package com.torvatec.connride.feature.comheadset.otaupdate

data class BlockInfo(
        val type: Int,
        val id: Int,
        val start: Int,
        val length: Int,
        val digest: ByteArray
)
