/*
 * Builds a list delegate for AppointmentAction items whose whole row is clickable. A click
 * forwards the item's action to clickListener. Only the listener is set up, so this code copies no
 * item data into the inflated layout.
 */
package com.torvatec.connride.feature.garage.ui.detailedgarage.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import c7.c_2
import d7.a_2
import d7.b_2
import databinding.AppointmentActionBinding
import model.AppointmentAction

fun makeAppointmentActionDelegate(
    clickListener: (AppointmentAction.Action) -> Unit,
): c_2<List<Any>> {
    return b_2<AppointmentAction, Any, AppointmentActionBinding>(
        ::inflateAppointmentAction,
        { item, _, _ -> item is AppointmentAction },
        { setupAppointmentActionListeners(clickListener, this) },
        { parent -> LayoutInflater.from(parent.context) },
    )
}

private fun inflateAppointmentAction(
    layoutInflater: LayoutInflater,
    parent: ViewGroup,
): AppointmentActionBinding {
    val binding = AppointmentActionBinding.inflate(layoutInflater, parent, false)
    return binding
}

private fun setupAppointmentActionListeners(
    clickListener: (AppointmentAction.Action) -> Unit,
    holder: a_2<out Any, *>,
) {
    (holder.h() as AppointmentActionBinding).root.setOnClickListener {
        // The item is read through holder.j() inside the handler, so the action sent is the one
        // held when the click happens.
        handleAppointmentActionClick(clickListener, holder)
    }
}

private fun handleAppointmentActionClick(
    clickListener: (AppointmentAction.Action) -> Unit,
    holder: a_2<out Any, *>,
) {
    clickListener((holder.j() as AppointmentAction).action)
}
