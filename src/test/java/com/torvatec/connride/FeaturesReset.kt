package com.torvatec.connride

import com.torvatec.connride.feature.Features

/**
 * Features is a process-wide object: the features that one start of the application loaded stay
 * loaded into the next test's start, whose engines would then ask Koin for their services before
 * that start has loaded them. Tests that start the app more than once call this before stopping Koin.
 */
fun forgetLoadedFeatures() {
    (Features::class.java.getDeclaredField("loadedFeatures").apply { isAccessible = true }.get(Features) as MutableMap<*, *>).clear()
}
