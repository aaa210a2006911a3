/*
 * Holds the parsed OTA header: raw version, cookie, product-ID bytes and block count.
 */
package com.torvatec.connride.feature.comheadset.otaupdate

data class OtaHeader(
    val version: ByteArray,
    val v2Cookie: ByteArray,
    val productID: ByteArray,
    val numOfBlocks: Int
)
