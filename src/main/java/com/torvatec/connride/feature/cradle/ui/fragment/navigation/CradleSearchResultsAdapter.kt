/*
 * Shows the places from a search result in a RecyclerView, or a single text row when there are
 * none. setResults replaces the whole item list and triggers a full rebind. getItemViewType
 * encodes each item's kind as an enum ordinal, onCreateViewHolder decodes it into the matching
 * holder, and onBindViewHolder casts the holder back by the same kind. Tapping a place row passes
 * its Place to the constructor's listener.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.torvatec.cnrd.feature.cradle.databinding.CradleHeaderBinding
import com.torvatec.cnrd.feature.cradle.databinding.SearchHeaderBinding
import com.torvatec.connride.CoreResourceIds
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.getCoordinatesString

internal class CradleSearchResultsAdapter(
    private val onItemSelectedListener: (Place) -> Unit
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Only replaced as a whole by setResults. It starts empty, so no rows appear until results
     * arrive.
     */
    private var items = listOf<ListItem>()

    private enum class ItemType {
        HEADER,
        CONTENT
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the ItemType ordinal; for example, a ContentItem yields 1.
        // onCreateViewHolder turns it back with ItemType.values().
        return when (items[position]) {
            is ListItem.HeaderItem -> ItemType.HEADER
            is ListItem.ContentItem -> ItemType.CONTENT
        }.ordinal
    }

    /**
     * The casts hold only because onCreateViewHolder built each holder from the same item kind.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) =
        when (val item = items[position]) {
            is ListItem.HeaderItem -> (viewHolder as HeaderViewHolder).bindText(item.text)
            is ListItem.ContentItem -> (viewHolder as ContentViewHolder).bind(item.place)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (ItemType.values()[viewType]) {
            ItemType.HEADER -> HeaderViewHolder(SearchHeaderBinding.inflate(inflater, parent, false))
            ItemType.CONTENT -> ContentViewHolder(
                CradleHeaderBinding.inflate(inflater, parent, false),
                onItemSelectedListener
            )
        }
    }

    override fun getItemCount() = items.size

    private sealed class ListItem {
        data class HeaderItem(val text: String) : ListItem()
        data class ContentItem(val place: Place) : ListItem()
    }

    private class HeaderViewHolder(
        private val binding: SearchHeaderBinding
    ) : ViewHolder(binding.root) {
        fun bindText(text: String) {
            binding.textView.text = text
        }
    }

    private class ContentViewHolder(
        private val binding: CradleHeaderBinding,
        private val listener: (Place) -> Unit
    ) : ViewHolder(binding.root) {
        /**
         * With a title, the title fills the subtitle view and the address, if any, goes in the
         * title view. Without a title, the title view is hidden and the subtitle view shows the
         * address, or the coordinate string when the address is blank. In both cases "<br/>" tags
         * become commas.
         */
        fun bind(place: Place) {
            val address = place.address
            // Not all places have our typical "title".
            if (place.hasTitle()) {
                binding.subtitleView.text = place.title
                if (address.isNullOrBlank()) {
                    binding.titleView.visibility = View.GONE
                } else {
                    binding.titleView.text = address.replace("<br/>", ",")
                    // Set explicitly because a recycled holder may still have this view hidden
                    // from an earlier place.
                    binding.titleView.visibility = View.VISIBLE
                }
            } else {
                when {
                    address.isNullOrBlank() -> {
                        binding.titleView.visibility = View.GONE
                        binding.subtitleView.text = place.getCoordinatesString()
                    }
                    else -> {
                        binding.titleView.visibility = View.GONE
                        binding.subtitleView.text = address.replace("<br/>", ",")
                    }
                }
            }

            // Re-registered on every bind so a recycled row reports the place it now shows.
            itemView.setOnClickListener {
                listener.invoke(place)
            }
        }
    }

    /**
     * Only the POIS_AND_ADDRESSES category is listed. A null result, a missing category or an
     * empty list all end in one header row with the no-results text.
     */
    fun setResults(result: SearchResult?) {
        items = mutableListOf<ListItem>().apply {
            result?.result?.get(SearchCategory.POIS_AND_ADDRESSES)?.let {
                addAll(it.map { entity -> ListItem.ContentItem(entity) })
            }

            if (isEmpty()) {
                val text = StringResources.getString(CoreResourceIds.noResultsText)
                add(ListItem.HeaderItem(text))
            }
        }
        notifyDataSetChanged()
    }

}
