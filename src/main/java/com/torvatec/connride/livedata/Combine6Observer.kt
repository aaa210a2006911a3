/*
 * Observer for a six-way combination that forwards each new value to relayFirstEmit6, along with
 * its combiner and six shared references.
 */
package com.torvatec.connride.livedata

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class Combine6Observer(
        val first: Ref.ObjectRef<Any?>,
        val combiner: (first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, sixth: Any?) -> Any?,
        val second: Ref.ObjectRef<Any?>,
        val third: Ref.ObjectRef<Any?>,
        val fourth: Ref.ObjectRef<Any?>,
        val fifth: Ref.ObjectRef<Any?>,
        val sixth: Ref.ObjectRef<Any?>
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The argument order follows the constructor: the combiner comes right after first,
        // followed by the remaining five references in order, and the value goes last.
        relayFirstEmit6(first, combiner, second, third, fourth, fifth, sixth, value)
    }
}
