package com.torvatec.connride.lin.serial

/**
 * The two steps that open the link to the LIN controller. [ONE] is sent at the controller's start
 * speed and asks it to switch to the speed of [TWO]; [TWO], sent at that speed, starts the stream
 * of bike data frames. Each request is a checksummed frame of a command byte and the speed id.
 */
enum class LinHandshake(val baudRate: BaudRate, command: UByte) {
    ONE(BaudRate.LowestSpeed, 0x01u),
    TWO(BaudRate.HighSpeed, 0x02u);

    val data: ByteArray = ChecksumFrameBuilder.buildFrame(ubyteArrayOf(command, TWO_SPEED_ID)).toByteArray()
}

/** Both steps name the speed that the link runs at after the handshake. */
private val TWO_SPEED_ID: UByte = BaudRate.HighSpeed.id.toUByte()
