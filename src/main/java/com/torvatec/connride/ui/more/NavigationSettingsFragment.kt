package com.torvatec.connride.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.FragmentNavigationSettingsBinding
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.ui.activity.settings.WindingnessSliderAdapter
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.viewmodel.NavigationSettingsViewModel
import com.torvatec.connride.ui.viewmodel.TrialStatusViewModel
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Fragment showing Navigation Settings such as Voice guidance and "windingness"
 */

class NavigationSettingsFragment : TabChildToolbarFragment() {

    // ViewModel holding the windingness settings to be represented by the slider
    private val viewModel: NavigationSettingsViewModel by viewModel()
    private lateinit var binding: FragmentNavigationSettingsBinding
    private val sharedViewModel: TrialStatusViewModel by inject()

    /**
     * Allows to identify the source of the navigation settings screen opening
     */
    enum class Source {
        MAP,
        SETTINGS
    }

    companion object {
        /**
         * Instantiate NavigationSettingsFragment with passing through a navigation settings screen source
         *
         * @param source The source of the navigation settings screen opening
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(source: Source = Source.SETTINGS): NavigationSettingsFragment {
            val fragment = NavigationSettingsFragment()
            val args = Bundle().apply {
                // Source is an enum, so it can be stored as a Serializable.
                putSerializable(fragmentArgument, source)
            }
            fragment.arguments = args
            return fragment
        }

        /**
         * For this class the key is "NavigationSettingsFragment.source".
         */
        private val fragmentArgument = "${NavigationSettingsFragment::class.java.simpleName}.source"
    }

    private fun initBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = FragmentNavigationSettingsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.handler = this
        binding.viewModel = viewModel
        binding.sharedViewModel = sharedViewModel

        // Assigning adapter for Windingness bar progress
        binding.windingnessBar.setAdapter(
            WindingnessSliderAdapter(viewModel)
        )

        // voiceGuidanceSetting must already hold a value here, or this throws. The phone-call
        // switch is usable only while voice guidance is on.
        val voiceGuidance: Boolean = viewModel.voiceGuidanceSetting.value!!
        binding.audioGuidanceDuringPhoneCallSwitch.switchView.isEnabled = voiceGuidance

        // The slider is interactive only when the tab's current child is MapTabFragmentV2.
        viewModel.sliderEnabled.set(
            tabContainerFragment != null && tabContainerFragment?.currentChild is MapTabFragmentV2
        )

        // Observing when the slider is enabled or disabled
        viewModel.windingnessSliderEnabled.observe(viewLifecycleOwner) { isEnabled ->
            binding.windingnessBar.setInteractionEnabled(isEnabled)
        }

        // Observing on windingness value change to update the slider state
        viewModel.windingness.observe(viewLifecycleOwner) {
            binding.windingnessBar.refresh()
        }

        return binding.root
    }

    fun saveSwitchState(newSwitchState: Boolean) {
        AppSettings.setAudioGuidanceDuringPhoneCallEnabled(newSwitchState)
    }

    /**
     * Turning voice guidance off disables the phone-call switch but keeps its stored value.
     */
    fun onSwitchChanged(newSwitchState: Boolean) {
        binding.audioGuidanceDuringPhoneCallSwitch.switchView.isEnabled = newSwitchState
        AppSettings.setAudioGuidanceEnabled(newSwitchState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments or a value that is not a Source give false, which is the same as
        // SETTINGS.
        val isMap = arguments?.getSerializable(fragmentArgument) as? Source == Source.MAP
        // This is set in onCreate because onCreateView reads it with !!, and onCreate always runs
        // first.
        viewModel.isTurnByTurn.value = isMap
        // Opened from the map, the page reads and writes the route settings that planning uses.
        viewModel.useDefaultSettings.setValue(isMap)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without an attached context, no view is created.
        val ctx = context ?: return null
        viewModel.bind(this, this)

        // Map opening uses the alternate theme; every other source uses the default one.
        val inflateWithSpecificTheme = if (viewModel.isTurnByTurn.value!!) {
            LayoutInflater.from(ContextThemeWrapper(ctx, StyleRes.themeResAlt))
        } else {
            LayoutInflater.from(ContextThemeWrapper(ctx, StyleRes.themeRes))
        }

        return initBinding(inflateWithSpecificTheme, container)
    }
}
