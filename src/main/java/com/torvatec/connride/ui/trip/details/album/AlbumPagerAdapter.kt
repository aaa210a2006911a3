/*
 * Backs a ViewPager with one zoomable, Picasso-loaded page for each recorded track image, and
 * reports list state and clicks to registered listeners. setImages replaces the list, makes the
 * pager rebuild every page, moves currentPosition to the requested image, and fires the empty or
 * present callback only when emptiness changes. instantiateItem and destroyItem keep the views
 * array matched to the pages the pager holds, so resetViews reaches only live pages.
 * setPrimaryItem keeps currentPosition on the page being shown, and selectCurrentImage and
 * getCurrentPosition read that value.
 */
package com.torvatec.connride.ui.trip.details.album

import android.content.Context
import android.graphics.Point
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import androidx.viewpager.widget.PagerAdapter
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.widget.imageview.ZoomableImageView
import com.squareup.picasso.Picasso
import java.util.concurrent.CopyOnWriteArraySet
import org.koin.java.standalone.KoinJavaComponent

internal class AlbumPagerAdapter(
    private val context: Context,
    private val viewModel: ActivityAlbumViewModel
) : PagerAdapter() {

    interface Listener {

        fun onImagesEmpty()

        fun onImagesPresent()

        fun onImageClicked(position: Int)
    }

    private val images = mutableListOf<RecordedTrackImage>()

    /**
     * Holds the live page views keyed by position; instantiateItem fills it and destroyItem
     * empties it.
     */
    private val views = SparseArray<ZoomableImageView>()

    /**
     * Renames the JVM getter so it does not clash with the explicit getCurrentPosition function
     * below.
     */
    @get:JvmName("currentPositionValue")
    var currentPosition = 0
        private set

    /**
     * Starts as true, so an initial empty list fires nothing and the first non-empty list fires
     * onImagesPresent.
     */
    private var empty = true

    /**
     * The set ignores duplicate listeners, and copy-on-write iteration lets a callback add
     * listeners without breaking the loop.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()

    init {
        KoinJavaComponent.get(RecordedTrackRepository::class.java)
    }

    private fun notifyEmptyState() {
        val isEmpty = images.isEmpty()
        // Listeners hear only transitions between empty and non-empty, not every call.
        if (empty == isEmpty) return

        empty = isEmpty

        listeners.forEach {
            if (empty) {
                it.onImagesEmpty()
            } else {
                it.onImagesPresent()
            }
        }
    }

    private fun createImageView(image: RecordedTrackImage): ZoomableImageView {
        // The screen size bounds the size of the loaded image
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val screenSize = Point()
        display.getSize(screenSize)

        return ZoomableImageView(context).also {
            Picasso.get()
                .load(image.uri)
                .placeholder(DrawableRes.imagePlaceholder)
                .resize(screenSize.x, screenSize.y)
                .centerInside()
                .into(it)
        }
    }

    private fun onItemClick(position: Int, view: View) {
        listeners.forEach { it.onImageClicked(position) }
    }

    fun resetViews() {
        val size = views.size()
        if (size > 0) {
            for (i in 0 until size) {
                val view = views.valueAt(i)
                view.reset()
            }
        }
    }

    fun setImages(images: List<RecordedTrackImage>, desiredImageId: Long?) {
        this.images.clear()
        this.images.addAll(images)
        notifyDataSetChanged()

        // With ids [5, 9, 12] and desiredImageId 9, this gives position 1; if nothing matches,
        // currentPosition keeps its old value.
        val imagePosition = images.indexOfFirst { it.id == desiredImageId }
        if (imagePosition >= 0) {
            currentPosition = imagePosition
        }

        notifyEmptyState()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        views.remove(position)
    }

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = images[position]
        val view = createImageView(image)

        view.setOnClickListener {
            onItemClick(position, it)
        }
        views.put(position, view)

        container.addView(view, MATCH_PARENT, MATCH_PARENT)

        return view
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so no
     * page keeps showing an image from the previous list.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

        currentPosition = position
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun selectCurrentImage() {
        // Needs a non-empty list with currentPosition inside it; otherwise the indexing throws.
        viewModel.deleteImage(images[currentPosition])
    }

    fun getImage(position: Int) = if (position in images.indices) images[position] else null

    fun getCurrentPosition() = currentPosition
}
