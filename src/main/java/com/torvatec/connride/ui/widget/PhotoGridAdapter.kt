/*
 * Drives a photo grid whose adapter positions run through three lists in order: photos, then
 * placeholder tiles, then additional photos. updatePhotos rebuilds all three and pads the
 * placeholders so the first two runs end on a full row. The index helpers map a position into
 * whichever list covers it, and both view types and binding dispatch on them. selectedPosition is
 * shared between updatePhotos, which may pick an initial selection, and the photo click handler,
 * which moves it and rebinds the old and new tiles.
 */
package com.torvatec.connride.ui.widget

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.databinding.PhotoItemBinding
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.squareup.picasso.Picasso

class PhotoGridAdapter(
    private val listener: PhotoActionListener,
    private val addImageDrawable: Drawable,
    private val autoSelect: Boolean,
    private val columns: Int
) : RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder>() {

    private val photos = ArrayList<RecordedTrackImage>();
    /**
     * After updatePhotos, index 0 holds the add tile drawable and any later entries are null
     * fillers.
     */
    private val placeholders = ArrayList<Drawable?>()
    private val morePhotos = ArrayList<RecordedTrackImage>()
    /**
     * Holds an adapter position, not a list index; null means nothing is selected. updatePhotos
     * never resets it, so a selection survives later updates.
     */
    private var selectedPosition: Int? = null

    interface PhotoActionListener {
        fun onPhotoClick(photo: RecordedTrackImage)

        fun onAddClick()
    }

    /**
     * Each helper returns the index inside its own list, or null outside that run; the runs don't
     * overlap, so at most one helper is non-null.
     */
    private fun getPlaceholderIndex(position: Int) = (position - photos.size).takeIf { it in 0 until placeholders.size }
    private fun getPhotoIndex(position: Int) = position.takeIf { it in 0 until photos.size }
    private fun getMorePhotoIndex(position: Int) = (position - photos.size - placeholders.size).takeIf { it in 0 until morePhotos.size }

    override fun getItemViewType(position: Int) =
        when {
            // Type 2 is the add tile at the first placeholder position, type 4 a null filler after
            // it.
            getPhotoIndex(position) != null -> 1
            getPlaceholderIndex(position) != null -> {
                when (position) {
                    photos.size -> 2
                    else -> 4
                }
            }
            getMorePhotoIndex(position) != null -> 3
            else -> super.getItemViewType(position)
        }

    override fun getItemCount() = photos.size + placeholders.size + morePhotos.size

    override fun onBindViewHolder(
        holder: PhotoViewHolder,
        position: Int
    ) {
        // Reset first because holders are recycled; only the add tile shows the indicator again,
        // and only when additional photos exist.
        holder.binding.morePhotosIndicator.visibility = View.GONE
        // photoIndex equals position because photos start at 0, so selection checks in bindPhoto
        // compare adapter positions in both photo runs.
        getPhotoIndex(position)?.let { photoIndex ->
            holder.bindPhoto(photos[photoIndex], photoIndex, listener)
        }
        getPlaceholderIndex(position)?.let { placeholderIndex ->
            when (val drawable = placeholders[placeholderIndex]) {
                null -> holder.clearTile()
                else -> {
                    if (morePhotos.isNotEmpty()) {
                        holder.binding.morePhotosIndicator.visibility = View.VISIBLE
                    }
                    holder.bindAddTile(drawable, listener)
                }
            }
        }
        getMorePhotoIndex(position)?.let { morePhotoIndex ->
            holder.bindPhoto(morePhotos[morePhotoIndex], position, listener)
        }
    }

    /**
     * viewType is ignored: every tile uses the same layout and differs only in binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val binding = PhotoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PhotoViewHolder(binding)
    }

    fun updatePhotos(
        newPhotos: List<RecordedTrackImage>?,
        newMorePhotos: List<RecordedTrackImage>? = null,
        initialSelection: Int? = null
    ) {
        photos.clear()
        morePhotos.clear()
        placeholders.clear()

        newPhotos?.let {
            if (it.isNotEmpty()) {
                photos.addAll(newPhotos)
                // Defaults to the last photo, e.g. 4 photos and no initialSelection select
                // position 3.
                if (autoSelect && selectedPosition == null) {
                    selectedPosition = initialSelection ?: it.lastIndex
                }
            }
        }

        // E.g. columns 3 and 4 photos: the add tile makes 5, one null makes 6, so additional
        // photos start at position 6. columns must be positive, since a zero modulus throws.
        placeholders.add(addImageDrawable)

        // Fill up, so we get a nice rectangular grid
        while ((photos.size + placeholders.size) % columns != 0) {
            placeholders.add(null)
        }

        newMorePhotos?.let {
            if (it.isNotEmpty()) {
                morePhotos.addAll(it)
                // Reached only when no photos were added, since photos would already have set a
                // selection; the padding then fills exactly one row, so position columns is the
                // first additional photo.
                if (autoSelect && selectedPosition == null) {
                    // Nothing selected so far, select first photo
                    selectedPosition = columns
                }
            }
        }

        notifyDataSetChanged() // OK, not ideal for performance
    }

    inner class PhotoViewHolder(val binding: PhotoItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindAddTile(drawable: Drawable, itemClickListener: PhotoActionListener) {
            binding.photoImage.setImageDrawable(drawable)
            binding.photoImage.setOnClickListener { itemClickListener.onAddClick() }
        }

        fun bindPhoto(
            image: RecordedTrackImage,
            position: Int,
            itemClickListener: PhotoActionListener
        ) {
            val image1Placeholder = when {
                AppInfo.hasReadExternalStorage() -> DrawableRes.photoPlaceholder
                else -> DrawableRes.photoPlaceholderNoStorage
            }

            // Picasso shows the placeholder while loading the uri, and fit with centerCrop scales
            // the image to fill the view's measured size.
            val creator = Picasso.get().load(image.uri)
            creator.placeholder(image1Placeholder)
            creator.fit()
            creator.centerCrop()
            creator.into(binding.photoImage)
            binding.photoImage.setOnClickListener {
                itemClickListener.onPhotoClick(image)

                if (autoSelect) {
                    // Select this list item
                    val oldPosition = selectedPosition
                    // bindPhoto reads selectedPosition to set the indicator, so it is updated
                    // before notifyItemChanged is called for the new and old positions.
                    selectedPosition = position
                    this@PhotoGridAdapter.notifyItemChanged(position)
                    oldPosition?.let {
                        this@PhotoGridAdapter.notifyItemChanged(it)
                    }
                }
            }
            // Set on every bind, so a recycled holder drops a stale indicator.
            binding.selectionIndicator.visibility = if (selectedPosition == position) View.VISIBLE else View.GONE
        }

        fun clearTile() {
            binding.photoImage.setImageDrawable(null)
            binding.photoImage.setOnClickListener(null)
            binding.morePhotosIndicator.visibility = View.GONE
        }

    }
}
