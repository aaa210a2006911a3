/*
 * Exposes whether the connection is up as an observable Boolean.
 */
package com.torvatec.connride.feature.cradle.service

import androidx.lifecycle.LiveData

interface ConnectionStateProvider {
    val connectionState: LiveData<Boolean>
}
