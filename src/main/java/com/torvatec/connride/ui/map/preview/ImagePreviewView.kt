/*
 * Base for the map image previews: it holds its own copy of the bound image list, the current
 * index and a weak reference to a listener, and it loads the current image into a round view with
 * Picasso. Subclasses inflate their own layout and must call initViews from their init block
 * before anything touches the views. bind replaces the list and shows the first image, and
 * showImageById and showImageAt move the index, which is clamped to the list.
 */
package com.torvatec.connride.ui.map.preview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.IdRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.widget.imageview.SelectableRoundedImageView
import com.squareup.picasso.Picasso
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

abstract class ImagePreviewView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface ImagePreviewListener {
        fun onImageSelected(previewImage: RecordedTrackImage)
        fun onImageClicked(image: RecordedTrackImage)
        fun onPreviewClosed() {}
        fun onPreviewExpanded() {}
        fun onPreviewCollapsed() {}
    }

    protected lateinit var roundedImageView: SelectableRoundedImageView
    protected var currentIndex = 0
    protected val images = mutableListOf<RecordedTrackImage>()
    protected var listener: WeakReference<ImagePreviewListener>? = null
    private lateinit var indicatorLeft: View
    private lateinit var indicatorRight: View

    /**
     * The elements are copied into this view's own list, so later changes to the caller's list do
     * not reach it, and an empty list hides the view while keeping its layout space.
     */
    fun bind(images: List<RecordedTrackImage>, listener: WeakReference<ImagePreviewListener>) {
        this.listener = listener

        this.images.clear()
        this.images.addAll(images)

        if (this.images.isEmpty()) {
            visibility = INVISIBLE
        } else {
            visibility = VISIBLE
            showImageAt(0)
        }
    }

    protected fun initViews(view: View, @IdRes roundedImageResourceId: Int) {
        indicatorLeft = view.requireViewById(ResIdTable.preview_indicator_left)
        indicatorRight = view.requireViewById(ResIdTable.preview_indicator_right)
        roundedImageView = view.requireViewById(roundedImageResourceId)
        roundedImageView.setOval(true)
        roundedImageView.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * This is a linear search by id, and when no image matches, the current index and the shown
     * image stay unchanged.
     */
    fun showImageById(id: Long) {
        images.forEach {
            if (id == it.id) {
                showImageAt(images.indexOf(it))
                return
            }
        }
    }

    protected open fun showImageAt(index: Int) {
        // Keep the index inside the bounds of the image list
        currentIndex = max(0, min(index, images.size - 1))
        val placeholder = if (AppInfo.hasReadExternalStorage()) {
            DrawableRes.image_placeholder
        } else {
            DrawableRes.image_placeholder_no_access
        }
        Picasso.get()
                .load(images[currentIndex].uri)
                .placeholder(placeholder)
                .fit()
                .centerInside()
                .into(roundedImageView)
    }

    /**
     * Exactly one of the two indicator lines is visible at any time.
     */
    fun setIndicatorLineVisible(isShowLeft: Boolean) {
        indicatorLeft.visibility = if (isShowLeft) View.VISIBLE else View.INVISIBLE
        indicatorRight.visibility = if (isShowLeft) View.INVISIBLE else View.VISIBLE
    }

    val currentImageId: Long
        get() = images[currentIndex].id
}
