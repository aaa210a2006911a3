/*
 * A page of the landscape spinner quick settings (written from its callers): the spinner page makes
 * each page from its text and marks the page at the pager's position as selected. The quick
 * settings' text page, InfoTextFragment, is that page.
 */
package com.torvatec.connride.feature.conhub.quicksettings.landscape

import com.torvatec.connride.feature.conhub.quicksettings.InfoTextFragment

interface SpinnerItem {

    fun setSelected(selected: Boolean)

    companion object {
        fun create(text: String): SpinnerItem = InfoTextFragment.newInstance(text)
    }
}
