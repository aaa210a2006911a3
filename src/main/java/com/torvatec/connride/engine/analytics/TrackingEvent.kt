package com.torvatec.connride.engine.analytics

import org.json.JSONObject

/** An analytics event with its properties, as the engine hands it to its tracker. */
class TrackingEvent(val name: String, val properties: JSONObject? = null)
