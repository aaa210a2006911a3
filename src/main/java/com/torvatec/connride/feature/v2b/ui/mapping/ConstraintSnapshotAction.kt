/*
 * After each composition, it wraps a clone of scope.c() in a new K_2. The first run, or any run
 * where start or end is null, stores one instance in both. Later snapshots go to channel through
 * trySend, which never suspends and drops the value if the send fails.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.K_2
import kotlinx.coroutines.channels.Channel

internal class ConstraintSnapshotAction(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<K_2?>,
    private val end: MutableState<K_2?>,
    private val channel: Channel<K_2>,
) : Function0<Unit> {

    override fun invoke() {
        val constraintSet = K_2(scope.c().clone())
        if (start.value == null || end.value == null) {
            start.value = constraintSet
            end.value = start.value
        } else {
            channel.trySend(constraintSet)
        }
    }
}
