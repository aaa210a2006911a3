/*
 * Rebuilds the BLE data exchange's messages from their chunks (the chunks that BleReceiver and BleSender receive),
 * declared nowhere in the tree: written from its callers. A begin chunk opens a message of its total size under its
 * index, payload chunks add to it (progress: bytes so far, total size), and the end chunk completes it: the message
 * is handed on, then its ack is given back for the writer. Acks and accepts are the sender's and pass untouched;
 * chunks of an index that no begin opened are dropped.
 */
package com.torvatec.connride.lib.bledataexchange

import java.io.ByteArrayOutputStream

class MessageChunker {
    private var index: Int? = null
    private var totalSize = 0
    private val buffer = ByteArrayOutputStream()

    fun process(
        message: BleChunkedMessage,
        messageHandler: (BleMessage) -> Unit,
        ackHandler: (BleChunkedMessage.AckMessage) -> Unit,
        progressAction: (Int, Int) -> Unit,
    ) {
        when (message) {
            is BleChunkedMessage.BeginMessage -> {
                index = message.index
                totalSize = message.totalSize
                buffer.reset()
                progressAction(0, totalSize)
            }
            is BleChunkedMessage.PayloadMessage -> if (message.index == index) {
                buffer.write(message.payload)
                progressAction(buffer.size(), totalSize)
            }
            is BleChunkedMessage.EndMessage -> if (message.index == index) {
                index = null
                messageHandler(BleMessage.parse(buffer.toByteArray()))
                ackHandler(BleChunkedMessage.AckMessage(message.index))
            }
            else -> Unit
        }
    }
}
