package progress

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The progress of ConHub's running LIN-to-BLE work and its maximum, as the LIN-to-BLE settings page
 * reads them (written from that caller; nothing in the build reports progress, so both stay unset
 * and the page's bar keeps the state its buttons give it).
 */
object ConHubProgress {

    private val progress = MutableLiveData<Int>()
    private val maxProgress = MutableLiveData<Int>()

    fun progress(): LiveData<Int> = progress

    fun maxProgress(): LiveData<Int> = maxProgress
}
