/*
 * Starts the system image picker from an activity or a fragment and decodes its result. Both entry
 * points use the same request code, and isPickRequest and handleActivityResult match results
 * against it. The caller forwards its onActivityResult arguments to handleActivityResult, which
 * calls the callback once for each picked image URI.
 */
package com.torvatec.connride.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.widget.ImageResolver

object ImagePicker {

    /**
     * The request code given to startActivityForResult and expected back in handleActivityResult.
     */
    private const val REQUEST_IMAGE_PICK = 7156

    fun pickFromActivity(activity: Activity, allowMultiple: Boolean = true) {
        activity.startActivityForResult(createPickIntent(allowMultiple), REQUEST_IMAGE_PICK)
    }

    fun pickFromFragment(fragment: Fragment, allowMultiple: Boolean = true) {
        fragment.startActivityForResult(createPickIntent(allowMultiple), REQUEST_IMAGE_PICK)
    }

    private fun createPickIntent(allowMultiple: Boolean): Intent {
        return Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
            // With EXTRA_ALLOW_MULTIPLE set, the picker may return several images in clipData
            // instead of a single data URI.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
        }
    }

    fun isPickRequest(requestCode: Int) = requestCode == REQUEST_IMAGE_PICK

    fun handleActivityResult(context: Context,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        imageResolvedCallback: (uri: Uri, image: RecordedTrackImage?) -> Unit
    ) {
        // Cancelled picks, foreign request codes and results without an intent are ignored
        // silently; the callback is not called.
        if (requestCode == REQUEST_IMAGE_PICK && resultCode == Activity.RESULT_OK && intent != null) {
            val resolver = ImageResolver()
            // A multi-selection arrives as clipData items, so each item is resolved in order.
            // Otherwise the single URI in data is used, and nothing happens if that is null too.
            if (intent.clipData != null && intent.clipData?.itemCount ?: 0 > 0) {
                intent.clipData?.apply {
                    for (i in 0 until itemCount) {
                        val uri = getItemAt(i).uri
                        // The resolved image may be null; the callback still receives the URI so
                        // the caller can decide what to do.
                        imageResolvedCallback(uri, resolver.resolveFromUri(uri, context.contentResolver))
                    }
                }
            } else {
                intent.data?.let { uri ->
                    imageResolvedCallback(uri, resolver.resolveFromUri(uri, context.contentResolver))
                }
            }
        }
    }
}
