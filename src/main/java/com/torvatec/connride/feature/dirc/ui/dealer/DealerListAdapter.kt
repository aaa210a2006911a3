/*
 * Binds dealers to card view holders, building a DealerCardViewModel for each row from the dealer
 * and the current selection mode. A card click passes the holder's current position to the
 * callback, and a true result redraws that row. The header-visible flag starts true and is set to
 * true again on each selection-mode change. Holders read it to decide whether to animate their
 * offset, and clear it when an animation ends.
 */
package com.torvatec.connride.feature.dirc.ui.dealer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.dirc.data.model.Dealer
import com.torvatec.connride.feature.dirc.databinding.DealerCardViewBinding
import com.torvatec.connride.ui.ListAdapterWithHeader

internal class DealerListAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val onItemClickCallback: (position: Int) -> Boolean) :
        ListAdapterWithHeader<Dealer, RecyclerView.ViewHolder>(DealerDiffCallback(), 0), DealerHeaderCallback {
    /**
     * Indexed by onBindViewHolder; setDealers keeps it matched with the submitted list.
     */
    private var dealers: List<Dealer> = emptyList()
    private var selectionMode = DealerListSelectionMode.NONE
    private var headerVisible = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DealerViewHolder) {
            val dealer = dealers[position]
            // Postal code and city are joined with one space, e.g. "12345 Town"; with no postal
            // code only the city shows, and a null city becomes empty.
            val prefix = if (dealer.postalCode.isNullOrEmpty()) "" else "${dealer.postalCode} "
            holder.bind(
                DealerCardViewModel(
                    selectionMode = selectionMode,
                    selected = dealer.isSelected,
                    name = dealer.name,
                    street = dealer.street ?: "",
                    isMainDealer = dealer.isMainDealer,
                    cityAndZipCode = "$prefix${dealer.city ?: ""}"))
            holder.setClickListener(View.OnClickListener {
                // Read at click time, not captured at bind, so the position stays right after
                // items move.
                val clickedPosition = holder.bindingAdapterPosition
                if (onItemClickCallback.invoke(clickedPosition)) {
                    notifyItemChanged(clickedPosition)
                }
            })
        }
    }

    override fun setHeaderVisible(visible: Boolean) {
        headerVisible = visible
    }

    override fun isHeaderVisible(): Boolean = headerVisible

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DealerViewHolder {
        val b = DealerCardViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        b.lifecycleOwner = lifecycleOwner
        return DealerViewHolder(b, this)
    }

    fun setSelectionMode(value: DealerListSelectionMode) {
        selectionMode = value
        // Re-arms animation for the full rebind that follows.
        setHeaderVisible(true)
        notifyDataSetChanged()
    }

    fun getSelectionMode(): DealerListSelectionMode = selectionMode

    fun setDealers(dealers : List<Dealer>) {
        this.dealers = dealers
        submitList(dealers)
    }
}
