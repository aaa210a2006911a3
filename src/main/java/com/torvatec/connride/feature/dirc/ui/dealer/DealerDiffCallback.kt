package com.torvatec.connride.feature.dirc.ui.dealer

import androidx.recyclerview.widget.DiffUtil
import com.torvatec.connride.feature.dirc.data.model.Dealer

/**
 * The dealer list's diff: a row stands for the dealer with the same GUID, and is redrawn when any
 * of its fields, the selection included, has changed.
 */
internal class DealerDiffCallback : DiffUtil.ItemCallback<Dealer>() {
    override fun areItemsTheSame(oldItem: Dealer, newItem: Dealer) = oldItem.dealerGUID == newItem.dealerGUID

    override fun areContentsTheSame(oldItem: Dealer, newItem: Dealer) = oldItem == newItem
}
