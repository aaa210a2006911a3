/*
 * Delegates open-helper creation to the framework SQLite factory while keeping the callback from
 * the most recent configuration readable by callers.
 */
package com.torvatec.connride.persistence.room.migration

import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

@Suppress("unused")
class OpenHelperFactory : SupportSQLiteOpenHelper.Factory {
    /**
     * Null until the first call to create(); each call replaces it.
     */
    var callback: SupportSQLiteOpenHelper.Callback? = null
        private set

    private val frameworkFactory = FrameworkSQLiteOpenHelperFactory()

    /**
     * The callback is stored before delegating, so it is set even if creation then throws.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        callback = configuration.callback
        return frameworkFactory.create(configuration)
    }
}
