package com.torvatec.connride.feature.jacket.model.ble.softwareupdate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Publishes the progress of a jacket software update (percent) and its end: a status of null is
 * success, any other code an error.
 */
object FirmwareUpdateProgressReporter {
    private val mutableProgress = MutableLiveData<Int>()
    private val mutableFinished = MutableLiveData<Result>()

    /** The end of an update; [error] is null on success. */
    data class Result(val error: JacketSoftwareUpdateHandler.FirmwareUpdateStatusCode?)

    val progress: LiveData<Int> get() = mutableProgress
    val finished: LiveData<Result> get() = mutableFinished

    fun reportProgress(percent: Int) = mutableProgress.postValue(percent)

    fun reportStatus(error: JacketSoftwareUpdateHandler.FirmwareUpdateStatusCode?) = mutableFinished.postValue(Result(error))
}
