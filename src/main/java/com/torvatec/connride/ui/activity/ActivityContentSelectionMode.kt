package com.torvatec.connride.ui.activity

/**
 * Enumerates the selection modes for activity content: none, merge and delete.
 */
enum class ActivityContentSelectionMode {
    NONE,
    MERGE,
    DELETE
}
