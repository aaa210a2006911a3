/*
 * Builds chooser intents for sharing a file Uri with other apps. Both public methods go through
 * one ShareCompat builder that sets the type, the stream, an optional subject and a read grant.
 * The save variant also puts the app's own SaveImageActivity at the head of the chooser.
 */
package com.torvatec.connride.ui.share

import android.app.Activity
import android.content.Intent
import android.content.pm.LabeledIntent
import android.net.Uri
import androidx.core.app.ShareCompat
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.exporter.ExportFileProvider
import java.io.File

object ShareIntents {

    private fun getShareIntentBuilder(activity: Activity, uri: Uri?, subject: String?, mimeType: String) =
        ShareCompat.IntentBuilder.from(activity)
            .setType(mimeType)
            .setStream(uri)
            .also { builder ->
                subject?.let {
                    builder.setSubject(it)
                }
                // Lets whichever app is picked in the chooser read the content Uri.
                builder.intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

    fun createShareIntent(activity: Activity, uri: Uri?, title: String, mimeType: String): Intent {
        // The title becomes the intent's subject, not the chooser heading.
        return getShareIntentBuilder(activity, uri, title, mimeType)
            .createChooserIntent()
    }

    fun createSaveImageIntent(activity: Activity, file: File): Intent {
        val resourceUri = ExportFileProvider.createUri(activity, file)

        val saveIntent = Intent(activity, SaveImageActivity::class.java).apply {
            putExtra(Intent.EXTRA_STREAM, resourceUri)
        }
        // LabeledIntent gives the in-app save target its own label and icon in the chooser list.
        val saveImageIntent = LabeledIntent(saveIntent, activity.packageName, StringResources.share_save_image, DrawableRes.ic_save_image)
        return getShareIntentBuilder(activity, resourceUri, null, "image/jpeg").apply {
            setChooserTitle(StringResources.share_chooser_title)
        }.createChooserIntent().apply {
            // Initial intents are listed ahead of the apps matching image/jpeg.
            putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<LabeledIntent>(saveImageIntent))
        }
    }
}
