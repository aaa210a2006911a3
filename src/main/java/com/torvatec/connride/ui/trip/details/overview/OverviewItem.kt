/*
 * List rows: headers carry only a title, while value rows add text and an optional icon.
 */
package com.torvatec.connride.ui.trip.details.overview

sealed class OverviewItem(val titleRes: Int) {

    class HeaderItem(titleRes: Int) : OverviewItem(titleRes)
    class ValueItem(titleRes: Int, val value: String, val icon: Int?) : OverviewItem(titleRes)

}
