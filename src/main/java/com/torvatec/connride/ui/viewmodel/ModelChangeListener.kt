/*
 * Declares a one-method callback that is handed a StringResource.
 */
package com.torvatec.connride.ui.viewmodel

import com.torvatec.connride.model.StringResource

interface ModelChangeListener {
    fun accept(stringResource: StringResource)
}
