package com.torvatec.connride.engine.icc.rhmi.menu

import java.nio.ByteBuffer
import java.util.UUID

/**
 * An UUID representation which a menu needs in order to be identified on an ICC.
 */
class MenuUuid @JvmOverloads constructor(private val uuid: UUID = UUID.randomUUID()) {
    companion object {
        /**
         * Creates an UUID from a [ByteArray].
         */
        fun fromBytes(id: ByteArray): MenuUuid =
                ByteBuffer.wrap(id).run {
                    // The first 8 bytes become the most significant half and the next 8 the least.
                    // Fewer than 16 bytes throws BufferUnderflowException.
                    MenuUuid(UUID(long, long))
                }
    }

    /**
     * Returns a [ByteArray] representation of this UUID.
     */
    fun toBytes(): ByteArray =
            ByteBuffer.wrap(ByteArray(16)).run {
                // Uses ByteBuffer's default big-endian order, the same as fromBytes, so a round
                // trip gives an equal uuid.
                putLong(uuid.mostSignificantBits)
                putLong(uuid.leastSignificantBits)
                array()
            }

    override fun toString(): String = uuid.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MenuUuid) return false
        if (uuid != other.uuid) return false
        return true
    }

    override fun hashCode(): Int = uuid.hashCode()
}
