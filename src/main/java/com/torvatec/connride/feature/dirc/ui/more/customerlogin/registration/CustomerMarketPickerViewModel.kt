/*
 * Holds the country and language chosen for registration and builds the registration URL from
 * them. The country map is read from the factory once. Choosing a country stores its code in
 * selectedCountry, and the language map for that country is derived from it. Through the mediator,
 * each new language map sets selectedLanguage to the device language or to the first entry.
 * canContinue turns true once a country code and a language are both present, and
 * requestRegistration emits the URL as a navigation event.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LiveEvent
import androidx.lifecycle.Event
import com.torvatec.connride.feature.dirc.domain.LoginUrlFactory
import com.torvatec.connride.feature.dirc.d0.MarketVariant as CountryVariant
import com.torvatec.connride.livedata.map
import java.util.Locale
import java.util.SortedMap

internal class CustomerMarketPickerViewModel(
        private val customerLoginMarketUseCase: LoginUrlFactory
) : ViewModel() {

    private val countryMarkets: HashMap<String, CountryVariant> = customerLoginMarketUseCase.getVariants()
    /**
     * Keys are the entries shown in the spinner and values are country codes, which are compared
     * with Locale.country.
     */
    val countries: SortedMap<String, String> = customerLoginMarketUseCase.getCountryNames()

    val selectedCountry: MutableLiveData<String> = MutableLiveData()
    val languages: LiveData<SortedMap<String, String>> = selectedCountry.map { countryCode ->
        customerLoginMarketUseCase.getLanguageNames(countryMarkets.filterValues { it.countryCode == countryCode })
    }
    val selectedLanguage: MediatorLiveData<String?> = MediatorLiveData()
    val canContinue = ObservableField(false)

    /**
     * This block must stay below the properties it uses, because property initializers and init
     * blocks run in the order they are written.
     */
    init {
        selectDefaultCountry()
        selectedLanguage.addSource(languages) { langs -> updateLanguages(langs) }
    }

    private val navigationEventSource = LiveEvent<String>()
    val navigationEvent: LiveData<Event<String>>
        get() = navigationEventSource

    private fun buildRegistrationUrl(): String? {
        val countryCode = selectedCountry.value
        val languageCode = selectedLanguage.value
        return if (countryCode != null && languageCode != null) {
            customerLoginMarketUseCase.buildUrl("register", countryCode, languageCode, "code")
        } else {
            null
        }
    }

    private fun selectDefaultCountry() {
        val locale = Locale.getDefault()
        // Example: for a locale of de-AT, the first sorted key whose code is "AT" is chosen. If no
        // key matches, firstKey is used, and it throws when the map is empty.
        val languageCode = locale.country

        val defaultCountries = countries.filter {
            it.value == languageCode
        }.keys.distinct()
        selectCountry(if (defaultCountries.isNotEmpty()) {
            defaultCountries[0]
        } else {
            countries.firstKey()
        })
    }

    /**
     * Example: for a device language of "en" and a map of {"Deutsch"→"de", "English"→"en"}, the
     * result is "en". Without a match it is the first value in sorted order. For an empty map it
     * is null, which sets canContinue to false.
     */
    private fun updateLanguages(value: SortedMap<String, String>) {
        val languageCode = Locale.getDefault().language
        val defaultLanguages = value.filter {
            it.value == languageCode
        }.keys.distinct()
        val languageName = when {
            defaultLanguages.isNotEmpty() -> {
                value[defaultLanguages[0]]
            }
            else -> {
                value.values.firstOrNull()
            }
        }
        selectedLanguage.value = languageName

        canContinue.set(if (languageName != null && selectedCountry.value != null) true else false)
    }

    /**
     * Nothing is emitted until both a country and a language are selected.
     */
    fun requestRegistration() {
        val url = buildRegistrationUrl()
        url?.let(navigationEventSource::setEvent)
    }

    fun selectCountry(key: String) {
        // An unknown key stores null, which sets canContinue to false.
        countries[key].let {
            selectedCountry.value = it
            canContinue.set(if (it != null && languages.value != null) true else false)
        }
    }

    fun selectLanguage(key: String) {
        // If there is no language map yet or the key is unknown, the selected language becomes
        // null.
        languages.value?.get(key).let {
            selectedLanguage.value = it
        }
    }

}
