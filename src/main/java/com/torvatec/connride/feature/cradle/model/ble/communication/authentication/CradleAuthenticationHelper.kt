package com.torvatec.connride.feature.cradle.model.ble.communication.authentication

import java.util.logging.Logger
import kotlin.ExperimentalUnsignedTypes

@ExperimentalUnsignedTypes
object CradleAuthenticationHelper {

    private val logger = Logger.getLogger("AuthenticationHelper")

    /**
     * Computes the challenge response for a Cradle BLE challenge value.
     *
     * @param key Key used for the computation of the response
     * @param challenge Value received from the challenge authentication response
     * @return The response to the given challenge.
     */
    fun computeResponse(key: ULong, challenge: ULong): ULong {
        log("Step 0 (Challenge): ${challenge.toString(16).padStart(16, '0')}")

        // Step 1.
        val step1 = (challenge xor 0x3DuL) xor (challenge shr 16)
        log("Step 1: ${step1.toString(16).padStart(16, '0')}")

        // Step 2
        val step2 = step1 + (step1 shl 3)
        log("Step 2: ${step2.toString(16).padStart(16, '0')}")

        // Step 3
        val step3 = step2 xor (step2 shr 4)
        log("Step 3: ${step3.toString(16).padStart(16, '0')}")

        // Step 4
        val step4 = step3 * key
        log("Step 4: ${step4.toString(16).padStart(16, '0')}")

        // Step 5
        val step5 = step4 xor (step4 shr 15.0.toInt())
        log("Step 5 (Response): ${step5.toString(16).padStart(16, '0')}")

        return step5
    }

    /**
     * Convenience function for computing the response byte array for a given challenge. This function takes care of
     * the little endian casting.
     */
    fun generateResponse(key: ULong, challenge: ByteArray): ByteArray {
        log("Challenge (little endian): ${challenge.joinToString("") { "%02X".format(it) }}")
        val response = computeResponse(
            key,
            challenge.reversed()
                .toByteArray()
                .joinToString("") { "%02X".format(it) }
                .toULong(16)
        )
            .toString(16)
            .padStart(16, '0')
            .chunked(2)
            .map { it.uppercase().toUInt(16).toByte() }
            .toByteArray()
            .reversedArray()
        log("Response (little endian): ${response.joinToString("") { "%02X".format(it) }}")
        return response
    }

    // Intermediate values are not written to the log.
    private fun log(message: String) {
    }
}
