/*
 * A message of the BLE data exchange, declared nowhere in the tree: written from its callers (BleSender sends it,
 * MessageChunker rebuilds it for BleReceiver). A send first announces the message with its request
 * (toDataMessage: sender, title, content type and size), which the receiver accepts or refuses; then the message
 * itself follows. [data] is what goes over the air: a type byte, the content type, the sender and the title
 * (DataOutputStream.writeUTF), then the request's size or the message's content.
 */
package com.torvatec.connride.lib.bledataexchange

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

sealed class BleMessage(val sender: String, val title: String, val contentType: BleContentType) {
    abstract val data: ByteArray

    enum class BleContentType { PlannedRoute }

    /** The announcement of a message, before its content. */
    sealed class DataMessage(sender: String, title: String, contentType: BleContentType, val size: Int) :
        BleMessage(sender, title, contentType)

    class BleMessageRequest(sender: String, title: String, contentType: BleContentType, size: Int) :
        DataMessage(sender, title, contentType, size) {
        override val data: ByteArray by lazy { encode(REQUEST) { writeInt(size) } }

        override fun toString() = "BleMessageRequest(sender=$sender, title=$title, $contentType, size=$size)"
    }

    class BleMessageData(sender: String, title: String, val content: ByteArray, contentType: BleContentType) :
        BleMessage(sender, title, contentType) {
        override val data: ByteArray by lazy { encode(DATA) { write(content) } }

        override fun toString() = "BleMessageData(sender=$sender, title=$title, $contentType, ${content.size} bytes)"
    }

    protected fun encode(type: Int, body: DataOutputStream.() -> Unit): ByteArray =
        ByteArrayOutputStream().also { bytes ->
            DataOutputStream(bytes).apply {
                writeByte(type)
                writeByte(contentType.ordinal)
                writeUTF(sender)
                writeUTF(title)
                body()
                flush()
            }
        }.toByteArray()

    companion object {
        private const val REQUEST = 1
        private const val DATA = 2

        fun create(sender: String, title: String, content: ByteArray, contentType: BleContentType) =
            BleMessageData(sender, title, content, contentType)

        /** The request that announces [message]. */
        fun toDataMessage(message: BleMessageData): BleMessage =
            BleMessageRequest(message.sender, message.title, message.contentType, message.content.size)

        /** The message whose [data] is [bytes]. */
        fun parse(bytes: ByteArray): BleMessage = DataInputStream(ByteArrayInputStream(bytes)).run {
            val type = readByte().toInt()
            val contentType = BleContentType.entries[readByte().toInt()]
            val sender = readUTF()
            val title = readUTF()
            if (type == REQUEST) BleMessageRequest(sender, title, contentType, readInt())
            else BleMessageData(sender, title, readBytes(), contentType)
        }
    }
}
