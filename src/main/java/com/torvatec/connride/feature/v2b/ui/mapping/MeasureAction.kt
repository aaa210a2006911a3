/*
 * Placement callback that runs measurer.performLayout on the captured measurables inside whatever
 * placement scope the layout supplies.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer

internal class MeasureAction(
    private val measurer: Measurer,
    private val measurables: List<Measurable>,
) : Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(scope: Placeable.PlacementScope) {
        measurer.performLayout(scope, measurables)
    }
}
