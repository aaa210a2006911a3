/*
 * Exposes the current onboarding step's UI state to the layout. setCurrentFragment swaps in a
 * FragmentViewModel, and every switchMap then follows that step's LiveData, falling back to
 * defaults while none is set. The activity feeds step weights in through setTotalProgress and
 * setCompletedProgress, and continueOnboarding forwards the layout's button press to the delegate.
 */
package com.torvatec.connride.ui.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.newEmptyLiveData
import com.torvatec.connride.livedata.newLiveDataWithValue
import com.torvatec.connride.livedata.newMutableLiveDataWithValue
import com.torvatec.connride.livedata.switchMap
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel

class OnboardingActivityViewModel : DelegatingViewModel<OnboardingCallback>() {

    /*
     * Current fragment
     */

    private val currentFragment = MutableLiveData<FragmentViewModel>()

    /**
     * Each visibility and enabled flag defaults to true while no step is set.
     */
    val isHeaderVisible = currentFragment.switchMap {
        it?.headerVisible ?: newLiveDataWithValue(true)
    }

    val headerText = currentFragment.switchMap {
        it?.headerText ?: newLiveDataWithValue(null)
    }

    val isProgressVisible = currentFragment.switchMap {
        it?.progressVisible ?: newLiveDataWithValue(true)
    }

    val isButtonVisible = currentFragment.switchMap {
        it?.buttonVisible ?: newLiveDataWithValue(true)
    }

    val isButtonEnabled = currentFragment.switchMap {
        it?.buttonEnabled ?: newLiveDataWithValue(true)
    }

    val buttonText = currentFragment.switchMap {
        it?.buttonText ?: newLiveDataWithValue(null)
    }

    /**
     * Yields nothing until a step is set, then follows each new step's own event.
     */
    val continueOnboardingEvent = currentFragment.switchMap {
        it?.continueEvent ?: newEmptyLiveData()
    }

    val currentSubPage = currentFragment.switchMap {
        it?.currentSubPage ?: newLiveDataWithValue(0)
    }

    private val _totalProgress = newMutableLiveDataWithValue(0)

    val totalProgress: LiveData<Int>
        get() = _totalProgress

    private val completedProgress = newMutableLiveDataWithValue(0)

    /**
     * E.g. completed 2 and sub page 1 give (2 + 1 + 1) * 1000 = 4000, measured against
     * totalProgress.
     */
    val progress: LiveData<Int> = combineLatest2(
        completedProgress, currentSubPage
    ) { completed, currentSubPage ->
        // "+1" because currentSubPage is zero based
        ((completed ?: 0) + (currentSubPage ?: 0) + 1) * 1000
    }

    /*
     * Actions
     */

    fun continueOnboarding() {
        // Does nothing when no delegate is set.
        delegate?.onContinue()
    }

    fun setCurrentFragment(fragmentViewModel: FragmentViewModel) {
        currentFragment.value = fragmentViewModel
    }

    fun setCompletedProgress(completed: Int) {
        completedProgress.value = completed
    }

    fun setTotalProgress(total: Int) {
        // Scaled by 1000 like progress.
        _totalProgress.value = total * 1000
    }

}
