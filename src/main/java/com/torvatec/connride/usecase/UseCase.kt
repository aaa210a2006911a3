package com.torvatec.connride.usecase

import androidx.lifecycle.LiveData
import java.util.logging.Logger

/**
 *
 * Base class for UseCases. It returns LiveData<R>.
 *
 * @param <R> The class of the result value.
 */
abstract class UseCase<in P, R> {

    protected val logger: Logger = Logger.getLogger(javaClass.simpleName)

    /**
     * Execute the UseCase implementation and create the result object in [createLiveData].
     */
    protected abstract fun createLiveData(parameter: P): LiveData<R>

    /**
     * Execute the UseCase.
     */
    fun execute(parameter: P): LiveData<R> {
        // Every call is logged and returns whatever createLiveData builds; no result is cached
        // here.
        logger.info("Executing use case ${javaClass.simpleName}")
        return createLiveData(parameter)
    }
}
