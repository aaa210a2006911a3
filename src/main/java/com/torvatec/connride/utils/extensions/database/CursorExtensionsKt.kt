package com.torvatec.connride.utils.extensions.database

import android.database.Cursor

/**
 * Returns value of a column or null if it is null.
 */
fun Cursor.getDoubleOrNull(columnIndex: Int): Double? =
        if (isNull(columnIndex)) null else getDouble(columnIndex)

/**
 * Returns value of a column or null if it is null.
 */
fun Cursor.getLongOrNull(columnIndex: Int): Long? =
        if (isNull(columnIndex)) null else getLong(columnIndex)
