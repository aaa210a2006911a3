/*
 * Keys for the two kinds of recorded items, each carrying an id.
 */
package com.torvatec.connride.ui.activity

sealed class RecordedItemKey(val id: Long) {

    class TrackKey(id: Long) : RecordedItemKey(id)

    class DateKey(id: Long) : RecordedItemKey(id)
}
