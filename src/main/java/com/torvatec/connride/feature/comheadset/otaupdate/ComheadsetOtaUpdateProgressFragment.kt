/*
 * Shows a bottom sheet that the user cannot dismiss, reporting headset firmware upload progress.
 * show() adds the sheet only when the current context is a resumed FragmentActivity. onCreateView
 * inflates the binding with a title and zero progress. onViewCreated then observes the view
 * model's progress LiveData and turns each OtaProgress into message text and a bar value through
 * setContent. setContent does nothing until the binding exists, so text pushed before the view is
 * created is dropped.
 */
package com.torvatec.connride.feature.comheadset.otaupdate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.torvatec.connride.AppStyles
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.databinding.ComheadsetOtaUpdateProgressBinding
import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.viewmodel.ext.android.viewModel
import java.util.logging.Logger

internal class ComheadsetOtaUpdateProgressFragment : BottomSheetDialogFragment() {

    private val LOGGER = Logger.getLogger("ComheadsetOtaUpdateProgressFragment")

    /**
     * Obtained lazily through Koin on first access, which happens in onViewCreated.
     */
    private val comHeadsetOtaViewModel: ComheadsetOtaViewModel by viewModel()
    /**
     * Assigned in onCreateView; setContent checks isInitialized before touching it.
     */
    private lateinit var binding: ComheadsetOtaUpdateProgressBinding

    @JvmOverloads
    fun show(context: Context? = WelviTixApplication.getInstance().getCurrentActivity()) {
        if (context is FragmentActivity &&
            context.lifecycle.currentState == Lifecycle.State.RESUMED) {
            show(context.supportFragmentManager, this.tag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and outside taps cannot close the sheet while an update runs.
        isCancelable = false
        setStyle(STYLE_NORMAL, AppStyles.bottomSheetTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ComheadsetOtaUpdateProgressBinding.inflate(inflater, container, false).apply {
            title.text = getString(ComHeadsetResourceIds.string.SID_CE_CR_APP_COM_OTA_FIRMWARE_UPDATE_IN_PROGRESS)
            progressBar.progress = 0
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        comHeadsetOtaViewModel.progress.observe(viewLifecycleOwner) {
            // Example: percent 40, firmware 1 of 2 gives "<uploading text> 1/2 - 40%", with the
            // reboot notice on the next line; percent also sets the bar.
            val content = "${getString(ComHeadsetResourceIds.string.SID_CE_CR_APP_COM_OTA_FIRMWARE_UPLOADING)} ${it.currentFirmwareNumer}/${it.totalFirmware} - ${it.percent}%"
            setContent("$content\n${getString(ComHeadsetResourceIds.string.SID_CE_CR_APP_COM_OTA_FIRMWARE_DEVICE_REBOOT)}", it.percent)
        }
    }

    fun setContent(message: String, progress: Int? = null) {
        // The view may not have been created yet
        if (!::binding.isInitialized) {
            return
        }
        binding.messageText.text = message
        if (progress != null) {
            binding.progressBar.progress = progress
        }
    }
}
