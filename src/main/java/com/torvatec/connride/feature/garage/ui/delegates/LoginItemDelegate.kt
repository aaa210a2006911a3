/*
 * Builds a list delegate for LoginItem rows that inflates the login layout and wires its two
 * buttons to the given callbacks, with nothing bound per item.
 */
package com.torvatec.connride.feature.garage.ui.delegates

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.LoginItemBinding

/**
 * Adapter delegate for the login item of the Garage list.
 * @param onLoginClick invoked when the login button is clicked
 * @param onRegisterClick invoked when the register button is clicked
 */

fun createLoginItemDelegate(
    onLoginClick: () -> Unit,
    onRegisterClick: () -> Unit
) = adapterDelegateViewBinding<LoginItem, Any, LoginItemBinding>(
    { layoutInflater, parent ->
        LoginItemBinding.inflate(layoutInflater, parent, false)
    }
) {
    // Both listeners are attached once, when the view holder is created, and stay for every item
    // it shows.
    binding.loginButton.setOnClickListener { onLoginClick() }
    binding.registerButton.setOnClickListener { onRegisterClick() }
}
