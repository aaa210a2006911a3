/*
 * Supplies the concrete database, stored as WelviTix.sqlite in the app's database folder, and
 * rebuilds it each time importDatabase runs.
 */
package com.torvatec.connride.persistence.room

import android.content.Context
import java.io.File

/**
 * Implementation of DatabaseController controlling the active database instance
 */
class WelviTixDatabaseControllerImpl(private val context: Context) : WelviTixDatabaseController() {

    override val databaseFile = context.getDatabasePath("WelviTix.sqlite")

    /**
     * This stays unset until importDatabase runs once, and reading database before that throws.
     */
    private lateinit var _database: WelviTixDatabase

    override val database: WelviTixDatabase
        get() = _database

    override fun importDatabase(file: File) {
        // The open database is closed before its files are replaced.
        if (this::_database.isInitialized) _database.close()
        super.importDatabase(file)
        _database = WelviTixDatabase
                .createBuilderForFile(context, file)
                .build()
    }

    fun reloadDatabase() {
        // A new instance is built even when no staged import file exists.
        importDatabase(databaseFile)
    }

}
