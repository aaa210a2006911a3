/*
 * Pins only the element's top to the parent's top and sets no horizontal constraint.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.constraintlayout.compose.ConstrainScope

internal object ParentConstraint : Function1<ConstrainScope, Unit> {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
    }
}
