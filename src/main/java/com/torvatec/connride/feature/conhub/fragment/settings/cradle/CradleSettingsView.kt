/*
 * Marker interface with no members, implemented by the cradle settings fragment.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.cradle

interface CradleSettingsView
