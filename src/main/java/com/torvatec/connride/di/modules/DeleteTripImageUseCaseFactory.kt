package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.DeleteTripImageUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class DeleteTripImageUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, DeleteTripImageUseCase> {
    /**
     * Wraps RecordedTrackRepository in a new DeleteTripImageUseCase per call; a null lookup result
     * makes the non-null cast throw.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): DeleteTripImageUseCase = DeleteTripImageUseCase(module.c().c().n(c_2("", RecordedTrackRepository::class, null, ParameterListKt.a())) as RecordedTrackRepository)
}
