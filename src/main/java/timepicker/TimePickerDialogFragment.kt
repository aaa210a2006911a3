/*
 * Opens the platform time picker at the current hour and minute, in 24-hour style when the device
 * is set to it. The chosen hour and minute go to the activity-scoped TimeViewModel, which ignores
 * them until a day has been picked.
 */
package timepicker

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import androidx.fragment.app.DialogFragment
import org.joda.time.DateTime
import org.koin.android.viewmodel.ext.android.sharedViewModel

/** The rider picks a time of day (the present one shown); it goes to the activity's [TimeViewModel]. */
class TimePickerDialogFragment : DialogFragment() {

    private val timeViewModel: TimeViewModel by sharedViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = DateTime()
        return TimePickerDialog(
            requireContext(),
            { _, hourOfDay, minute -> timeViewModel.onTimePicked(hourOfDay, minute) },
            now.hourOfDay,
            now.minuteOfHour,
            DateFormat.is24HourFormat(requireContext())
        )
    }

    companion object {
        fun newInstance() = TimePickerDialogFragment()
    }
}
