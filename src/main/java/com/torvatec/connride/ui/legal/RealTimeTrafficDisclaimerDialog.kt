/*
 * Shows the real-time traffic disclaimer as a full-screen dialog, themed by a DialogStyle that
 * newInstance stores in the arguments. Results reach the target fragment's onActivityResult: OK
 * from dismissWithResultOk and CANCELED from onHomeButtonPressed, which also handles the dialog's
 * own cancel event. showWithTarget sets the target before showing. With no target, onAttach
 * requires the host context to implement RealTimeTrafficDisclaimerDialogListener.
 */
package com.torvatec.connride.ui.legal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torvatec.connride.AppStyles
import com.torvatec.connride.MapKeys
import com.torvatec.connride.databinding.RealTimeTrafficDisclaimerBinding
import com.torvatec.connride.ui.toolbar.ToolbarDelegate
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar

class RealTimeTrafficDisclaimerDialog : DialogFragment(), ToolbarDelegate {
    override var toolbar: CenteredToolbar? = null
    private lateinit var binding: RealTimeTrafficDisclaimerBinding

    private var dialogStyle: DialogStyle = DialogStyle.APP

    fun dismissWithResultOk() {
        dismiss()
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
    }

    fun showWithTarget(manager: FragmentManager, tag: String?, target: Fragment) {
        // Both results report 6759 back as targetRequestCode.
        setTargetFragment(target, 6759)
        show(manager, tag)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without a target fragment the hosting context has to act as the listener
        if (targetFragment === null) {
            try {
                context as RealTimeTrafficDisclaimerDialogListener
            } catch (e: ClassCastException) {
                throw ClassCastException(context.toString() + " must implement RealTimeTrafficDisclaimerDialogListener")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle, a missing key or a value that isn't a DialogStyle all fall back to
        // APP. setStyle has to run here, before the dialog is built.
        arguments?.getSerializable(
            KEY_STYLE) .let { it as? DialogStyle }.run { this ?: DialogStyle.APP }.also { dialogStyle = it }
        setStyle(STYLE_NORMAL, dialogStyle.styleRes)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RealTimeTrafficDisclaimerBinding.inflate(inflater, container, false)
        binding.host = this
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                // Sizing is done in onStart because the dialog window exists only by then.
                setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                attributes = attributes.apply { windowAnimations = AppStyles.windowAnimations }
            }
            // A back press or outside tap cancels the dialog, and this sends RESULT_CANCELED to
            // the target the same way the explicit cancel does.
            setOnCancelListener {
                onHomeButtonPressed()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        attachToolbar(view.requireViewById(MapKeys.toolbar))
    }

    override fun onHomeButtonPressed(): Boolean {
        dismiss()
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        return true
    }

    enum class DialogStyle(@StyleRes val styleRes: Int) {
        ONBOARDING(AppStyles.styleOnboarding),
        APP(AppStyles.styleApp),
        MORE(AppStyles.styleMore);

        companion object {

            /**
             * Maps a style resource back to its entry. Any unrecognised resource, as well as
             * styleApp itself, gives APP.
             */
            fun fromStyleRes(@StyleRes styleRes: Int): DialogStyle = when (styleRes) {
                AppStyles.styleOnboarding -> ONBOARDING
                AppStyles.styleMore -> MORE
                else -> APP
            }

        }
    }

    companion object {

        /**
         * The style goes into the arguments so that it survives recreation of the fragment.
         */
        fun newInstance(style: DialogStyle) = RealTimeTrafficDisclaimerDialog().apply {
            arguments = Bundle().apply {
                putSerializable(KEY_STYLE, style)
            }
        }

        private const val KEY_STYLE = "RTTDisclaimerDialog.Style"
    }
}
