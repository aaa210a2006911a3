package com.torvatec.connride.feature.comheadset.model.ble.communication

import kotlin.text.Charsets

object ComHeadsetCommandResponseEncodingType {
    val CHARSET_ENCODING_NAME = Charsets.UTF_8
}
