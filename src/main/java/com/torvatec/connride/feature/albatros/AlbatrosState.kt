/*
 * Sealed state for directory data; AlbatrosStateNone is what the view model reports while the
 * feature is off.
 */
package com.torvatec.connride.feature.albatros

sealed class AlbatrosState {
    object AlbatrosStateNone : AlbatrosState()
}
