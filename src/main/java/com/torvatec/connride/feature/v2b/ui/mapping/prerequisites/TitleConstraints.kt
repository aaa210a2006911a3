/*
 * Constraint block that Toolbar passes to constrainAs for its title.
 */
package com.torvatec.connride.feature.v2b.ui.mapping.prerequisites

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraints for the toolbar title.
 */
internal object TitleConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // Centered in the parent
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)

        // Linking both edges without margins centres the title on the full toolbar width.
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }
}
