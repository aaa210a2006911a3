/*
 * Returns a new AllowRecordingViewModel on every call. It has no dependencies, so the definition
 * is a stateless object and ignores the parameters.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.ui.activity.settings.AllowRecordingViewModel

import org.koin.core.parameter.ParameterList

/**
 * AllowRecordingViewModel definition for the Koin DI.
 */
object AllowRecordingViewModelDefinition: Function1<ParameterList, AllowRecordingViewModel> {

    override fun invoke(params: ParameterList) = AllowRecordingViewModel()

}
