/*
 * Backs a policy-consent screen by exposing the policy, a consent checkbox state, localized texts
 * and one-shot events. acceptPolicy submits the cached policy with the device language on an IO
 * coroutine. Success fires the dialog event with true, while a missing policy or any other result
 * goes through onAcceptFailed. declinePolicy logs the customer out and fires the dialog event with
 * false. The click handlers only emit events.
 */
package com.torvatec.connride.feature.dirc.ui.policy

import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveEvent
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event
import com.torvatec.connride.feature.dirc.DircResources
import com.torvatec.connride.feature.dirc.data.model.Policy
import com.torvatec.connride.feature.dirc.data.model.getMainText
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUseCase
import com.torvatec.connride.feature.dirc.domain.CustomerPolicyUseCase
import com.torvatec.connride.livedata.map2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent

internal class CustomerPolicyConsentViewModel(
    private val policyUseCase: CustomerPolicyUseCase,
    private val customerLoginUseCase: CustomerLoginUseCase,
    private val resources: Resources
) : ViewModel(), KoinComponent {
    /**
     * This is the same MutableLiveData object the use case exposes, so a value set on either side
     * is seen by both, and acceptPolicy reads it as the cached policy.
     */
    val policy: MutableLiveData<Policy> = policyUseCase.policyLiveData

    // Secondary text in the device language, falling back to English and then German
    private val localizedPolicyText = policy.map2 {
        val language = resources.configuration.locales.get(0).language
        // isNullOrBlank lets empty or whitespace-only text fall through as well; for example, a
        // blank entry for the device language with a filled "en" entry yields the English text.
        val mainLanguageText = it?.texts?.get(language)?.textSecondary
        if (!mainLanguageText.isNullOrBlank()) {
            mainLanguageText
        } else {
            val mainEnglishText = it?.texts?.get("en")?.textSecondary
            if (!mainEnglishText.isNullOrBlank()) {
                mainEnglishText
            } else {
                // The German text is returned as is, so the result can still be null or blank.
                it?.texts?.get("de")?.textSecondary
            }
        }
    }

    val consentChecked: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Unlike localizedPolicyText, this uses getMainText with only the device language and yields
     * null while no policy is loaded.
     */
    val getLocalizedPolicyText: String?
        get() {
            val language = resources.configuration.locales.get(0).language
            return policy.value?.getMainText(language)
        }

    fun getPrivacyLinkText(): String {
        return resources.getString(DircResources.legalPrivacy)
    }

    fun getTermsOfUseText(): String {
        return resources.getString(DircResources.legalTermsOfUse)
    }

    fun setConsentChecked(checked: Boolean) {
        consentChecked.value = checked
    }

    private val acceptFailedEvent = LiveEvent<Unit>()
    val acceptFailed: LiveData<Event<Unit>>
        get() = acceptFailedEvent

    /**
     * Logout runs before the event is set, so observers of acceptFailed see it only after logout
     * returns.
     */
    private suspend fun onAcceptFailed() {
        PolicyLogger.logger.info("accept failed")
        customerLoginUseCase.logout()
        acceptFailedEvent.setEvent(Unit)
    }

    fun acceptPolicy() {
        viewModelScope.launch(Dispatchers.IO) {
            val cachedPolicy = policy.value
            if (cachedPolicy == null) {
                onAcceptFailed()
                return@launch
            }
            val language = resources.configuration.locales[0].language
            val success = policyUseCase.acceptPolicy(cachedPolicy, language)

            // Only true counts as success; any other result leads to logout and acceptFailed.
            if (success == true) {
                dialogVisibility.setEvent(true)
            } else {
                onAcceptFailed()
            }
        }
    }

    private val acceptClickedEvent = LiveEvent<Unit>()
    val acceptClicked: LiveData<Event<Unit>>
        get() = acceptClickedEvent

    private val declineClickedEvent = LiveEvent<Unit>()
    val declineClicked: LiveData<Event<Unit>>
        get() = declineClickedEvent

    /**
     * This is declared after acceptPolicy, but the coroutine reads it only when it runs after
     * construction, so declaration order is harmless.
     */
    private val dialogVisibility = LiveEvent<Boolean>()
    val getDialogVisibility: LiveData<Event<Boolean>>
        get() = dialogVisibility


    fun declinePolicy() {
        PolicyLogger.logger.info("policy accept declined")
        viewModelScope.launch(Dispatchers.IO) {
            customerLoginUseCase.logout()
        }
        // This is set right away, without waiting for the logout coroutine to finish.
        dialogVisibility.setEvent(false)
    }

    fun onAcceptClicked(view: View) {
        acceptClickedEvent.setEvent(Unit)
    }

    fun onDeclineClicked(view: View) {
        declineClickedEvent.setEvent(Unit)
    }
}
