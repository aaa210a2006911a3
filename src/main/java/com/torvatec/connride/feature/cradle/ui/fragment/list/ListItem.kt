/*
 * Holds the texts, optional icon resource, and disabled and locked flags for one list row.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

class ListItem(
    val textLeft: String? = null,
    val textLeftBottom: String? = null,
    val textRight: String? = null,
    val iconLeft: Int? = null,
    var disabled: Boolean? = false,
    var locked: Boolean? = false
)
