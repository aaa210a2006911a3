/*
 * Base for parsed direct App start options, each tagged with its Type.
 */
package com.bosch.myspin.serverimpl.service.deephmi.options

internal abstract class DirectAppStartOptions(val type: Type) {
    internal enum class Type {
        NavigateToPositionOnly,
        NavigateToPlaceMarkOnly,
        None
    }
}
