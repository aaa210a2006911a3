/*
 * Shows the image at an input Uri in a zoomable, pannable view and, when the user confirms,
 * returns a CropPosition describing the region currently visible. Callers build the launch Intent
 * with createIntent; onCreate reads the same extra keys back, optionally restoring an earlier
 * scale and center. The done menu item captures the view's state and finishes with RESULT_OK,
 * while back finishes without setting a result.
 */
package com.torvatec.connride.ui.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.AnimRes
import com.torvatec.connride.AppIcons
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.databinding.CropImageBinding
import com.torvatec.connride.ui.toolbar.ToolbarActivity
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/**
 * Allows to crop an image.
 *
 */
internal class CropImageActivity : ToolbarActivity() {

    companion object CropImageFactory {
        /**
         * A null cropPosition is allowed and makes onCreate skip restoring the zoom, leaving the
         * view at its default center-crop scale.
         */
        fun createIntent(context: Context, inputUri: Uri, cropPosition: CropPosition?): Intent {
            return Intent(context, CropImageActivity::class.java).apply {
                this.putExtra("CropImageActivity.ARG_IMAGE_INPUT", inputUri)
                this.putExtra("CropImageActivity.ARG_IMAGE_CROP_POSITION", cropPosition)
            }
        }
    }

    private lateinit var binding: CropImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView<CropImageBinding>(this, LayoutIds.crop_image_activity)

        // Without an input Uri there is nothing to show, so the activity finishes and the return
        // leaves onCreate before any view setup.
        val imageInput: Uri = intent.getParcelableExtra("CropImageActivity.ARG_IMAGE_INPUT") ?: run {
            finish()
            return
        }
        val cropPosition: CropPosition? = intent.getParcelableExtra("CropImageActivity.ARG_IMAGE_CROP_POSITION")
        val imageView = binding.cropView

        imageView.orientation = SubsamplingScaleImageView.ORIENTATION_USE_EXIF
        // Center-crop as the minimum scale plus the inside pan limit keep the image covering the
        // whole view, so the visible rect never includes empty space.
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
        imageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE)

        imageView.setImage(ImageSource.uri(imageInput))
        // Restores the scale and center from an earlier crop, letting the user adjust a previous
        // selection.
        cropPosition?.let { imageView.setScaleAndCenter(it.scale, it.center) }

        postponeEnterTransition()
    }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.inflateMenu(AppIcons.crop_image)
        toolbar.setMenuIconTintFromTextColorPrimary(true)
    }

    override fun onMenuItemSelected(menuItemId: Int): Boolean {
        return when (menuItemId) {
            ResIdTable.crop_done -> {
                val imageView = binding.cropView
                returnCropResult(buildCropPosition(imageView))
                true
            }
            else -> super.onMenuItemSelected(menuItemId)
        }
    }

    override fun onBackPressed() {
        // No result is set here, so the caller receives the default canceled result.
        finish()
        overridePendingTransition(AnimRes.back_enter, AnimRes.back_exit)
    }

    private fun buildCropPosition(imageView: SubsamplingScaleImageView): CropPosition {
        val orientation = imageView.appliedOrientation
        // visibleFileRect fills the Rect in source file pixel coordinates, which are then
        // converted to a RectF for the CropPosition.
        val crop = Rect().let {
            imageView.visibleFileRect(it)
            RectF(it)
        }

        return CropPosition(
            imageView.sWidth,
            imageView.sHeight,
            imageView.center,
            imageView.scale,
            orientation,
            crop)
    }

    private fun returnCropResult(cropPosition: CropPosition) {
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("CropImageActivity.RESULT_CROP_POSITION", cropPosition) })
        finish()
    }
}
