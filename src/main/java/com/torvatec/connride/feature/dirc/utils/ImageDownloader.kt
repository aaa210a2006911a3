/*
 * Downloads files through the API into a private app directory and later maps a stored file name
 * back to a file URI string. downloadImage and getImageUri build paths from the same directory
 * name, so a file is found again only by the exact name it was saved under.
 */
package com.torvatec.connride.feature.dirc.utils

import android.content.Context
import android.net.Uri
import com.torvatec.connride.feature.dirc.network.GcdmApi
import retrofit2.HttpException
import java.io.File
import java.io.InputStream
import kotlin.coroutines.cancellation.CancellationException

class ImageDownloader(
    private val api: GcdmApi,
    private val context: Context
) {
    /**
     * This returns true only when the body was fully copied. A null url fails the !! check, and
     * any HTTP or IO failure yields false, but coroutine cancellation is rethrown so the calling
     * scope still cancels.
     */
    suspend fun downloadImage(url: String?, fileName: String?): Boolean {
        return runCatching {
            val response = api.downloadFile(url!!)
            val dir = context.getDir("dirc_img_dir", Context.MODE_PRIVATE)
            val file = File(dir, fileName)
            // When copying fails, the partly written file is deleted before the error propagates,
            // so a failed download leaves no truncated image.
            response.body()?.takeIf { response.isSuccessful }?.let { body ->
                runCatching { copyStreamToFile(body.byteStream(), file) }
                    .onFailure { file.delete() }.getOrThrow()
            } ?: throw HttpException(response).also {
                // the server no longer has the image, so the local copy is dropped
                if (response.code() == 404 && file.exists()) file.delete()
            }
        }.onFailure { if (it is CancellationException) throw it }.isSuccess
    }

    private fun copyStreamToFile(stream: InputStream, file: File) {
        // The use blocks close both streams even when copyTo throws.
        stream.use { input ->
            file.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    }

    fun getImageUri(fileName: String): String? {
        return try {
            val dir = context.getDir("dirc_img_dir", Context.MODE_PRIVATE)
            val file = File(dir, fileName).takeIf { it.exists() }
            // a missing file makes Uri.fromFile throw, which yields null below
            return Uri.fromFile(file)?.toString()
        } catch (e: Exception) {
            null
        }
    }
}
