/*
 * Wraps an inflated TabHeaderBinding so adapters can reach the header row's views.
 */
package com.torvatec.connride.ui.activity.tabs

import androidx.recyclerview.widget.RecyclerView

import com.torvatec.connride.databinding.TabHeaderBinding

internal class HeaderViewHolder(val binding: TabHeaderBinding): RecyclerView.ViewHolder(binding.root)
