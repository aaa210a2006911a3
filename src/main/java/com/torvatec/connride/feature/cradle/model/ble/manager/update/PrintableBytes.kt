package com.torvatec.connride.feature.cradle.model.ble.manager.update

val printableBytes: List<Any> = listOf(
    9,
    10,
    12,
    13,
    (32..126)
)
