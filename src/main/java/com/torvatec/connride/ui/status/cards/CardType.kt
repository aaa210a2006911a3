/*
 * Lists the card kinds in a fixed order, and each ordinal follows that order, from 0 for the
 * header to 7 for the experience hub.
 */
package com.torvatec.connride.ui.status.cards

/**
 * Describes all the different card types displayed at the Status screen
 */
enum class CardType {
    CARD_ITEM_TYPE_HEADER,

    CARD_ITEM_TYPE_CRADLE_MODE,
    CARD_ITEM_TYPE_START_PROJECTION,
    CARD_ITEM_TYPE_RIDERS_GEAR,
    CARD_ITEM_TYPE_WEATHER,

    CARD_ITEM_TYPE_TRIP,
    CARD_ITEM_TYPE_MAINTENANCE,

    CARD_ITEM_TYPE_EXPERIENCE_HUB
}
