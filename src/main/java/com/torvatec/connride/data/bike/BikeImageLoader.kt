/*
 * Reads a bike's side-view image bytes from the injected DAO and decodes them into a drawable, or
 * falls back to the bundled default side view when nothing is stored. createBitmap draws that
 * image onto a canvas the size of a notification large icon, scaled to the icon's height.
 * setBitmapOrDefault shows such a bitmap, or a default resource chosen by image type when the
 * bitmap is null. Koin resolves the DAO on first access, so Koin must be started before any
 * lookup.
 */
package com.torvatec.connride.data.bike

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.utils.extensions.loggerDelegate
import java.util.logging.Logger
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Get bike images from database
 */
object BikeImageLoader : KoinComponent {

    private val LOGGER: Logger by loggerDelegate()

    enum class LoadingState {
        LOADING, FINISHED
    }

    val bikeImageDao: BikeImageDao by inject()

    private fun getDrawable(context: Context, bike: Bike, color: String?): Drawable? = loadDrawable(context, bike, color)

    /**
     * Loads a bike image for given bike from database if present or returns default image.
     */
    private fun loadDrawable(context: Context, bike: Bike, color: String?): Drawable? {
        // A null color is passed to the lookup as an empty string.
        val image: ByteArray? = bikeImageDao.getImage(
                bike.id, BikeImage.Type.SIDE_VIEW, color ?: "")?.bikeImage

        return if (image != null) {
            // If the bytes can't be decoded, decodeByteArray returns null, and the resulting
            // drawable has no bitmap. In that case createBitmap returns null.
            BitmapDrawable(context.resources, BitmapFactory.decodeByteArray(image, 0, image.size))
        } else {
            getDefaultImage(context)
        }
    }

    private fun applyDefaultImage(view: ImageView, type: BikeImage.Type) {
        // Only RIDER_VIEW and SIDE_VIEW have defaults, so any other type leaves the view
        // unchanged.
        when (type) {
            BikeImage.Type.RIDER_VIEW -> view.setImageResource(DrawableRes.defaultBikeRiderView)
            BikeImage.Type.SIDE_VIEW -> view.setImageResource(DrawableRes.defaultBikeSideView)

            else -> {}
        }
    }

    private fun getDefaultImage(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, DrawableRes.defaultBikeSideView)
    }

    fun createBitmap(context: Context, bike: Bike, color: String?): Bitmap? {
        // The default resource isn't guaranteed to be a BitmapDrawable. In that case the safe cast
        // yields null and the function returns null.
        val drawable = getDrawable(context, bike, color) as? BitmapDrawable
        val drawableBitmap = drawable?.bitmap
        drawableBitmap?.let {
            // h holds the source width and w holds the source height.
            val h = it.width
            val w = it.height
            val bitmapWidth = context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width)
            val bitmapHeight = context.resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height)
            val newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(newBitmap)
            // The image is scaled to the target height, and its width keeps the aspect ratio.
            // Example: a 400x200 source and a 64x64 icon give a ratio of 0.32 and a 128x64
            // destination, so everything past x=64 falls outside the bitmap.
            val scaleRatio = bitmapHeight.toDouble() / w.toDouble()
            val dest = Rect(0, 0, (h * scaleRatio).toInt(), (w * scaleRatio).toInt())
            canvas.drawBitmap(drawableBitmap!!, null, dest, null)
            canvas.clipRect(0, 0, bitmapWidth, bitmapHeight)
            return newBitmap
        }
        return null
    }

    /**
     * Use bitmap image to set it to image view. If it is null, it sets default image.
     */
    fun ImageView.setBitmapOrDefault(bitmap: Bitmap?, defaultTypeFallback: BikeImage.Type) {
        // A null bitmap is treated as a missing database image and gets logged before the default
        // is applied.
        if (bitmap == null) {
            LOGGER.warning("image was not uploaded in database")
            applyDefaultImage(this, defaultTypeFallback)
        } else
            setImageBitmap(bitmap)
    }
}
