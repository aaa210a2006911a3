/*
 * Fetches a policy text for a language and policy id on the IO dispatcher, then either publishes
 * it to observers or signals them to finish when nothing usable comes back.
 */
package com.torvatec.connride.ui.legal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event
import com.torvatec.connride.feature.dirc.DircAuthClient
import com.torvatec.connride.livedata.LiveDataFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudPolicyInfoViewModel(private val policyUseCase: DircAuthClient) : ViewModel() {
    val policyText = MutableLiveData<String>()
    val finishEvent: MutableLiveData<Event<Unit>> = LiveDataFactory.newMutableLiveData()

    fun getPolicy(language: String, policyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = policyUseCase.getPolicyText(language, policyId)
            // Null and empty responses are treated alike and end the screen; postValue is needed
            // because this runs off the main thread.
            if (response.isNullOrEmpty()) finishEvent.postValue(Event(Unit))
            else policyText.postValue(response)
        }
    }
}
