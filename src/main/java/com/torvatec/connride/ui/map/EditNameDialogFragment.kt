/*
 * Shows a full-screen dialog whose toolbar collects a name and reports the outcome to the fragment
 * set as its target. newInstance stores the title in the arguments, and initToolbar reads it back
 * once the view exists. initToolbar also wires confirm and cancel so each one dismisses the dialog
 * and then calls the target's onActivityResult with the target request code. Confirm sends
 * RESULT_OK with the trimmed name under EXTRA_NAME, and cancel sends RESULT_CANCELED with no data;
 * if no target is set, either action only dismisses.
 */
package com.torvatec.connride.ui.map

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torvatec.connride.R
import com.torvatec.connride.databinding.EditNameDialogBinding

class EditNameDialogFragment : DialogFragment() {

    private lateinit var binding: EditNameDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that the theme property already holds it when
        // onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EditNameDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Window settings are applied in onStart, when the dialog window exists: it fills the
        // screen, its background is transparent, and dimAmount 0 removes the dimming behind it.
        // The changed attributes are assigned back so the window picks them up.
        dialog?.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.attributes.apply {
                dimAmount = 0f
                it.attributes = this
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                // Back presses go through the toolbar's cancel handling
                binding.toolbar.cancel()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initToolbar()
    }

    private fun initToolbar() {
        binding.toolbar.apply {
            setOnConfirmListener { name ->
                dismiss()
                targetFragment?.let { target ->
                    val requestCode = targetRequestCode
                    val result = Intent()
                    // Surrounding whitespace is dropped, so "  Home " is delivered as "Home".
                    result.putExtra(EXTRA_NAME, name.trim())

                    target.onActivityResult(requestCode, Activity.RESULT_OK, result)
                }
            }
            setOnCancelListener {
                dismiss()
                targetFragment?.let { target ->
                    val requestCode = targetRequestCode
                    target.onActivityResult(requestCode, Activity.RESULT_CANCELED, null)
                }
            }
            // Missing arguments or a missing title both fall back to an empty title.
            val title = arguments?.getString(ARG_TITLE, "") ?: ""
            setTitle(title)
            prepareShow()
        }
    }

    companion object Factory {
        private const val ARG_TITLE = "EditNameDialogFragment.ARG_TITLE"
        const val EXTRA_NAME = "EditNameDialogFragment.EXTRA_NAME"

        fun newInstance(title: String?): EditNameDialogFragment {
            return EditNameDialogFragment().apply {
                arguments = Bundle().apply {
                    // A null title is stored as an empty string.
                    putString(ARG_TITLE, title.orEmpty())
                }
            }
        }
    }
}
