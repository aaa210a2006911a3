/*
 * Five sync states: logged out, completed, in progress, pending or failed.
 */
package com.torvatec.connride.feature.dirc

enum class SyncStatus {
    LOGGED_OUT,
    SYNC_COMPLETED,
    SYNCING,
    SYNC_PENDING,
    SYNC_ERROR
}
