/*
 * Lets the user pick which bike info tile goes into one slot of the stored tile list, in up to two
 * steps. A BASE screen offers the LIN and TRACK categories, plus a NONE entry when the slot holds
 * a tile. Picking a category opens another instance of this fragment in LIN or TRACK mode, which
 * lists that category's tiles not already in use. The slot index and mode travel in the arguments
 * bundle built by create. setupContent must run first: it loads currentTiles, then fills
 * listItems, which onItemSelected indexes by adapter position.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.connride.feature.cradle.model.bikeinfo.BikeInfoTile
import com.torvatec.connride.feature.cradle.ui.fragment.list.CradleListFragment
import com.torvatec.connride.feature.cradle.ui.fragment.list.ListItem
import com.torvatec.connride.feature.cradle.ui.fragment.list.PoiListAdapter
import com.torvatec.connride.R
import settings.BikeInfoUtils
import java.util.Locale

@ExperimentalUnsignedTypes
class CradleBikeInfoSelectTileFragment : CradleListFragment() {

    /**
     * Rows behind the list, in the same order as the adapter items; empty until populateItems
     * runs.
     */
    private var listItems : List<TileItem> = emptyList()
    /**
     * Snapshot of the stored tiles taken in setupContent; getTitle, getTileToReplace and
     * populateItems all read it, and onItemSelected checks it is set first.
     */
    private lateinit var currentTiles : List<BikeInfoTile>

    /**
     * Rows built here set either tile or type: a tile row selects that tile, a type row opens that
     * category's list.
     */
    class TileItem(val tile : BikeInfoTile? = null, val type : SelectTileFragmentType? = null)

    enum class SelectTileFragmentType {
        BASE,
        LIN,
        TRACK
    }

    /**
     * NONE is offered only when the slot holds a tile, and then as the first row, so the user can
     * clear the slot.
     */
    private fun createBaseItems() : List<TileItem> {
        val tileToReplace = getTileToReplace()
        return if(tileToReplace == BikeInfoTile.NONE) {
            listOf(TileItem(type = SelectTileFragmentType.LIN), TileItem(type = SelectTileFragmentType.TRACK))
        } else {
            listOf(TileItem(tile = BikeInfoTile.NONE), TileItem(type = SelectTileFragmentType.LIN), TileItem(type = SelectTileFragmentType.TRACK))
        }
    }

    // Falls back to BASE when the stored ordinal is out of range
    private fun getFragmentType() : SelectTileFragmentType = runCatching { SelectTileFragmentType.values()[arguments?.getInt(ARG_FRAGMENT_TYPE) ?: 0] }.getOrDefault(SelectTileFragmentType.BASE)

    /**
     * An out-of-range index, e.g. 5 with three stored tiles, yields NONE instead of throwing, so
     * title and icon take the empty-slot form.
     */
    private fun getTileToReplace() : BikeInfoTile = currentTiles.getOrNull(getReplaceIndex()) ?: BikeInfoTile.NONE

    /**
     * A missing arguments bundle or key gives 0, the first slot.
     */
    private fun getReplaceIndex() : Int = arguments?.getInt(ARG_TILE_TO_REPLACE_INDEX) ?: 0

    private fun getTitle() : String {
        return if(getTileToReplace() == BikeInfoTile.NONE) {
            getString(R.string.choose_category)
        } else {
            // The replaced tile's description fills the format string, and the result is
            // uppercased with Locale.ROOT so casing doesn't depend on the device language.
            String.format(getString(R.string.choose_category_formatted), getString(getTileToReplace().toDescriptionResId())).uppercase(Locale.ROOT)
        }
    }

    private fun populateItems() {
        listItems = when (getFragmentType()) {
            SelectTileFragmentType.BASE -> {
                createBaseItems()
            }
            SelectTileFragmentType.LIN -> {
                // removeAll drops every tile already in any slot, including the one being
                // replaced, so choosing from this list never repeats a stored tile.
                BikeInfoTile.linTiles().toMutableList().apply { removeAll(currentTiles) }.map { TileItem(tile = it) }
            }
            SelectTileFragmentType.TRACK -> {
                BikeInfoTile.trackTiles().toMutableList().apply { removeAll(currentTiles) }.map { TileItem(tile = it) }
            }
        }
    }

    /**
     * Tile rows use the tile's own text and icon; category rows use fixed strings and their
     * icon. An item with neither is skipped, but populateItems never builds one, so positions stay
     * aligned with listItems.
     */
    private fun buildAdapterItems(items : List<TileItem>) : List<ListItem> {
        return ArrayList<ListItem>().apply {
            items.forEach {
                val listItem = when {
                    it.tile != null -> {
                        ListItem(textLeft = getString(it.tile.toDescriptionResId()), iconLeft = it.tile.toIconResId())
                    }
                    it.type == SelectTileFragmentType.LIN -> {
                        ListItem(textLeft = getString(R.string.cradle_lin_data), iconLeft = R.drawable.cnrd_filter_hidraulic_eb_lin)
                    }
                    it.type == SelectTileFragmentType.TRACK -> {
                        ListItem(textLeft = getString(R.string.route_track), iconLeft = R.drawable.cnrd_filter_track)
                    }
                    else -> {
                        null
                    }
                }
                listItem?.run { add(this) }
            }
        }
    }

    override fun setupContent(onFinished: () -> Unit) {
        currentTiles = BikeInfoUtils.get()
        binding.headerText.text = getTitle()
        binding.headerIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), getTileToReplace().toIconResId()))
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        populateItems()
        // Adapter positions map one-to-one onto listItems indexes, which onItemSelected relies on.
        binding.recyclerView.adapter = PoiListAdapter(buildAdapterItems(listItems), onItemClickListener)
        onFinished()
    }

    override fun onItemSelected(position: Int) {
        if(!this::currentTiles.isInitialized) return
        val selectedItem = listItems.getOrNull(position) ?: return
        if(selectedItem.tile != null) {
            val newTiles = currentTiles.toMutableList()
            while (newTiles.size <= getReplaceIndex()) newTiles.add(BikeInfoTile.NONE)
            // The chosen tile overwrites the slot, the whole list is persisted, and navigation
            // returns to CradleBikeInfoFragment past any BASE screen in between.
            newTiles[getReplaceIndex()] = selectedItem.tile
            BikeInfoUtils.set(newTiles)
            popToFragment(CradleBikeInfoFragment::class.java.name)
        } else {
            when (selectedItem.type) {
                SelectTileFragmentType.LIN -> {
                    // The same slot index is passed on so the category screen replaces the same
                    // tile.
                    showFragment(Companion.create(getReplaceIndex(), SelectTileFragmentType.LIN))
                }
                SelectTileFragmentType.TRACK -> {
                    showFragment(Companion.create(getReplaceIndex(), SelectTileFragmentType.TRACK))
                }
                else -> {}
            }
        }
    }

    companion object {
        private const val ARG_TILE_TO_REPLACE_INDEX = "arg_tile_to_replace_index"
        private const val ARG_FRAGMENT_TYPE = "arg_fragment_type"

        /**
         * The mode is stored as its ordinal and read back by getFragmentType, so reordering the
         * enum changes what stored arguments mean.
         */
        fun create(indexOfCurrentTile : Int, fragmentType : SelectTileFragmentType = SelectTileFragmentType.BASE) : CradleBikeInfoSelectTileFragment {
            val fragment = CradleBikeInfoSelectTileFragment()
            val args = Bundle()
            args.putInt(ARG_TILE_TO_REPLACE_INDEX, indexOfCurrentTile)
            args.putInt(ARG_FRAGMENT_TYPE, fragmentType.ordinal)
            fragment.arguments = args
            return fragment
        }
    }

}
