package com.torvatec.connride.ui.more

/** The alert dialog builder in the app's font: [FontAlertDialogBuilder], under the name the trip details call it by. */
typealias StyledAlertDialogBuilder = FontAlertDialogBuilder
