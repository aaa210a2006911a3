package com.torvatec.connride.usecase.units

import com.torvatec.connride.repository.SpeedUnitSetting
import com.torvatec.connride.repository.TemperatureUnitSetting

// The unit-setting use cases under the names the weather screen gives them: each emits the
// selected unit and every change of it.

typealias SpeedUnitsChangedUseCase = SpeedUnitSetting

typealias TemperatureUnitsChangedUseCase = TemperatureUnitSetting
