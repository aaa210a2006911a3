/*
 * Root type for the rows a recorded-activity list can show.
 */
package com.torvatec.connride.ui.activity

sealed class RecordedItem
