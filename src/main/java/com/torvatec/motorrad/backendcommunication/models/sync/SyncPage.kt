/*
 * One page of a paged cloud collection: its items, the server time the listing started at, and
 * the token of the next page (null on the last page).
 */
package com.torvatec.motorrad.backendcommunication.models.sync

interface SyncPage<T> {
    val items: List<T>
    val startedAt: Long
    val nextToken: String?
}
