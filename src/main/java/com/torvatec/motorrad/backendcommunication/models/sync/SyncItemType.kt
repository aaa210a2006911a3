/*
 * Lists the four kinds of item that take part in sync.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

/**
 * Sync Item Type
 * can be one of Bikes, Places, Recorded tracks or planned routes.
 */
enum class SyncItemType {
	BIKES,
	PLACES,
	RECORDED_TRACK,
	PLANNED_ROUTE;

	companion object
}
