package com.torvatec.connride.data.settings

import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType
import com.torvatec.connride.ui.status.cards.CardType
import java.util.logging.Logger

/**
 * Utility class for safe parsing of enums.
 */
internal object SettingsEnumParser {

    /**
     * Warnings from this parser are logged under the AppSettingsRepository logger name.
     */
    private val logger = Logger.getLogger("AppSettingsRepository")

    /**
     * Parses a string value to [CardType].
     * @return parsed [CardType] or null if can't be parsed.
     */
    fun parseCardType(value: String): CardType? = value.tryParseCardType()

    /**
     * Parses a string value to [GraphSelectorRaceStatsType].
     * @return parsed [GraphSelectorRaceStatsType] or null if can't be parsed.
     */
    fun parseGraphSelectorRaceStatsType(value: String): GraphSelectorRaceStatsType? = value.tryParseGraphSelectorRaceStatsType()

    /**
     * valueOf needs an exact, case-sensitive enum name. An unknown name throws
     * IllegalArgumentException, which is logged here and turned into null so mapNotNull callers
     * skip it.
     */
    private fun String.tryParseCardType(): CardType? =
        try {
            CardType.valueOf(this)
        } catch (e: IllegalArgumentException) {
            logger.warning("Ignoring unknown CardType '$this'")
            null
        }

    private fun String.tryParseGraphSelectorRaceStatsType(): GraphSelectorRaceStatsType? =
        try {
            GraphSelectorRaceStatsType.valueOf(this)
        } catch (e: IllegalArgumentException) {
            logger.warning("Ignoring unknown GraphSelectorRaceStatsType '$this'")
            null
        }
}
