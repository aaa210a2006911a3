package com.torvatec.connride.mona.rhmi

import org.koin.standalone.KoinComponent
import org.koin.standalone.get

internal object MonaKoinModule : KoinComponent {

    // Resolves both menus from Koin so that their instances get created
    fun registerKoinDefinitions() {
        get<MonaMapMenu>()
        get<MonaShowMapMenu>()
    }

}
