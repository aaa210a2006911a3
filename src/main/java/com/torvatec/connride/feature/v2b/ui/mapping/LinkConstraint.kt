/*
 * The element stretches from the top of start to the bottom of topAndEnd and is centred between
 * topAndEnd's start and end edges. fillToConstraints makes its height cover exactly that vertical
 * span.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class LinkConstraint(
    private val start: ConstrainedLayoutReference,
    private val topAndEnd: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(start.top)
        scope.bottom.linkTo(topAndEnd.bottom)
        scope.linkTo(topAndEnd.start, topAndEnd.end)
        scope.height = Dimension.fillToConstraints
    }
}
