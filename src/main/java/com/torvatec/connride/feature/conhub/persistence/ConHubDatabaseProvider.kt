/*
 * Holds the ConHubDatabase built from the file last passed to importDatabase, closing the previous
 * one first; openDefaultDatabase reopens the app's "ConHub.sqlite" path.
 */
package com.torvatec.connride.feature.conhub.persistence

import android.content.Context
import java.io.File

class ConHubDatabaseProvider(private val context: Context) : ConHubDatabaseController() {

    private lateinit var _database: ConHubDatabase

    /**
     * Reading this before any importDatabase call throws, because the lateinit field is still
     * unset.
     */
    override val database: ConHubDatabase
        get() = _database

    val file =
        context.getDatabasePath("ConHub.sqlite")

    override fun importDatabase(file: File) {
        // On the first import there is no database yet, so close is skipped.
        if (this::_database.isInitialized) {
            _database.close()
        }
        super.importDatabase(file)
        _database =
            ConHubDatabase.createBuilderForFile(
                context,
                file
            ).build()
    }

    /**
     * Switches to the default database used by the ConHub application.
     */
    fun openDefaultDatabase() {
        importDatabase(file)
    }

}
