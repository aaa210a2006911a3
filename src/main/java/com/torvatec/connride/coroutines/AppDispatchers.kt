package com.torvatec.connride.coroutines

/** The name some callers use for [CoroutineDispatchers]. */
typealias AppDispatchers = CoroutineDispatchers
