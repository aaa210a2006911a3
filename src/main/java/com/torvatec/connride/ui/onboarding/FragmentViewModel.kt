package com.torvatec.connride.ui.onboarding

import androidx.lifecycle.LiveEvent
import com.torvatec.connride.StringResources
import com.torvatec.connride.livedata.newMutableLiveData
import com.torvatec.connride.livedata.newMutableLiveDataWithValue

/**
 * The activity's view model reads these only while this fragment is current. By default the
 * header, progress and an enabled continue button are shown.
 */
open class FragmentViewModel {

    val headerText = newMutableLiveData<Int?>()

    val buttonText = newMutableLiveDataWithValue(StringResources.continueButtonText)

    val headerVisible = newMutableLiveDataWithValue(true)

    val progressVisible = newMutableLiveDataWithValue(true)

    val buttonVisible = newMutableLiveDataWithValue(true)

    val buttonEnabled = newMutableLiveDataWithValue(true)

    // The names the step fragments use.
    val isHeaderVisible get() = headerVisible
    val isProgressVisible get() = progressVisible
    val isButtonVisible get() = buttonVisible
    val isButtonEnabled get() = buttonEnabled

    // The currently displayed sub page.
    // This number is used to calculate the overall progress.
    val currentSubPage = newMutableLiveDataWithValue(0)

    // Emits the result code with which the onboarding continues.
    val continueEvent = LiveEvent<Int>()

}
