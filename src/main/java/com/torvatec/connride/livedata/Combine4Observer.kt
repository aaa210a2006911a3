/*
 * Observer for a four-way combination that forwards each new value to relayFirstEmit4, along with
 * its combiner and four shared references.
 */
package com.torvatec.connride.livedata

import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

internal class Combine4Observer(
        val first: Ref.ObjectRef<Any?>,
        val combiner: (first: Any?, second: Any?, third: Any?, fourth: Any?) -> Any?,
        val second: Ref.ObjectRef<Any?>,
        val third: Ref.ObjectRef<Any?>,
        val fourth: Ref.ObjectRef<Any?>
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // The argument order follows the constructor: the combiner sits between first and second,
        // so swapping them would misroute values.
        relayFirstEmit4(first, combiner, second, third, fourth, value)
    }
}
