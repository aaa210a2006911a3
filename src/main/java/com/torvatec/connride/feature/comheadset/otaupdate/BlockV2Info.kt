/*
 * Describes one OTA image block in a second layout that adds version parts, product ID, reserved
 * bytes and filename as raw bytes.
 */
package com.torvatec.connride.feature.comheadset.otaupdate

/**
 * The generated equals and hashCode compare each ByteArray by reference, so two instances holding
 * identical bytes are not equal.
 */
data class BlockV2Info(
        val type: Int,
        val id: Int,
        val start: Int,
        val length: Int,
        val majorVersion: ByteArray,
        val minorVersion: ByteArray,
        val subVersion1: ByteArray,
        val subVersion2: ByteArray,
        val subVersion3: ByteArray,
        val productID: ByteArray,
        val reserved: ByteArray,
        val filename: ByteArray,
        val digest: ByteArray
)
