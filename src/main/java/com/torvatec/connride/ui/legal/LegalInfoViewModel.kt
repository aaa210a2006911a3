/*
 * Fetches a policy text through DircAuthClient on the IO dispatcher and exposes the text as
 * read-only LiveData.
 */
package com.torvatec.connride.ui.legal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.feature.dirc.DircAuthClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LegalInfoViewModel(private val policyUseCase: DircAuthClient) : ViewModel() {

    private val _policy = MutableLiveData<String>()
    val policy: LiveData<String>
        get() = _policy

    fun loadPolicy(policyId: String, language: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread; getPolicyText takes the
            // language first, the reverse of loadPolicy.
            _policy.postValue(policyUseCase.getPolicyText(language, policyId))
        }
    }
}
