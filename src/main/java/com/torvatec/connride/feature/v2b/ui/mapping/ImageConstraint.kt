/*
 * Places the element 40dp below the bottom of start. Its start edge sits margin past the end edge
 * of end, and its end sits 50dp inside the parent's end. Because the width fills the constraints,
 * a 16dp margin gives a width running from end.end plus 16dp to parent.end minus 50dp.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class ImageConstraint(
    private val start: ConstrainedLayoutReference,
    private val end: ConstrainedLayoutReference,
    private val margin: Dp,
) : Function1<ConstrainScope, Unit> {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(start.bottom, 40.dp)
        scope.start.linkTo(end.end, margin)
        scope.end.linkTo(scope.parent.end, 50.dp)
        scope.width = Dimension.fillToConstraints
    }
}
