/*
 * Shows a policy as HTML, with a stylesheet read from the assets put in front of it. The policy
 * text reaches the view model in one of two ways: the view model is asked for it by id with the
 * device language, or the content argument is written straight into its text field. onViewCreated
 * reads the arguments written by create, starts one of those paths, then observes the text to
 * reload the HTML and the finish event to show an error popup. The popup's OK button leaves the
 * screen unless the checkbox flag was passed.
 */
package com.torvatec.connride.ui.legal

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Event
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import org.koin.android.viewmodel.ext.android.viewModel

class CloudPolicyInfoFragment : LegalInfoFragment2() {

    /**
     * The view model is supplied by Koin and scoped to this fragment.
     */
    private val viewModel : CloudPolicyInfoViewModel by viewModel()

    /**
     * Read from the arguments in onViewCreated; when true, pressing OK in the popup keeps this
     * screen open.
     */
    private var showCheckbox: Boolean = false

    /**
     * With no policy text yet, the result is only the style block, so the page shows empty rather
     * than failing.
     */
    override fun getHtmlContent(): String {
        val css = readAsset("html/Legal.css")
        return "<style>$css</style>${viewModel.policyText.value ?: ""}"
    }

    /**
     * The popup can't be dismissed by touching outside it, so the user has to press its single OK
     * button.
     */
    fun showPopup(error: String) {
        val fragment = PopupDialogFragment()
        fragment.setMessage(error)
        fragment.setCancelOnTouchOutside(false)
        fragment.addButton(
                text = getString(StringResources.SID_CE_CR_APP_OK_UPPERCASE),
                gray = false,
                listener = { v -> onOkClicked(v) }
        )
        fragment.showInActivity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // fetch POLICY_ID, POLICY_CONTENT, ERROR_MESSAGE from arguments bundle
        var errorMessage = getString(StringResources.PRIVACY_ERROR_MESSAGE)
        // With no arguments bundle, nothing is loaded and the default error message is kept; a
        // non-empty policy id wins over inline content.
        arguments?.let {
            val policyIdArg = it.getString(ARGS_POLICY_ID, "")
            if (policyIdArg.isNotEmpty()) {
                // Only the language part of the first configured locale is passed, e.g. "de" for a
                // de-DE locale.
                val languageTag = resources.configuration.locales[0].language
                viewModel.getPolicy(languageTag, it.getString(ARGS_POLICY_ID, ""))
            } else {
                val policyContent = it.getString(ARGS_POLICY_CONTENT, "")
                if (!policyContent.isEmpty()) {
                    viewModel.policyText.value = it.getString(ARGS_POLICY_CONTENT, "")
                } else {
                    // Nothing is loaded in this case, so the page keeps showing only the
                    // stylesheet.
                    CloudPolicyInfoLogger.logger.warning("fragment created with empty ARGS_POLICY_ID and ARGS_POLICY_CONTENT")
                }
            }
            // A missing key reads as false.
            showCheckbox = it.getBoolean(ARGS_SHOW_CHECKBOX)
            // The resource fallback applies only when the key is absent or null.
            errorMessage = it.getString(ARGS_POLICY_ERROR_MESSAGE, getString(StringResources.PRIVACY_ERROR_MESSAGE))
        }

        // observe viewModel
        viewModel.policyText.observe(viewLifecycleOwner) { policyText -> onErrorMessageChanged(policyText) }
        // errorMessage is captured after the arguments are read, and every finish event shows the
        // popup whatever its payload.
        viewModel.finishEvent.observe(viewLifecycleOwner) { error -> onPolicyResult(errorMessage, error) }
    }

    /**
     * The parameter is ignored; loadHtmlContent rebuilds the page from the current policy text
     * through getHtmlContent.
     */
    private fun onErrorMessageChanged(errorMessage: String?) {
        loadHtmlContent()
    }

    private fun onPolicyResult(errorMessage: String, error: Event<Unit>) {
        showPopup(errorMessage)
    }

    private fun onOkClicked(v: View?) {
        if (!showCheckbox) {
            onNavigateUp()
        }
    }

    companion object {

        private const val ARGS_TITLE = "title"
        private const val ARGS_POLICY_ID = "policy_id"
        private const val ARGS_POLICY_CONTENT = "policy_content"
        private const val ARGS_POLICY_ERROR_MESSAGE = "error_message"
        private const val ARGS_SHOW_CHECKBOX = "show_checkbox"
        private const val ARGS_X_IN_TITLE = "x_in_title"
        private const val ARGS_HIDE_TABBAR = "hide_tabbar"
        private const val ARGS_CLOSE_WITHOUT_ANIMATION = "close_without_animation"

        /**
         * A null policyId or policyContent is stored as null, and Bundle.getString with a default
         * returns "" for it; for example, create(title, policyContent = "<p>x</p>", policyError =
         * msg) takes the inline-content branch.
         */
        fun create(title: String?,
                   policyId: String? = null,
                   policyContent: String? = null,
                   policyError: String,
                   showCheckbox: Boolean = false,
                   xInTitle: Boolean = false,
                   hideTabbar: Boolean = false,
                   closeWithoutAnimation: Boolean = false): CloudPolicyInfoFragment {
            return CloudPolicyInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGS_POLICY_ID, policyId)
                    putString(ARGS_POLICY_CONTENT, policyContent)
                    putString(ARGS_TITLE, title)
                    putString(ARGS_POLICY_ERROR_MESSAGE, policyError)
                    putBoolean(ARGS_SHOW_CHECKBOX, showCheckbox)
                    putBoolean(ARGS_X_IN_TITLE, xInTitle)
                    putBoolean(ARGS_HIDE_TABBAR, hideTabbar)
                    putBoolean(ARGS_CLOSE_WITHOUT_ANIMATION, closeWithoutAnimation)
                }
            }
        }
    }
}
