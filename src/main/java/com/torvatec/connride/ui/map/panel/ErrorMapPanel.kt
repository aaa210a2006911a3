/*
 * Panel mode that carries an error message, with an optional close handler and an optional action
 * button. Navigation buttons stay hidden.
 */
package com.torvatec.connride.ui.map.panel

import com.torvatec.connride.model.StringResource

data class ErrorMapPanel(
    val errorMessage: StringResource,
    val closeHandler: (() -> Unit)? = null,
    val buttonText: StringResource? = null,
    val buttonHandler: (() -> Unit)? = null
) : PanelMode(showNavigationButtons = false)
