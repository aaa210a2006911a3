/*
 * Lets the user add a new header parameter or edit an existing one in an alert dialog that shares
 * its view model with the parent fragment. The dialog's view is inflated in onCreateDialog, and
 * onCreateView hands back that same view. Once the view exists, the parameter for the id is
 * collected from the view model and copied into the key and value fields. onStart rewires the
 * positive button so that saving first checks both fields, then adds or updates depending on
 * whether an id was passed, and only then dismisses.
 */
package com.torvatec.connride.feature.experiencehub.ui.settings

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.torvatec.connride.feature.experiencehub.ExperienceHubDialogStrings

import s2.DialogHeaderParameterBinding
import com.torvatec.connride.feature.experiencehub.domain.models.HeaderParameter

import kotlinx.coroutines.launch
import org.koin.android.viewmodel.ext.android.viewModel

class ExperienceHubHeaderParameterDialog : DialogFragment() {

    private var _binding: DialogHeaderParameterBinding? = null
    /**
     * Non-null accessor that is valid only between the inflation in onCreateDialog and
     * onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    // 0 means that a new header parameter is added instead of an existing one being edited
    private val headerIdToEdit by lazy {
        // A missing arguments bundle or a missing key both give 0, so a dialog shown without
        // arguments opens in add mode.
        arguments?.getLong("header_id_to_edit") ?: 0L
    }

    /**
     * Resolved against the parent fragment so the dialog and that fragment use one view model
     * instance; requireParentFragment throws if this dialog is not shown as a child fragment.
     */
    private val viewModel by viewModel<ExperienceHubDeveloperSettingsViewModel>(from = { requireParentFragment() })

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        requireContext().let { context ->
            AlertDialog.Builder(context).apply {
                _binding = DialogHeaderParameterBinding.inflate(requireActivity().layoutInflater)
                setView(binding.root)
                setTitle(ExperienceHubDialogStrings.title)
                // The empty listeners only make the buttons appear; the positive one is replaced
                // in onStart.
                setPositiveButton(ExperienceHubDialogStrings.positive) { _, _ -> }
                setNegativeButton(ExperienceHubDialogStrings.negative) { _, _ -> }
            }.create()
        }

    /**
     * Relies on onCreateDialog having run first, because that is where the binding is set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Replace the positive button's click handling so the dialog only closes after valid input
        (dialog as AlertDialog?)?.let { alertDialog ->
            (alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) as Button)
                .setOnClickListener { onSaveClick(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses below STARTED and resumes when the dialog is visible again. Each
            // emission overwrites whatever is typed in both fields.
            viewModel.headerParameterFlow(headerIdToEdit)
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { showHeaderParameter(it) }
        }
    }

    private fun showHeaderParameter(headerParameter: HeaderParameter?) {
        // A null emission leaves the fields as they are, for example still empty in add mode.
        if (headerParameter == null) return
        binding.keyInput.setText(headerParameter.key())
        binding.valueInput.setText(headerParameter.value())
    }

    private fun onSaveClick(view: View) {
        // Trimming makes whitespace-only input count as empty: "  " fails the check below, and the
        // dialog stays open with a toast.
        val key = binding.keyInput.text.toString().trim()
        val value = binding.valueInput.text.toString().trim()
        if (key.isEmpty() || value.isEmpty()) {
            Toast.makeText(requireContext(), "Please enter key and value", Toast.LENGTH_SHORT).show()
        } else {
            // An id of 0 selects add; any other id updates the parameter with that id.
            if (headerIdToEdit == 0L) {
                viewModel.addHeaderParameter(key, value)
                Toast.makeText(requireContext(), "Header Parameter Saved!", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.updateHeaderParameter(key, value,headerIdToEdit)
                Toast.makeText(requireContext(), "Header Parameter Updated!", Toast.LENGTH_SHORT).show()
            }
            // Reached only with valid input. On invalid input the dialog stays open because
            // onStart replaced the default dismiss-on-click.
            dismiss()
        }
    }

    companion object

}
