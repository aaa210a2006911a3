/*
 * Shows a country spinner and a language spinner, each headed by a blank hint entry, and keeps
 * them in step with the selections held in the injected view model. A pick in a spinner goes to
 * the view model, and the view model's selected country and selected language are written back to
 * the spinners by position. When the view model emits a navigation event, its URL opens in a
 * pushed WebViewFragment, which gets the onboarding flag and base fragment name from this
 * fragment's arguments. A successful result for the web view request code navigates back.
 */
package com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import com.torvatec.connride.feature.dirc.R
import com.torvatec.connride.feature.dirc.databinding.CustomerMarketPickerFragmentBinding
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import org.koin.android.ext.android.inject

class CustomerMarketPickerFragment : TabChildToolbarFragment() {

    private lateinit var binding: CustomerMarketPickerFragmentBinding

    private val viewModel: CustomerMarketPickerViewModel  by inject()

    companion object Factory {
        // onActivityResult compares against this code before it navigates back.
        private const val REQUEST_CODE_WEBVIEW = 10963
        private const val KEY_ORIGIN_IS_ONBOARDING = "CustomerMarketPickerFragment.originIsOnboarding"
        private const val KEY_BASEFRAGMENT_NAME = "CustomerMarketPickerFragment.baseFragmentName"

        // Both values go into the arguments bundle. onCreateView reads them for the binding and
        // passes them on to the pushed WebViewFragment.
        fun newInstance(originIsOnboarding: Boolean, baseFragmentName: String?) =
                CustomerMarketPickerFragment().apply {
                    arguments = bundleOf(
                            KEY_ORIGIN_IS_ONBOARDING to originIsOnboarding,
                            KEY_BASEFRAGMENT_NAME to baseFragmentName
                    )
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreate(savedInstanceState)
        binding = CustomerMarketPickerFragmentBinding.inflate(
                LayoutInflater.from(ContextThemeWrapper(context, R.style.DircTheme)),
                container,
                false
        ).apply {
            // The binding needs a lifecycle owner so that layout expressions on LiveData update.
            lifecycleOwner = this@CustomerMarketPickerFragment
            viewModel = this@CustomerMarketPickerFragment.viewModel
            // If there are no arguments, the screen is treated as not coming from onboarding.
            isOnboarding = arguments?.getBoolean(KEY_ORIGIN_IS_ONBOARDING) ?: false
        }

        setupCountrySpinner()

        viewModel.navigationEvent.observe(viewLifecycleOwner) {
            // The pushed WebViewFragment is given the event's URL.
            it.content?.let {
                pushChild(
                        WebViewFragment.newInstance(
                                it,
                                getString(R.string.title_customer_login),
                                R.menu.customer_login,
                                arguments?.getBoolean(KEY_ORIGIN_IS_ONBOARDING),
                                arguments?.getString(KEY_BASEFRAGMENT_NAME)
                        )
                )
            }
        }

        viewModel.selectedCountry.observe(viewLifecycleOwner) {
            // The +1 skips the hint at spinner position 0. If the code is not in the map, indexOf
            // gives -1 and the hint is shown. Example: if the code is the third value, position 3
            // is selected.
            val position = viewModel.countries.values.indexOf(it) + 1
            // Setting the position only when it differs keeps the listener from sending the same
            // country back to the view model.
            if (binding.countryPicker.selectedItemPosition != position) {
                binding.countryPicker.setSelection(position, false)
            }
        }

        viewModel.selectedLanguage.observe(viewLifecycleOwner) {
            it?.let { syncLanguageSelection(it) }
        }

        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_WEBVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                navigateBack()
            }
        }
    }

    private fun setupCountrySpinner() {
        // The keys are the entries shown in the spinner. The blank entry inserted at index 0 keeps
        // the list index equal to the spinner position, so list[position] reads the picked key.
        val list = viewModel.countries.keys.toMutableList()
        list.add(0, "")
        val countryAdapter = HintSpinnerAdapter(requireContext(), R.layout.spinner_item, list)
        binding.countryPicker.adapter = countryAdapter
        binding.countryPicker.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Picking the blank hint entry leaves the view model unchanged.
                if (position == 0) { // hint item selected
                    return
                }
                viewModel.selectCountry(list[position])
            }
        }
        countryAdapter.notifyDataSetChanged()

        viewModel.languages.observe(viewLifecycleOwner) {
            // If more than one language exists, a hint entry and a listener are added. If there is
            // exactly one, it is shown with no hint and no listener. If the map is empty, the
            // previous adapter stays in place.
            val languageList = it.keys.toMutableList()
            when {
                languageList.size > 1 -> {
                    languageList.add(0, "")
                    val languageAdapter = HintSpinnerAdapter(requireContext(), R.layout.spinner_item, languageList)
                    binding.languagePicker.adapter = languageAdapter
                    binding.languagePicker.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            if (position == 0) { // hint item selected
                                return
                            }
                            viewModel.selectLanguage(languageList[position])
                        }
                    }
                    countryAdapter.notifyDataSetChanged()
                    // The new adapter starts at position 0, so the language already selected in
                    // the view model is applied again.
                    viewModel.selectedLanguage.value?.let { syncLanguageSelection(it) }
                }
                languageList.size == 1 -> {
                    val languageAdapter = ArrayAdapter(requireContext(), R.layout.spinner_item, languageList)
                    binding.languagePicker.adapter = languageAdapter
                }
            }
        }
    }

    /**
     * This only runs when there is more than one language, because only that adapter has the hint
     * offset of one.
     */
    private fun syncLanguageSelection(languageCode: String) {
        viewModel.languages.value?.let {
            if (it.size > 1) {
                val position = it.values.indexOf(languageCode) + 1
                if (binding.languagePicker.selectedItemPosition != position) {
                    binding.languagePicker.setSelection(position, false)
                }
            }
        }
    }
}
