/*
 * Builds a list delegate for SelectableBikeItem rows that inflates a row layout, wires two click
 * targets, and fills text views plus a checkbox. setupNonConnectedBikeItemListeners attaches both
 * listeners and registers bindNonConnectedBikeItem through holder.g. The listeners read the item
 * only when clicked. A row tap branches on selectionMode, while a checkbox tap always reports
 * selection.
 */
package com.torvatec.connride.feature.garage.ui.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import c7.c_2
import com.torvatec.connride.feature.garage.GarageStrings
import com.torvatec.connride.feature.garage.ui.SelectionMode
import d7.a_2
import d7.b_2
import databinding.NonConnectedBikeItemBinding

/**
 * Adapter delegate for a non-connected bike item.
 * @param onBikeClicked Listener for the item to be clicked.
 * @param onBikeSelected Listener for the item to be selected or deselected.
 */
fun nonConnectedBikeItemDelegate(
    onBikeClicked: (Any) -> Unit,
    onBikeSelected: (Any) -> Unit,
): c_2<List<Any>> {
    return b_2<SelectableBikeItem, Any, NonConnectedBikeItemBinding>(
        ::inflateNonConnectedBikeItem,
        { item, _, _ -> item is SelectableBikeItem },
        { setupNonConnectedBikeItemListeners(onBikeClicked, onBikeSelected, this) },
        { parent -> LayoutInflater.from(parent.context) },
    )
}

private fun inflateNonConnectedBikeItem(
    layoutInflater: LayoutInflater,
    parent: ViewGroup,
): NonConnectedBikeItemBinding {
    val binding = NonConnectedBikeItemBinding.inflate(layoutInflater, parent, false)
    return binding
}

private fun setupNonConnectedBikeItemListeners(
    onBikeClicked: (Any) -> Unit,
    onBikeSelected: (Any) -> Unit,
    holder: a_2<out Any, *>,
) {
    (holder.h() as NonConnectedBikeItemBinding).root.setOnClickListener {
        // The listener reads holder.j() inside handleBikeItemClick at click time, not when the
        // listener is attached.
        handleBikeItemClick(holder, onBikeClicked, onBikeSelected)
    }
    (holder.h() as NonConnectedBikeItemBinding).selection.setOnClickListener {
        handleBikeItemSelectionClick(onBikeSelected, holder)
    }
    holder.g { payloads -> bindNonConnectedBikeItem(holder, payloads) }
}

private fun handleBikeItemClick(
    holder: a_2<out Any, *>,
    onBikeClicked: (Any) -> Unit,
    onBikeSelected: (Any) -> Unit,
) {
    // With selectionMode NONE a tap goes to onBikeClicked. Every other mode turns the tap into a
    // selection event through onBikeSelected instead.
    when ((holder.j() as SelectableBikeItem).selectionMode) {
        SelectionMode.NONE -> onBikeClicked(holder.j())
        else -> onBikeSelected(holder.j())
    }
}

private fun handleBikeItemSelectionClick(
    onBikeSelected: (Any) -> Unit,
    holder: a_2<out Any, *>,
) {
    // The checkbox tap reports selection without checking selectionMode. bindNonConnectedBikeItem
    // keeps the checkbox GONE in mode NONE.
    onBikeSelected(holder.j())
}

private fun bindNonConnectedBikeItem(
    holder: a_2<out Any, *>,
    payloads: List<Any>,
) {
    val noConnectedBikeItemBinding = (holder.h() as NonConnectedBikeItemBinding)
    val bike = (holder.j() as SelectableBikeItem)

    noConnectedBikeItemBinding.textViewTitle4.text = bike.name
    // Label texts are looked up by GarageStrings keys through holder.i().getString. The values
    // next to them come straight from the bike item.
    noConnectedBikeItemBinding.textViewManufacturerLabel.text = holder.i().getString(GarageStrings.manufacturer)
    noConnectedBikeItemBinding.textViewManufacturer.text = bike.manufacturer
    noConnectedBikeItemBinding.textViewModelLabel.text = holder.i().getString(GarageStrings.model)
    noConnectedBikeItemBinding.textViewModel.text = bike.model
    noConnectedBikeItemBinding.textViewColorLabel.text = holder.i().getString(GarageStrings.color)
    noConnectedBikeItemBinding.textViewColor.text = bike.color

    // Manage the checkbox state separately.
    (holder.h() as NonConnectedBikeItemBinding).selection.apply {
        // GONE removes the checkbox from layout entirely in mode NONE. isChecked is assigned on
        // every bind, even when false, so no earlier checked state survives.
        visibility = if (bike.selectionMode == SelectionMode.NONE) View.GONE else View.VISIBLE
        isChecked = bike.isSelected
    }
}
