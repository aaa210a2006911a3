/*
 * Shows feature rows in a RecyclerView. Whole lists arrive through accept, and ListAdapter diffs
 * them against the current list. Each row binding receives its item and the shared click listener,
 * which handles both row clicks and toggle changes.
 */
package com.torvatec.connride.feature.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.ui.FeatureListAdapter.FeatureItemClickListener
import com.torvatec.connride.ui.binding.ValueConsumer

internal class FeatureListAdapter(private val itemClickListener: FeatureItemClickListener)
    : ListAdapter<FeatureItem, FeatureListAdapter.FeatureViewHolder>(FeatureItemDiffCallback), ValueConsumer<Collection<FeatureItem>> {

    override fun onBindViewHolder(holder: FeatureViewHolder, position: Int) {
        holder.bind(getItem(position), itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureViewHolder = FeatureViewHolder(parent)

    override fun accept(value: Collection<FeatureItem>?) {
        // The collection is copied into a List for submitList, and a null value submits null,
        // which clears the list.
        submitList(value?.toList())
    }

    private object FeatureItemDiffCallback : DiffUtil.ItemCallback<FeatureItem>() {
        override fun areItemsTheSame(oldItem: FeatureItem, newItem: FeatureItem): Boolean {
            return oldItem.featureId == newItem.featureId
        }

        /**
         * Only loaded and enabled are compared, so a row whose hasSettings alone changed is not
         * rebound.
         */
        override fun areContentsTheSame(oldItem: FeatureItem, newItem: FeatureItem): Boolean {
            return oldItem.loaded == newItem.loaded && oldItem.enabled == newItem.enabled
        }
    }

    internal class FeatureViewHolder(private val binding: FeatureItemBinding) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
                FeatureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        fun bind(item: FeatureItem?, itemClickListener: FeatureItemClickListener) {
            binding.apply {
                this.item = item
                this.clickListener = itemClickListener
                // Applies the new item at once, so a recycled row shows the right data before it
                // is measured.
                executePendingBindings()
            }
        }
    }

    interface FeatureItemClickListener {
        fun onItemClick(item: FeatureItem)
        fun onFeatureToggled(item: FeatureItem, enabled: Boolean)
    }
}
