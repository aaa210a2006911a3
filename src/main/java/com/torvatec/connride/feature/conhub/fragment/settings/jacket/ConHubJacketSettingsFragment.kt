/*
 * Shows the jacket lighting settings of the device whose MAC address is passed to newInstance, and
 * forwards user edits to ConHubJacketSettingsViewModel. onCreate subscribes to the view model's
 * LiveData before onCreateView assigns the binding, and the lightsOn observer writes into that
 * binding. The colour picker sends the active slot's colour back through setSlotColor. Two
 * horizontal lists show slot indices 0..3 and 4..7. When the view model emits new values, the
 * fragment rebinds the lists, updates the enabled flag and re-selects the picker colour.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.jacket

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.conhub.R
import com.torvatec.cnrd.feature.conhub.binding.ColorPickerBinding
import com.torvatec.cnrd.feature.conhub.binding.ConHubSettingsBinding
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.skydoves.colorpickerview.listeners.ColorListener
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.standalone.KoinComponent

@ExperimentalUnsignedTypes
class ConHubJacketSettingsFragment : TabChildToolbarFragment(), KoinComponent {

    companion object {

        /**
         * The MAC is stored under the same key that the viewModel delegate reads back, so the two
         * strings must stay identical.
         */
        fun newInstance(macAddress: String) = ConHubJacketSettingsFragment().apply {
            arguments = Bundle().apply {
                putString("arg_device_mac", macAddress)
            }
        }
    }

    private lateinit var binding: ColorPickerBinding

    /**
     * The MAC from the arguments becomes the view model's constructor parameter, which chooses the
     * device record it follows.
     */
    private val viewModel: ConHubJacketSettingsViewModel by viewModel {
        parametersOf(arguments?.get("arg_device_mac"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // brightness carries the active slot index, so a change refreshes the enabled flag,
        // rebinds both lists and re-selects that slot's colour in the picker.
        viewModel.brightness.observeWith(this) {
            updateSelectedText()
            notifyAdapters()
            postScrollToSelected()
        }
        viewModel.slotColors.observeWith(this) {
            notifyAdapters()
        }
        // The view model starts with connected set to true, so the fragment only navigates back
        // once a matching record reports a different status.
        viewModel.connected.observeWith(this) {
            if (!it) {
                navigateBack()
            }
        }
        viewModel.lightsOn.observeWith(this) {
            binding.switchItem.checked = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating through this wrapper applies the ConHubSecondary style to the whole layout,
        // and each list row does the same in onCreateViewHolder.
        val contextThemeWrapper = ContextThemeWrapper(context, R.style.ConHubSecondary)
        binding = ColorPickerBinding.inflate(LayoutInflater.from(contextThemeWrapper))

        binding.jacket = viewModel
        binding.colorPickerView.attachBrightnessSlider(binding.brightnessSlideBar)

        // With eight preset colours, scrollRange is 0..3 and slotRange is 4..7, so each list shows
        // four rows.
        binding.secondList.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = ColorSlotAdapter(viewModel, ConHubJacketSettingsViewModel.scrollRange)
        }

        binding.firstList.apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = ColorSlotAdapter(viewModel, ConHubJacketSettingsViewModel.slotRange)
        }
        // Only changes flagged fromUser are forwarded. The colour goes to the active slot index,
        // which setSlotColor ignores outside 4..7.
        binding.colorPickerView.colorListener = ColorListener { color, fromUser ->
            if (fromUser) {
                viewModel.setSlotColor(viewModel.brightness.value, color)
            }
        }
        binding.button.setOnClickListener {
            viewModel.connectionService.startScan()
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // This is checked on each resume rather than observed, so the button reflects the
        // connection state at that moment.
        binding.button.setVisibility(if (viewModel.connectionService.isConnected()) View.VISIBLE else View.GONE)
    }

    private fun notifyAdapters() {
        binding.secondList.adapter?.notifyDataSetChanged()
        binding.firstList.adapter?.notifyDataSetChanged()
    }

    private fun postScrollToSelected() {
        // post defers the selection to the view's message queue instead of running it inside the
        // observer callback.
        binding.colorPickerView.post {
            scrollToSelectedPosition()
        }
    }

    private fun scrollToSelectedPosition() {
        // Despite its name, this holds the colour int stored for the active slot; for example,
        // index 2 with the default colours yields the "#0000ff" preset.
        val position: Int = viewModel.slotColors.value.get(viewModel.brightness.value)
        binding.colorPickerView.selectByHsvColor(position)
    }

    private fun updateSelectedText() {
        // This is true only for indices 4..7: the default index 3 gives false, and index 5 gives
        // true.
        binding.enabled = viewModel.isSlotActive(viewModel.brightness.value)
    }

    /**
     * Maps row positions onto a slice of slot indices. Every row binds the same view model and
     * differs only by settingIndex.
     */
    private class ColorSlotAdapter(
        private val viewModel: ConHubJacketSettingsViewModel,
        private val range: IntRange
    ) : RecyclerView.Adapter<ColorSlotAdapter.SlotViewHolder>() {

        private class SlotViewHolder(val binding: ConHubSettingsBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onBindViewHolder(holder: SlotViewHolder, position: Int) {
            /**
             * Offsets by the range start: in the slotRange list, position 1 binds index 5, and in
             * the scrollRange list it binds index 1.
             */
            holder.binding.settingIndex = range.first + position
            holder.binding.jacket = viewModel
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotViewHolder {
            val contextThemeWrapper = ContextThemeWrapper(parent.context, R.style.ConHubSecondary)
            val binding = ConHubSettingsBinding.inflate(
                LayoutInflater.from(contextThemeWrapper),
                parent,
                false
            )
            return SlotViewHolder(binding)
        }

        /**
         * Gives 4 for either list while there are eight preset colours.
         */
        override fun getItemCount(): Int = range.count()
    }
}
