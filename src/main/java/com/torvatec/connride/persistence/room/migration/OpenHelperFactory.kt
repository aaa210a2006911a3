package com.torvatec.connride.persistence.room.migration

import a.o.a.c_2

@Suppress("unused")
class OpenHelperFactory : c_2.c_3 {
    /**
     * Null until the first call to a(); each call replaces it.
     */
    var callback: c_2.a_2? = null
        private set

    private val frameworkFactory = a.o.a.g.c_2()

    override fun a(configuration: c_2.b_2): c_2 {
        callback = configuration.c
        return frameworkFactory.a(configuration)
    }
}
