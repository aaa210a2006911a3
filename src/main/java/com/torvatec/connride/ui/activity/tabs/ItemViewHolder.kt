/*
 * Wraps an inflated SectionHeaderBinding so adapters can reach that row's bound views.
 */
package com.torvatec.connride.ui.activity.tabs

import androidx.recyclerview.widget.RecyclerView

import com.torvatec.connride.databinding.SectionHeaderBinding

internal class ItemViewHolder(val binding: SectionHeaderBinding): RecyclerView.ViewHolder(binding.root)
