package timepicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.joda.time.DateTime

/**
 * The date and time that a rider picks, kept by the activity for its fragments: the date picker
 * hands on the day ([pickedDate], its start in milliseconds), the time picker then the time of day
 * on that day ([pickedDateTime], in milliseconds).
 */
class TimeViewModel : ViewModel() {

    private val date = MutableLiveData<Long>()
    private val dateTime = MutableLiveData<Long>()

    val pickedDate: LiveData<Long>
        get() = date

    val pickedDateTime: LiveData<Long>
        get() = dateTime

    /** [month] counts from 0, as the date picker gives it. */
    fun onDatePicked(year: Int, month: Int, dayOfMonth: Int) {
        date.value = DateTime(year, month + 1, dayOfMonth, 0, 0).millis
    }

    /** The time of day on the day picked before; without a day nothing is picked. */
    fun onTimePicked(hourOfDay: Int, minute: Int) {
        val day = date.value ?: return
        dateTime.value = DateTime(day).withTime(hourOfDay, minute, 0, 0).millis
    }
}
