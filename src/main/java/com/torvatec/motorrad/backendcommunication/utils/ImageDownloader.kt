/*
 * Downloads an image through the customer login client into a private app directory and later
 * resolves a stored file back to a local path. downloadImage writes the response bytes to a file
 * named by the caller, and getLocalImageUrl looks in the same "dirc_img_dir" directory, so both
 * must keep the same directory name.
 */
package com.torvatec.motorrad.backendcommunication.utils

import android.content.Context
import android.net.Uri
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.network.CustomerLoginClient
import com.torvatec.motorrad.backendcommunication.internal.utils.LoggerFactory
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

internal class ImageDownloader(
    private val client: CustomerLoginClient,
    private val context: Context,
) {
    private val logger by LoggerFactory.lazyLogger("ImageDownloader")

    /**
     * Both the input stream and the file stream are closed when copying ends, even if it fails,
     * and an existing file of the same name is overwritten.
     */
    @Throws(FileNotFoundException::class)
    private fun saveImageToFile(stream: InputStream, file: File) {
        logger.info("saveImageToFile")
        stream.use { streamNotNull ->
            file.outputStream().use { fileStream ->
                streamNotNull.copyTo(fileStream)
            }
        }
    }

    /**
     * Downloads the image into the app's private image directory.
     *
     * @return `true` if the image was stored locally, `false` otherwise.
     */
    suspend fun downloadImage(fileName: String): Boolean {
        logger.info("downloadImage")
        // Any exception but a cancellation, including the HttpException thrown below, is caught by
        // runCatching and turned into a false result.
        return runCatching {
            val response = client.getAppConfig()
            val dir: File = context.getDir("dirc_img_dir", Context.MODE_PRIVATE)
            val file = File(dir, fileName)
            val body = response.body()
            when {
                response.isSuccessful && body != null -> {
                    runCatching { saveImageToFile(body.byteStream(), file) }
                        .onFailure { file.delete() }.getOrThrow()
                    logger.info("downloadImage successful")
                }

                else -> {
                    logger.info("downloadImage failure code = ${response.code()}")
                    // A 404 removes a previously stored copy, so getLocalImageUrl stops returning
                    // it, while other error codes keep the old file.
                    if (response.code() == 404 && file.exists()) {
                        file.delete()
                    }
                    throw HttpException(response)
                }
            }
        }.onFailure { if (it is CancellationException) throw it }.isSuccess
    }

    fun getLocalImageUrl(fileName: String): String? = try {
        logger.info("getLocalImageUrl")
        val dir: File = context.getDir("dirc_img_dir", Context.MODE_PRIVATE)
        val file = File(dir, fileName)
        // A missing file gives null, and an existing one gives its absolute path string.
        Uri.fromFile(file.takeIf { it.exists() })?.path
    } catch (e: Exception) {
        logger.info("getLocalImageUrl error = ${e.localizedMessage}")
        null
    }

    companion object
}
