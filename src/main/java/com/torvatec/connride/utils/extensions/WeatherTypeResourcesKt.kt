/*
 * Maps each WeatherItemType to two resource ids looked up through DrawableRes: an icon and a
 * description. Both functions are when expressions with no else branch, so every constant must be
 * listed, and adding one to WeatherItemType stops compilation until both functions handle it.
 * Codes starting with d and n are handled in parallel. Icons are shared across groups of codes,
 * while descriptions are mostly one per day code, with most night codes reusing day descriptions.
 */
package com.torvatec.connride.utils.extensions

import com.torvatec.connride.DrawableRes
import com.torvatec.connride.model.WeatherItemType

/**
 * Several codes share one icon, and each group's icon is named after its lowest listed code. For
 * example, d210, d220, d310 and d320 all return weather_icon_d210.
 */
fun WeatherItemType.getWeatherIconRes(): Int {
    return when (this) {
        WeatherItemType.d000, WeatherItemType.d100 -> DrawableRes.weather_icon_d000
        // The 2xx, 3xx and 4xx codes ending in 00 collapse into one icon here, while their 10 and
        // 20 variants below split into a 2xx/3xx group and a separate 4xx group.
        WeatherItemType.d200, WeatherItemType.d300, WeatherItemType.d400 -> DrawableRes.weather_icon_d200
        WeatherItemType.d500, WeatherItemType.d600 -> DrawableRes.weather_icon_d500
        // The same split, with 2xx and 3xx together and 4xx on its own, repeats for the 11/21 and
        // 12/22 endings further down.
        WeatherItemType.d210, WeatherItemType.d220, WeatherItemType.d310, WeatherItemType.d320 -> DrawableRes.weather_icon_d210
        WeatherItemType.d410, WeatherItemType.d420, WeatherItemType.d430 -> DrawableRes.weather_icon_d410
        // Codes ending in 40 follow the same split, but d440 stands alone because it has no 4xx
        // partner.
        WeatherItemType.d240, WeatherItemType.d340 -> DrawableRes.weather_icon_d240
        WeatherItemType.d440 -> DrawableRes.weather_icon_d440
        WeatherItemType.d211, WeatherItemType.d221, WeatherItemType.d311, WeatherItemType.d321 -> DrawableRes.weather_icon_d211
        WeatherItemType.d411, WeatherItemType.d421, WeatherItemType.d431 -> DrawableRes.weather_icon_d411
        WeatherItemType.d212, WeatherItemType.d222, WeatherItemType.d312, WeatherItemType.d322 -> DrawableRes.weather_icon_d212
        WeatherItemType.d412, WeatherItemType.d422, WeatherItemType.d432 -> DrawableRes.weather_icon_d412
        // Night codes mirror the day grouping line for line, with each group returning its
        // n-prefixed icon, so every day group has a twin below with the same members.
        WeatherItemType.n000, WeatherItemType.n100 -> DrawableRes.weather_icon_n000
        WeatherItemType.n200, WeatherItemType.n300, WeatherItemType.n400 -> DrawableRes.weather_icon_n200
        WeatherItemType.n500, WeatherItemType.n600 -> DrawableRes.weather_icon_n500
        WeatherItemType.n210, WeatherItemType.n220, WeatherItemType.n310, WeatherItemType.n320 -> DrawableRes.weather_icon_n210
        WeatherItemType.n410, WeatherItemType.n420, WeatherItemType.n430 -> DrawableRes.weather_icon_n410
        WeatherItemType.n240, WeatherItemType.n340 -> DrawableRes.weather_icon_n240
        WeatherItemType.n440 -> DrawableRes.weather_icon_n440
        WeatherItemType.n211, WeatherItemType.n221, WeatherItemType.n311, WeatherItemType.n321 -> DrawableRes.weather_icon_n211
        WeatherItemType.n411, WeatherItemType.n421, WeatherItemType.n431 -> DrawableRes.weather_icon_n411
        WeatherItemType.n212, WeatherItemType.n222, WeatherItemType.n312, WeatherItemType.n322 -> DrawableRes.weather_icon_n212
        WeatherItemType.n412, WeatherItemType.n422, WeatherItemType.n432 -> DrawableRes.weather_icon_n412
        // UNKNOWN borrows the d500 icon instead of having its own, so it looks the same as d500
        // and d600.
        WeatherItemType.UNKNOWN -> DrawableRes.weather_icon_d500
    }
}

/**
 * Unlike the icons, descriptions are mostly one per day code; among the day codes only d000 and
 * d100 share one.
 */
fun WeatherItemType.getWeatherDescriptionRes(): Int {
    return when (this) {
        WeatherItemType.d000, WeatherItemType.d100 -> DrawableRes.weather_description_d000
        WeatherItemType.d200 -> DrawableRes.weather_description_d200
        WeatherItemType.d300 -> DrawableRes.weather_description_d300
        WeatherItemType.d400 -> DrawableRes.weather_description_d400
        WeatherItemType.d500 -> DrawableRes.weather_description_d500
        WeatherItemType.d600 -> DrawableRes.weather_description_d600
        WeatherItemType.d210 -> DrawableRes.weather_description_d210
        WeatherItemType.d220 -> DrawableRes.weather_description_d220
        WeatherItemType.d310 -> DrawableRes.weather_description_d310
        WeatherItemType.d320 -> DrawableRes.weather_description_d320
        WeatherItemType.d410 -> DrawableRes.weather_description_d410
        WeatherItemType.d420 -> DrawableRes.weather_description_d420
        WeatherItemType.d430 -> DrawableRes.weather_description_d430
        WeatherItemType.d240 -> DrawableRes.weather_description_d240
        WeatherItemType.d340 -> DrawableRes.weather_description_d340
        WeatherItemType.d440 -> DrawableRes.weather_description_d440
        WeatherItemType.d211 -> DrawableRes.weather_description_d211
        WeatherItemType.d221 -> DrawableRes.weather_description_d221
        WeatherItemType.d311 -> DrawableRes.weather_description_d311
        WeatherItemType.d321 -> DrawableRes.weather_description_d321
        WeatherItemType.d411 -> DrawableRes.weather_description_d411
        WeatherItemType.d421 -> DrawableRes.weather_description_d421
        WeatherItemType.d431 -> DrawableRes.weather_description_d431
        WeatherItemType.d212 -> DrawableRes.weather_description_d212
        WeatherItemType.d222 -> DrawableRes.weather_description_d222
        WeatherItemType.d312 -> DrawableRes.weather_description_d312
        WeatherItemType.d322 -> DrawableRes.weather_description_d322
        WeatherItemType.d412 -> DrawableRes.weather_description_d412
        WeatherItemType.d422 -> DrawableRes.weather_description_d422
        WeatherItemType.d432 -> DrawableRes.weather_description_d432
        // Only n000 and n100 (which share one), n200, n500 and n600 have n-prefixed descriptions.
        // Every other night code returns the description of the day code with the same digits, for
        // example n300 gives weather_description_d300.
        WeatherItemType.n000, WeatherItemType.n100 -> DrawableRes.weather_description_n000
        WeatherItemType.n200 -> DrawableRes.weather_description_n200
        // From here to the end of the night codes, only n500 and n600 break the pattern of reusing
        // the matching day description.
        WeatherItemType.n300 -> DrawableRes.weather_description_d300
        WeatherItemType.n400 -> DrawableRes.weather_description_d400
        WeatherItemType.n500 -> DrawableRes.weather_description_n500
        WeatherItemType.n600 -> DrawableRes.weather_description_n600
        WeatherItemType.n210 -> DrawableRes.weather_description_d210
        WeatherItemType.n220 -> DrawableRes.weather_description_d220
        WeatherItemType.n310 -> DrawableRes.weather_description_d310
        WeatherItemType.n320 -> DrawableRes.weather_description_d320
        WeatherItemType.n410 -> DrawableRes.weather_description_d410
        WeatherItemType.n420 -> DrawableRes.weather_description_d420
        WeatherItemType.n430 -> DrawableRes.weather_description_d430
        WeatherItemType.n240 -> DrawableRes.weather_description_d240
        WeatherItemType.n340 -> DrawableRes.weather_description_d340
        WeatherItemType.n440 -> DrawableRes.weather_description_d440
        WeatherItemType.n211 -> DrawableRes.weather_description_d211
        WeatherItemType.n221 -> DrawableRes.weather_description_d221
        WeatherItemType.n311 -> DrawableRes.weather_description_d311
        WeatherItemType.n321 -> DrawableRes.weather_description_d321
        WeatherItemType.n411 -> DrawableRes.weather_description_d411
        WeatherItemType.n421 -> DrawableRes.weather_description_d421
        WeatherItemType.n431 -> DrawableRes.weather_description_d431
        WeatherItemType.n212 -> DrawableRes.weather_description_d212
        WeatherItemType.n222 -> DrawableRes.weather_description_d222
        WeatherItemType.n312 -> DrawableRes.weather_description_d312
        WeatherItemType.n322 -> DrawableRes.weather_description_d322
        WeatherItemType.n412 -> DrawableRes.weather_description_d412
        WeatherItemType.n422 -> DrawableRes.weather_description_d422
        WeatherItemType.n432 -> DrawableRes.weather_description_d432
        // UNKNOWN takes the d000 description, which is a different code from the d500 that its
        // icon uses.
        WeatherItemType.UNKNOWN -> DrawableRes.weather_description_d000
    }
}
