/*
 * Saves the image passed as the `EXTRA_STREAM` Uri through `ImageUtil`, shows a loading overlay,
 * and then closes with fade animations. Below Android Q it asks for storage permission first, and
 * a denial offers the app settings screen, whose return is handled in `onActivityResult`. From Q
 * on it saves directly. The save runs on a background dispatcher with `job` as its parent, and
 * `onDestroy` cancels that job.
 */
package com.torvatec.connride.ui.share

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.R
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.databinding.SaveImageBinding
import com.torvatec.connride.ui.BaseActivity
import com.torvatec.connride.utils.ImageUtil
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.extensions.android.showAppSettingsDialog
import com.torvatec.connride.utils.permissions.PermissionRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class SaveImageActivity : BaseActivity(), CoroutineScope {

    /**
     * Parent of every coroutine launched here. `onDestroy` cancels it.
     */
    private val job = Job()

    /**
     * Lazy, so it is created on first use: in `onCreate` below Q, or when the settings screen
     * returns.
     */
    private val storagePermissionRequest: PermissionRequest by lazy {
        createStoragePermissionRequest()
    }

    private lateinit var binding: SaveImageBinding

    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.backgroundDispatcher() + job

    /**
     * Returning from app settings checks the permission again: save if granted, otherwise close.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            ShareConstants.REQUEST_CODE_EXTERNAL_STORAGE -> {
                if (storagePermissionRequest.isGranted) {
                    saveImage()
                } else {
                    finish()
                }
            }
            else -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before `super.onCreate` to set the enter animation.
        overridePendingTransition(android.R.anim.fade_in, R.anim.stay)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.save_image_activity)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            storagePermissionRequest.request(
                activity = this,
                onGranted = { saveImage() },
                onResult = { _, isGranted ->
                    if (isGranted) {
                        finish()
                    } else {
                        // Offers to close, or to open app settings with
                        // `REQUEST_CODE_EXTERNAL_STORAGE`, so the result comes back to
                        // `onActivityResult`.
                        showAppSettingsDialog(
                            R.string.storage_permission_denied_title,
                            R.string.storage_permission_denied_message,
                            { finish() },
                            { PermissionsUtil.openAppSettingsForResult(this, ShareConstants.REQUEST_CODE_EXTERNAL_STORAGE) })
                    }
                }
            )
        } else {
            saveImage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Permission results go to the request object rather than to `super`.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        storagePermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * Overridden so every way of closing plays the fade-out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, android.R.anim.fade_out)
    }

    private fun saveImage() {
        val overlay = binding.loadingOverlay
        overlay.show()
        launch {
            val uri = intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            // A missing Uri counts as failure without calling `ImageUtil`.
            val isSuccess = uri != null && ImageUtil.saveImage(this@SaveImageActivity, uri)
            // The coroutine runs on a background dispatcher, so overlay and finish calls switch
            // back to the main thread.
            runOnUiThread {
                if (isSuccess) {
                    // On success, the activity finishes after the overlay's hide completes. On
                    // failure, it finishes at once.
                    overlay.hide { finish() }
                } else {
                    finish()
                }
            }
        }
    }
}
