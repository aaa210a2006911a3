/*
 * Empty interface with no members, usable only as a type tag for implementers.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.hud

interface HudSettingsMarker
