/*
 * Tags each key event with its origin: HID, LIN, fake or swipe input.
 */
package com.torvatec.connride.feature.cradle.model.input

enum class MmcSource {
    HID,
    LIN,
    FAKE,
    SWIPE;
}
