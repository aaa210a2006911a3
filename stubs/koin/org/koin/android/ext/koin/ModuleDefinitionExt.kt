// Stand-in for Koin 1.0.x (org.koin:koin-android, not served): the Android context in module definitions.
package org.koin.android.ext.koin

import android.app.Application
import android.content.Context
import org.koin.dsl.context.ModuleDefinition

/** The Context that startKoin was given. */
fun ModuleDefinition.androidContext(): Context = get()

/** The Application that startKoin was given. */
fun ModuleDefinition.androidApplication(): Application = get()
