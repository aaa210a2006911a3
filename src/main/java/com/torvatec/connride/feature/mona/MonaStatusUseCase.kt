/*
 * Contract that exposes whether Mona is available as observable LiveData.
 */
package com.torvatec.connride.feature.mona

import androidx.lifecycle.LiveData

internal interface MonaStatusUseCase {
    fun getMonaAvailable(): LiveData<Boolean>
}
