/*
 * Observer for a five-way combination that forwards each new value to relayFirstEmit5, along with
 * its combiner and five shared references.
 */
package com.torvatec.connride.livedata

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class Combine5Observer(
        val first: Ref.ObjectRef<Any?>,
        val combiner: (first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?) -> Any?,
        val second: Ref.ObjectRef<Any?>,
        val third: Ref.ObjectRef<Any?>,
        val fourth: Ref.ObjectRef<Any?>,
        val fifth: Ref.ObjectRef<Any?>
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The argument order follows the constructor: the combiner comes right after first,
        // followed by the remaining four references in order.
        relayFirstEmit5(first, combiner, second, third, fourth, fifth, value)
    }
}
