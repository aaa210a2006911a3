package com.torvatec.connride.feature.experiencehub.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.feature.experiencehub.data.dataSource.headerParameters.HeaderParameterDao
import com.torvatec.connride.feature.experiencehub.domain.models.HeaderParameter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The experience hub's developer settings page and its header parameter dialog: the stored header
 * parameters, adding one and changing one.
 */
class ExperienceHubDeveloperSettingsViewModel(private val headerParameterDao: HeaderParameterDao) : ViewModel() {

    val headerParameters: Flow<List<HeaderParameter>> = headerParameterDao.observeAllHeaderParameters()

    /** The parameter with the id, or null while none is stored under it (id 0: a new one). */
    fun headerParameterFlow(id: Long): Flow<HeaderParameter?> =
        headerParameterDao.observeHeaderParameters(id).map { it.firstOrNull() }

    fun addHeaderParameter(key: String, value: String) {
        viewModelScope.launch { headerParameterDao.insertHeaderParameter(HeaderParameter(key, value, 0)) }
    }

    fun updateHeaderParameter(key: String, value: String, id: Long) {
        viewModelScope.launch { headerParameterDao.updateHeaderParameter(HeaderParameter(key, value, id)) }
    }
}
