/*
 * Maps weather condition codes held as strings onto a fixed set of enum constants, with UNKNOWN as
 * the fallback. Callers go through parse, which never throws on an unrecognized code.
 */
package com.torvatec.connride.model

import java.util.logging.Logger

enum class WeatherItemType {
    UNKNOWN,
    d000,
    d100,
    d200,
    d300,
    d400,
    d500,
    d600,
    d210,
    d220,
    d310,
    d320,
    d410,
    d420,
    d430,
    d240,
    d340,
    d440,
    d211,
    d221,
    d311,
    d321,
    d411,
    d421,
    d431,
    d212,
    d222,
    d312,
    d322,
    d412,
    d422,
    d432,
    n000,
    n100,
    n200,
    n300,
    n400,
    n500,
    n600,
    n210,
    n220,
    n310,
    n320,
    n410,
    n420,
    n430,
    n240,
    n340,
    n440,
    n211,
    n221,
    n311,
    n321,
    n411,
    n421,
    n431,
    n212,
    n222,
    n312,
    n322,
    n412,
    n422,
    n432,
    ;

    companion object {
        private val LOGGER = Logger.getLogger(
            WeatherItemType::class.java.simpleName)

        fun parse(str: String): WeatherItemType {
            return try {
                // Lowercases first because every constant except UNKNOWN is lowercase: "D100"
                // becomes "d100" and matches, while any other string falls into the catch and
                // yields UNKNOWN.
                valueOf(str.lowercase())
            } catch (e: IllegalArgumentException) {
                LOGGER.warning("Unsupported WeatherItemType: \"$str\"")
                UNKNOWN
            }
        }

        /** [parse] under the name the weather mapper calls it. */
        fun fromCode(code: String): WeatherItemType = parse(code)
    }
}
