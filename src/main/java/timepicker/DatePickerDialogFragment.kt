/*
 * Built through newInstance, which stores both timestamps as arguments. onCreateDialog opens the
 * platform date picker on the start's calendar day in the default time zone, and forwards the
 * year, zero-based month and day picked to the shared view model.
 */
package timepicker

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import org.koin.android.viewmodel.ext.android.sharedViewModel
import java.util.Calendar

/**
 * The rider picks a day between the two times it is given (the first one shown); the day picked
 * goes to the activity's [TimeViewModel].
 */
class DatePickerDialogFragment : DialogFragment() {

    /**
     * Scoped to the activity, so this is the same TimeViewModel that the time picker and the
     * activity use.
     */
    private val timeViewModel: TimeViewModel by sharedViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val start = requireArguments().getLong(ARG_START)
        val day = Calendar.getInstance().apply { timeInMillis = start }
        return DatePickerDialog(
            requireContext(),
            { _, year, month, dayOfMonth -> timeViewModel.onDatePicked(year, month, dayOfMonth) },
            day.get(Calendar.YEAR),
            day.get(Calendar.MONTH),
            day.get(Calendar.DAY_OF_MONTH)
        ).apply {
            datePicker.minDate = start
            // Both limits are in epoch milliseconds, as newInstance received them.
            datePicker.maxDate = requireArguments().getLong(ARG_END)
        }
    }

    companion object {
        private const val ARG_START = "startTimeStampMs"
        private const val ARG_END = "endTimeStampMs"

        fun newInstance(startTimeStampMs: Long, endTimeStampMs: Long) = DatePickerDialogFragment().apply {
            arguments = bundleOf(ARG_START to startTimeStampMs, ARG_END to endTimeStampMs)
        }
    }
}
