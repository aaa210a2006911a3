package com.torvatec.connride.usecase

import androidx.lifecycle.LiveData

/**
 * Convenience extension function for UseCases without parameters.
 */
fun <R> UseCase<Unit, R>.execute(): LiveData<R> = execute(Unit)

@JvmName("executeUseCase")
fun <R> execute(useCase: UseCase<Unit, R>): LiveData<R> = useCase.execute(Unit)
