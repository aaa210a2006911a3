/*
 * Lists the home screen entries with the image, icon and text resources each one shows, in the
 * order the pager and menu use.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.home

import com.torvatec.cnrd.feature.cradle.CradleStrings
import com.torvatec.cnrd.feature.cradle.DrawableRes

enum class HomeScreenItems(
    val imageResId: Int,
    val iconResId: Int,
    val textResId: Int,
    val subTextLeftResId: Int = CradleStrings.defaultSubtitle,
    val subTextRightResId: Int? = null
) {
    /**
     * Declared first, so its page is index 0 and navigationIndex keeps that value.
     */
    NAVIGATION(
        DrawableRes.navigationImage,
        DrawableRes.navigationIcon,
        CradleStrings.navigationTitle,
        CradleStrings.navigationSubtitle
    ),
    /**
     * These take the default left subtitle; only NAVIGATION overrides it, and no entry sets a
     * right subtitle.
     */
    BIKE_INFO(DrawableRes.bikeInfoImage, DrawableRes.bikeInfoIcon, CradleStrings.bikeInfoTitle),
    CONNECTIVITY_HUB(DrawableRes.connectivityHubImage, DrawableRes.connectivityHubIcon, CradleStrings.connectivityHubTitle),
    RIDES(DrawableRes.ridesImage, DrawableRes.ridesIcon, CradleStrings.ridesTitle),
    DEVELOPER(DrawableRes.developerImage, DrawableRes.developerIcon, CradleStrings.developerTitle)
}
