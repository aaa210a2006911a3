/*
 * Three sync directions; the empty companion object allows companion extension functions.
 */
package com.torvatec.connride.feature.dirc

enum class SyncMode {
    DOWNLOAD,
    UPLOAD,
    FULL_SYNC,
    ;

    companion object
}
