package com.torvatec.connride.navigation.model

/** Which phonetic transcription the instructions of calculated routes carry. */
@Suppress("EnumEntryName")
enum class RouteOption {
    default, ipa, lhp
}
