/*
 * Decodes a hex token into bytes and delivers it to the active bike through whichever channel the
 * bike supports, then marks the token as synced. Parse and delivery failures are logged and
 * returned as failures, while cancellation is rethrown.
 */
package com.torvatec.connride.feature.v2b.data

import connection.IccTokenSender
import com.torvatec.connride.engine.icc.IccEngine
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

internal suspend fun V2BRepository.setTokenToBike(token: String): Result<Unit> {
    val parsed = try {
        // Hex string to bytes, one byte per two characters; the bytes are then sent in reverse order
        val chunks = token.chunkedSequence(2).map { it.toInt(radix = 16).toByte() }.iterator()
        // For example, "0a1b" gives 0x0a, 0x1b and is sent as 0x1b, 0x0a. An odd length drops the
        // last character because only length / 2 chunks are read, and a non-hex pair fails the
        // parse.
        Result.success(ByteArray(token.length / 2) { chunks.next() }.reversedArray())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
    val tokenBytes = parsed.getOrElse {
        logger.warning("Failed to set token to bike because of ${it.localizedMessage}")
        return Result.failure(it)
    }
    val result = try {
        // A bike that uses neither path sends nothing and still returns success.
        when {
            activeBike.usesIccEngine() -> {
                val result = IccEngine.instance.setToken(tokenBytes)
                when {
                    result.isSuccess -> settings.setTokenSynced(true)
                }
                // Moves an engine failure into the catch below, so the synced flag stays unset.
                result.getOrThrow()
            }

            activeBike.usesTokenSender() -> {
                val sender = getKoin().get<IccTokenSender>()
                // The token is sent three times, 500 ms apart, which takes about 1.5 s; the synced
                // flag is then set without any acknowledgement.
                repeat(times = 3) {
                    sender.sendToken(tokenBytes)
                    delay(timeMillis = 500)
                }
                settings.setTokenSynced(true)
            }
        }
        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
    return result.onFailure {
        logger.warning("Failed to set token to bike because of ${it.localizedMessage}")
    }
}
