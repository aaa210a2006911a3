/*
 * Full-screen disclaimer dialog that reports its outcome either to a listener host or to a target
 * fragment through onActivityResult. newInstance stores the style in the arguments, onCreate
 * applies it, and onStart stretches the window and installs the cancel handler. notifyResult
 * reports confirmation. Home and cancel report RESULT_CANCELED to the target fragment only, so a
 * listener host hears nothing on cancel.
 */
package com.torvatec.connride.ui.legal

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.RecordingDisclaimerDialogBinding
import com.torvatec.connride.ui.toolbar.ToolbarDelegate
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

class RecordingDisclaimerDialog : DialogFragment(), ToolbarDelegate {

    private lateinit var binding: RecordingDisclaimerDialogBinding

    /**
     * Used only when no target fragment is set, and called only on confirmation.
     */
    interface Listener {

        fun onConfirmed()
    }

    private var listener: Listener? = null

    enum class DialogStyle(val styleRes: Int) {
        ONBOARDING(StyleRes.OnboardingDialogStyle),
        APP(StyleRes.AppDialogStyle),
        MORE(StyleRes.MoreDialogStyle);

        companion object {
            /**
             * Maps a theme resource back to a constant; any unmatched value falls through to APP.
             */
            fun fromStyleRes(styleRes: Int): DialogStyle =
                when (styleRes) {
                    StyleRes.OnboardingDialogStyle -> ONBOARDING
                    StyleRes.MoreDialogStyle -> MORE
                    else -> APP
                }
        }
    }

    private var style: DialogStyle = DialogStyle.APP
    override var toolbar: CenteredToolbar? = null

    /**
     * Dismisses first and then notifies. The listener takes precedence, and the target fragment
     * gets RESULT_OK with its request code only when listener is null. Because onAttach sets
     * listener only when there is no target, at most one of them is told.
     */
    fun notifyResult() {
        dismiss()
        listener?.onConfirmed() ?: getTargetFragment()?.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null)
    }

    /**
     * The target has to be set before show, because onAttach checks it when the transaction
     * attaches the dialog.
     */
    fun show(fragmentManager: FragmentManager, tag: String?, parent: Fragment) {
        setTargetFragment(parent, 6758)
        show(fragmentManager, tag)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When getTargetFragment() returns null, the host context must implement Listener; otherwise attaching
        // fails with a ClassCastException.
        if (getTargetFragment() == null) {
            try {
                listener = context as Listener
            } catch (e: ClassCastException) {
                throw ClassCastException("$context must implement RecordingDisclaimerDialogListener")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or a value that is not a DialogStyle, falls back to APP.
        style = getArguments()?.getSerializable(KEY_DIALOG_STYLE) as? DialogStyle ?: DialogStyle.APP
        setStyle(STYLE_NORMAL, style.styleRes)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecordingDisclaimerDialogBinding.inflate(inflater, container, false)
        binding.setDialog(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireViewById throws if the inflated layout lacks the toolbar id.
        attachToolbar(view.requireViewById(ResIdTable.toolbar))
    }

    override fun onStart() {
        super.onStart()
        getDialog()?.apply {
            window?.apply {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                // Reassigning the changed attributes is what makes the new window animation take
                // effect.
                attributes = attributes.also {
                    it.windowAnimations = StyleRes.DialogWindowAnimation
                }
            }
            // Cancelling goes through onHomeButtonPressed, so both paths report RESULT_CANCELED.
            setOnCancelListener(::onCancelDialog)
        }
    }

    /**
     * Returns true to mark the home press as handled; the dismissal and result run inside apply on
     * that value.
     */
    override fun onHomeButtonPressed() = true.apply {
        dismiss()
        getTargetFragment()?.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null)
    }

    private fun onCancelDialog(dialogInterface: DialogInterface) {
        onHomeButtonPressed()
    }

    companion object {

        private const val KEY_DIALOG_STYLE = "RecordingDisclaimerDialog.Style"

        fun newInstance(style: DialogStyle): RecordingDisclaimerDialog {
            return RecordingDisclaimerDialog().apply {
                // The style is stored under KEY_DIALOG_STYLE, the key that onCreate reads back.
                setArguments(Bundle().apply {
                    putSerializable(KEY_DIALOG_STYLE, style)
                })
            }
        }
    }
}
