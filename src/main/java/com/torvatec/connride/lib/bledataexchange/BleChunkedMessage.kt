package com.torvatec.connride.lib.bledataexchange

import com.torvatec.connride.utils.Base64Utils

/**
 * Chunked Message types
 */
sealed class BleChunkedMessage(val type: BleChunkedMessageType, val index: Int, val payload: ByteArray) {

    open fun toBytes(): ByteArray {
        // header: type byte followed by the big-endian index
        var output = byteArrayOf(
            type.value,
            (index shr 24).toByte(),
            (index shr 16).toByte(),
            (index shr 8).toByte(),
            index.toByte()
        )
        output += payload
        return output
    }

    override fun toString(): String {
        return "[type=${type.name} (${type.value}$index, ${payload.size} bytes (${Base64Utils.toHexString(payload)})]"
    }

    class BeginMessage internal constructor(index: Int, payload: ByteArray) :
        BleChunkedMessage(BleChunkedMessageType.Begin, index, payload) {

        // big-endian total size in the first four payload bytes
        val totalSize: Int by lazy {
            (payload[0].toInt() and 0xFF shl 24) or
                    (payload[1].toInt() and 0xFF shl 16) or
                    (payload[2].toInt() and 0xFF shl 8) or
                    (payload[3].toInt() and 0xFF)
        }

        constructor(index: Int, totalSize: Int) : this(
            index,
            byteArrayOf(
                (totalSize shr 24).toByte(),
                (totalSize shr 16).toByte(),
                (totalSize shr 8).toByte(),
                totalSize.toByte()
            )
        )

        override fun toString() = "[type=${type.name} (${type.value}$index, totalSize=$totalSize, ${payload.size} bytes (${Base64Utils.toHexString(payload)})]"
    }

    class PayloadMessage(index: Int, payload: ByteArray) : BleChunkedMessage(BleChunkedMessageType.Payload, index, payload)

    class EndMessage(index: Int) : BleChunkedMessage(BleChunkedMessageType.End, index, byteArrayOf())

    class AckMessage(index: Int) : BleChunkedMessage(BleChunkedMessageType.Ack, index, byteArrayOf())

    class AcceptIncomingDataMessage internal constructor(index: Int, payload: ByteArray) :
        BleChunkedMessage(BleChunkedMessageType.AcceptIncomingData, index, payload) {
        val isAccepted: Boolean by lazy {
            payload[0] == 1.toByte()
        }

        constructor(index: Int, accepted: Boolean) : this(index, byteArrayOf(if (accepted) 1.toByte() else 0.toByte()))
    }

    @Suppress("EnumEntryName")
    enum class BleChunkedMessageType(val value: Byte) {
        Begin(0x01),
        Payload(0x02),
        End(0x03),
        Ack(0x04),
        AcceptIncomingData(0x05)
    }

    companion object {
        fun parse(rawData: ByteArray): BleChunkedMessage {
            if (rawData.size < 5) {
                throw IllegalArgumentException("missing message header")
            }

            val messageType = rawData[0]
            val messageIndex = (rawData[1].toInt() and 0xFF shl 24) or
                    (rawData[2].toInt() and 0xFF shl 16) or
                    (rawData[3].toInt() and 0xFF shl 8) or
                    (rawData[4].toInt() and 0xFF)

            val type = BleChunkedMessageType.entries.first { it.value == messageType }
            val payload = rawData.copyOfRange(5, rawData.size)

            return when (type) {
                BleChunkedMessageType.Begin -> BeginMessage(messageIndex, payload)
                BleChunkedMessageType.Payload -> PayloadMessage(messageIndex, payload)
                BleChunkedMessageType.End -> EndMessage(messageIndex)
                BleChunkedMessageType.Ack -> AckMessage(messageIndex)
                BleChunkedMessageType.AcceptIncomingData -> AcceptIncomingDataMessage(messageIndex, payload)
            }
        }
    }
}
