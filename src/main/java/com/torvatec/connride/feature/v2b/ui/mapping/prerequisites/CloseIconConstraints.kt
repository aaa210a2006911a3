/*
 * Constraint block that Toolbar passes to constrainAs for its close icon.
 */
package com.torvatec.connride.feature.v2b.ui.mapping.prerequisites

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraints for the close icon.
 */
internal object CloseIconConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Vertically centered in the parent
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)

        // Start follows layout direction, so the 12 dp inset moves to the right edge in
        // right-to-left locales.
        scope.start.linkTo(scope.parent.start, margin = 12.dp)
    }
}
