/*
 * Builds a list delegate that shows PlaceExtensionMapper items in the non-connected bike layout,
 * with labelled text fields and a selection control. The click listeners are set once, when the
 * view is created, and read item when tapped, so they act on whichever item is bound at that
 * moment.
 */
package com.torvatec.connride.feature.garage.ui.delegates

import android.view.View
import com.torvatec.connride.feature.garage.GarageStrings
import com.torvatec.connride.feature.garage.ui.SelectionMode
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.NonConnectedBikeItemBinding

fun createConnectedBikeItemDelegate(
    onBikeClicked: (PlaceExtensionMapper) -> Unit,
    onBikeSelected: (PlaceExtensionMapper) -> Unit
) = adapterDelegateViewBinding<PlaceExtensionMapper, Any, NonConnectedBikeItemBinding>(
    { layoutInflater, parent ->
        NonConnectedBikeItemBinding.inflate(layoutInflater, parent, false)
    }
) {
    binding.root.setOnClickListener {
        // In NONE mode a row tap opens the bike. In any other mode a tap only reports a selection,
        // and a non-selectable item ignores it.
        when (item.selectionMode()) {
            SelectionMode.NONE -> onBikeClicked.invoke(item)
            else -> {
                if (item.isSelectable()) {
                    onBikeSelected.invoke(item)
                }
            }
        }
    }

    // The selection control never opens the bike; it only reports a selection for selectable
    // items.
    binding.selection.setOnClickListener {
        if (item.isSelectable()) {
            onBikeSelected.invoke(item)
        }
    }

    bind {
        binding.run {
            title.text = item.title()
            titleLabel.text = context.getString(GarageStrings.titleLabel)

            subtitle.text = item.subtitle()
            subtitleLabel.text = context.getString(GarageStrings.subtitleLabel)

            detail.text = item.detail()
            detailLabel.text = context.getString(GarageStrings.detailLabel)

            extra.text = item.extra()

            selection.isEnabled = item.isSelectable()
            // The control is hidden only in NONE mode. In other modes it stays visible but is
            // disabled when the item is not selectable.
            selection.visibility =
                if (item.selectionMode() != SelectionMode.NONE) View.VISIBLE else View.GONE
            selection.isChecked = item.isSelected
        }
    }
}
