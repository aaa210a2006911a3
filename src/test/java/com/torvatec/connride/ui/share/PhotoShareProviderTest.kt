/*
 * Checks that ExportFileProvider.createUri turns a file under cacheDir/share into a content URI of
 * the app's provider that reads back the file's text, and that it throws IllegalArgumentException
 * for a file in filesDir.
 */
package com.torvatec.connride.ui.share

import com.torvatec.connride.exporter.ExportFileProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PhotoShareProviderTest {

    /**
     * One test: FileProvider keeps its roots in a static cache, and each Robolectric test has its own data folder.
     */
    @Test
    fun sharedPhotoGetsAContentUriOfTheAppsProviderAndOtherFilesAreRefused() {
        val context = RuntimeEnvironment.getApplication()
        // mkdirs has to come first, because writeText cannot create missing folders.
        val photo = File(File(context.cacheDir, "share").apply { mkdirs() }, "trip.jpg").apply { writeText("jpeg") }

        val uri = ExportFileProvider.createUri(context, photo)

        assertEquals("content", uri.scheme)
        assertEquals("com.torvatec.connride.fileprovider", uri.authority)
        // Reading through the content resolver shows that the URI leads back to the file's bytes,
        // not only that it is well formed.
        assertEquals("jpeg", context.contentResolver.openInputStream(uri)!!.bufferedReader().readText())
        val database = File(context.filesDir, "private.db").apply { writeText("x") }
        assertThrows(IllegalArgumentException::class.java) { ExportFileProvider.createUri(context, database) }
    }
}
