package com.torvatec.connride.domain.trip

/**
 * The kind of a track as analytics reports it: recorded by the app, planned in it, or imported.
 */
enum class TrackType {
    RECORDED, PLANNED, IMPORTED
}
