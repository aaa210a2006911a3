/*
 * Shows a developer screen for a communication headset: it inflates a data-bound layout, then
 * wires observers on the activity-scoped view model to drive the battery text, volume sliders, FM
 * radio, music player, mesh channel, intercom device list and music sharing invites. Data flows
 * from view model LiveData into the views, and user actions (slider moves, button taps,
 * push-to-talk touches, drag reordering, dialog buttons) call back into the same view model.
 * onCreateView must run before onViewCreated, which installs the intercom list adapter before any
 * observer that casts it is registered. Dialog references are kept in fields so later observer
 * updates can close them.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.comheadset.ui.developer.views.MusicPlayerView
import com.torvatec.connride.feature.comheadset.ui.developer.views.RadioView
import com.torvatec.connride.lib.comheadset.constants.status.AudioSourceStatus
import com.torvatec.connride.lib.comheadset.constants.status.RadioStatus
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties.FmRadio
import org.koin.android.viewmodel.ext.android.sharedViewModel
import java.util.logging.Logger

class ComHeadsetDeveloperSettingsFragment : BaseTabFragment(), View.OnTouchListener {

    private val LOGGER = Logger.getLogger("ComSettingsFragment")
    /**
     * Scoped to the hosting activity, so any other fragment of the same activity that requests it
     * this way gets the same instance and state.
     */
    private val viewModel: ComSettingsViewModel by sharedViewModel()
    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: ComHeadsetSettingsFragmentBinding
    /**
     * Held so the meshChannel observer can close the picker once a channel value arrives; replaced
     * on each showChannelsDialog call.
     */
    private var channelSelectionDialog: AlertDialog? = null
    private var intercomDeviceSelectionDialog: AlertDialog? = null
    /**
     * Held so the invitation observer can dismiss it when the invitation flag turns false.
     */
    private var musicSharingInviteDialog: AlertDialog? = null

    /**
     * Scales the raw integer frequency from the headset into the decimal value shown, e.g. 9870
     * becomes about 98.7 before being turned into text.
     */
    private val RADIO_FREQUENCY_CONVERTER_TO_DECIMAL: Float = 0.01F

    /**
     * Registers observers tied to viewLifecycleOwner, so they stop when the view is destroyed and
     * are added anew for each new view; called from onViewCreated after the intercom adapter
     * exists.
     */
    private fun initComHeadSetListeners() {
        //  Handle the battery status
        viewModel.comHeadsetBleModelProperties.observe(viewLifecycleOwner) {
            binding.comheadsetBatteryStatus.text =
                "${it.batteryLevel} % Talk time : ${it.talkTime}"

            // The slider block runs only while the phone slider has no adapter, so sliders are
            // built once and later emissions only refresh battery, radio and music; if the phone
            // maximum is 0 that slider never gets an adapter and the block runs again on each
            // emission.
            if (!binding.volumePhoneSlider.hasAdapter()) {
                // A zero maximum hides the slider, which also keeps the percentage below from
                // dividing by zero.
                if (viewModel.maxVolumeLevels.phone != 0) {
                    binding.volumePhoneSliderContainer.visibility =
                        View.VISIBLE
                    // The slider works in percent with integer division: a level of 7 with maximum
                    // 15 starts at 7*100/15 = 46, and a slider value of 46 writes back 15*46/100 =
                    // 6. Each callback copies the current levels and replaces only the phone
                    // field.
                    binding.volumePhoneSlider.setAdapter(
                        VolumeSlidingBarAdapter(
                            viewModel.volumeLevels.phone * 100 / viewModel.maxVolumeLevels.phone
                        ) { h ->
                            viewModel.setVolume(
                                viewModel.volumeLevels.copy(
                                    phone = viewModel.maxVolumeLevels.phone * h.toInt() / 100
                                )
                            )
                        }
                    )
                } else {
                    binding.volumePhoneSliderContainer.visibility =
                        View.GONE
                }

                // Music, FM radio, intercom, mix, aux and ambient follow the same pattern as
                // phone, each changing only its own field in the copied levels.
                if (viewModel.maxVolumeLevels.music != 0) {
                    binding.volumeMusicSliderContainer.visibility =
                        View.VISIBLE
                    binding.volumeMusicSlider.setAdapter(
                        VolumeSlidingBarAdapter(
                            viewModel.volumeLevels.music * 100 / viewModel.maxVolumeLevels.music
                        ) { h ->
                            viewModel.setVolume(
                                viewModel.volumeLevels.copy(
                                    music = viewModel.maxVolumeLevels.music * h.toInt() / 100
                                )
                            )
                        }
                    )
                } else {
                    binding.volumeMusicSliderContainer.visibility =
                        View.GONE
                }

                if (viewModel.maxVolumeLevels.fmRadio != 0) {
                    binding.volumeFmradioSliderContainer.visibility =
                        View.VISIBLE
                    binding.volumeFmradioSlider.setAdapter(
                        VolumeSlidingBarAdapter(
                            viewModel.volumeLevels.fmRadio * 100 / viewModel.maxVolumeLevels.fmRadio
                        ) { h ->
                            viewModel.setVolume(
                                viewModel.volumeLevels.copy(
                                    fmRadio = viewModel.maxVolumeLevels.fmRadio * h.toInt() / 100
                                )
                            )
                        }
                    )
                } else {
                    binding.volumeFmradioSliderContainer.visibility =
                        View.GONE
                }

                if (viewModel.maxVolumeLevels.intercom != 0) {
                    binding.volumeIntercomSliderContainer.visibility =
                        View.VISIBLE
                    binding.volumeIntercomSlider.setAdapter(
                        VolumeSlidingBarAdapter(
                            viewModel.volumeLevels.intercom * 100 / viewModel.maxVolumeLevels.intercom
                        ) { h ->
                            viewModel.setVolume(
                                viewModel.volumeLevels.copy(
                                    intercom = viewModel.maxVolumeLevels.intercom * h.toInt() / 100
                                )
                            )
                        }
                    )
                } else {
                    binding.volumeIntercomSliderContainer.visibility =
                        View.GONE
                }

                if (viewModel.maxVolumeLevels.mix != 0) {
                    binding.volumeMixSliderContainer.visibility = View.VISIBLE
                    binding.volumeMixSlider.setAdapter(
                        VolumeSlidingBarAdapter(
                            viewModel.volumeLevels.mix * 100 / viewModel.maxVolumeLevels.mix
                        ) { h ->
                            viewModel.setVolume(
                                viewModel.volumeLevels.copy(mix = viewModel.maxVolumeLevels.mix * h.toInt() / 100)
                            )
                        }
                    )
                } else {
                    binding.volumeMixSliderContainer.visibility = View.GONE
                }

                if (viewModel.maxVolumeLevels.aux != 0) {
                    binding.volumeAuxSliderContainer.visibility = View.VISIBLE
                    binding.volumeAuxSlider.setAdapter(
                        VolumeSlidingBarAdapter(
                            viewModel.volumeLevels.aux * 100 / viewModel.maxVolumeLevels.aux
                        ) { h ->
                            viewModel.setVolume(
                                viewModel.volumeLevels.copy(
                                    aux = viewModel.maxVolumeLevels.aux * h.toInt() / 100
                                )
                            )
                        }
                    )
                } else {
                    binding.volumeAuxSliderContainer.visibility = View.GONE
                }

                if (viewModel.maxVolumeLevels.ambient != 0) {
                    binding.volumeAmbientSliderContainer.visibility = View.VISIBLE
                    binding.volumeAmbientSlider.setAdapter(
                        VolumeSlidingBarAdapter(
                            viewModel.volumeLevels.ambient * 100 / viewModel.maxVolumeLevels.ambient
                        ) { h ->
                            viewModel.setVolume(
                                viewModel.volumeLevels.copy(
                                    ambient = viewModel.maxVolumeLevels.ambient * h.toInt() / 100
                                )
                            )
                        }
                    )
                } else {
                    binding.volumeAmbientSliderContainer.visibility = View.GONE
                }
            }

            // These run on every emission, unlike the slider setup above.
            setupRadioComponent(it.fmRadio)
            setupMusicPlayerComponent(it.musicPlayer?.audioSourceStatus)
        }

        //Handle Channel operations
        binding.meshChannel.button.setOnClickListener {
            showChannelsDialog()
        }

        // True opens a new invite dialog naming the sender; false closes the one currently held,
        // if any.
        viewModel.isMusicInvitationReceived.observe(viewLifecycleOwner) { isMusicInvitationReceived ->
            if (isMusicInvitationReceived) {
                musicSharingInviteDialog?.dismiss()
                showMusicSharingInviteDialog(
                    viewModel.musicSharingInvitationUserName
                )
            } else {
                musicSharingInviteDialog?.dismiss()
            }
        }

        // Any emitted channel value closes the picker if it was shown.
        viewModel.meshChannel.observe(viewLifecycleOwner) {
            channelSelectionDialog?.dismiss()
        }

        viewModel.intercomDeviceList.observe(viewLifecycleOwner) {
            // The cast relies on onViewCreated having set an IntercomDevicesAdapter before this
            // observer is registered.
            val adapter =
                binding.intercomView.intercomDevicesRecyclerview.adapter as IntercomDevicesAdapter
            adapter.updateIntercomDevices(it)
        }
        viewModel.intercomScannedDeviceList.observe(viewLifecycleOwner) {
            intercomDeviceSelectionDialog?.let { dialog ->
                if (dialog.isShowing) {

                }
            }
        }

        // Each true emission pushes a new scan screen as a child fragment; false does nothing
        // here.
        viewModel.isScanningIntercom.observe(viewLifecycleOwner) { isScanning ->
            if (isScanning) {
                val fragment = ComIntercomScanFragment()
                pushChildFragment(fragment)
            }
        }

        // A null bitmap leaves the previous image in place.
        viewModel.qrCodeBitmap.observe(viewLifecycleOwner) { bitmap ->
            bitmap?.let {
                binding.intercomView.generatedQrCode.setImageBitmap(it)
            }
        }
    }

    /**
     * Wires button listeners and the connection observer; called after initComHeadSetListeners in
     * onViewCreated.
     */
    private fun setListeners() {

        binding.polledStatusCommandsButton.setOnClickListener {
            val fragment = PolledStatusCommandsFragment()
            pushChildFragment(fragment)
        }

        setListenersForRadioandMusicPlayer()

        // The fragment itself is the touch listener, so press and release drive the mesh mute
        // state through onTouch.
        binding.buttonMeshPushToTalk.setOnTouchListener(this)

        // Whenever the connection observable emits true the view model is reset; false is ignored.
        viewModel.comConnectionObservable.observe(viewLifecycleOwner) {
            if(it) {
                viewModel.reset()
            }
        }
    }

    private fun setListenersForRadioandMusicPlayer() {

        // The view reports whether the radio is currently off, so true starts it and false stops
        // it.
        binding.viewRadio.onClick(object : RadioView.RadioViewCallback {
            override fun onPowerClick(isRadioOffStatus: Boolean) {
                if (isRadioOffStatus) {
                    viewModel.startFMRadio()
                } else {
                    viewModel.stopFMRadio()
                }
            }

            override fun onNextClick() {
                viewModel.seekForwardFMRadio()
            }

            override fun onPreviousClick() {
                viewModel.seekBackwardFMRadio()
            }

        })

        binding.viewMusicPlayer.onClick(object : MusicPlayerView.MusicPlayerViewCallback {

            // Opposite sense to the radio: the flag says the player is on, so true stops playback
            // and false starts it.
            override fun onPowerClick(isMusicPlayerON: Boolean) {
                if (isMusicPlayerON) {
                    viewModel.stopMusic()
                } else {
                    viewModel.playMusic()
                }
            }

            override fun onNextClick() {
                viewModel.changeMusicForward()
            }

            override fun onPreviousClick() {
                viewModel.changeMusicBackward()
            }

        })
    }

    private fun setupMusicPlayerComponent(audioSourceMusicStatus: AudioSourceStatus?) {
        // A null status counts as not on.
        binding.viewMusicPlayer.isMusicPlayerON = audioSourceMusicStatus == AudioSourceStatus.ON
    }

    /**
     * If fmRadio is null the frequency text keeps its last value and setRadioOff(false) is called,
     * since null never equals OFF.
     */
    private fun setupRadioComponent(fmRadio: FmRadio?) {
        //update FM radio frequency
        binding.viewRadio.let { viewRadio ->
            fmRadio?.frequency
                ?.let { viewRadio?.radioFrequency = (it * RADIO_FREQUENCY_CONVERTER_TO_DECIMAL).toString() }
            //update radio status
            viewRadio.isRadioOff = fmRadio?.radioStatus == RadioStatus.OFF
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ComHeadsetSettingsFragmentBinding.inflate(inflater, container, false)
        // Needed so LiveData used in the layout's binding expressions updates the views.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    /**
     * Returns true to consume every event so the button receives the whole gesture: press unmutes
     * the mesh intercom, release or cancel mutes it, and other actions change nothing.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> viewModel.unMuteModeMeshIntercom()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewModel.muteMeshIntercom()
        }
        return true
    }

    @SuppressLint("HardwareIds")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the local adapter address only when BLUETOOTH_CONNECT is granted; otherwise the
        // field shows an empty string.
        binding.bdAddress.text = if (PermissionsUtil.isPermissionStringGranted(Manifest.permission.BLUETOOTH_CONNECT))
            WelviTixApplication.getInstance().bluetoothAdapter?.address else
            ""

        // Set up RecyclerView and ItemTouchHelper
        binding.intercomView.intercomDevicesRecyclerview.layoutManager =
            LinearLayoutManager(context)
        // Must be set before initComHeadSetListeners, whose device-list observer casts this
        // adapter.
        binding.intercomView.intercomDevicesRecyclerview.adapter = IntercomDevicesAdapter(viewModel)

        // First access here creates the lazy helper below.
        itemTouchHelper.attachToRecyclerView(binding.intercomView.intercomDevicesRecyclerview)

        initComHeadSetListeners()

        setListeners()
    }

    /**
     * Allows vertical drag reordering only; the swipe flags are 0, so the helper never starts a
     * swipe and onSwiped is not reached.
     */
    private val itemTouchHelper by lazy {
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val adapter = recyclerView.adapter as IntercomDevicesAdapter
                // Positions are taken within this adapter at the moment of the move; the helper
                // calls onMove again each time the dragged row passes a neighbour, so moveItem
                // shifts one step at a time.
                val fromPos = viewHolder.absoluteAdapterPosition
                val toPos = target.absoluteAdapterPosition
                // moveItem notifies the move itself
                adapter.moveItem(fromPos, toPos)
                // Returning true tells the helper the move was applied.
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Not implementing swipe in this case
            }

            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                super.clearView(recyclerView, viewHolder)
                // Restores full opacity when the drag ends or is cancelled, undoing the dim set in
                // onSelectedChanged.
                viewHolder.itemView?.alpha = 1.0f
            }

            override fun onSelectedChanged(
                viewHolder: RecyclerView.ViewHolder?,
                actionState: Int
            ) {
                super.onSelectedChanged(viewHolder, actionState)
                // Dims the dragged row to half opacity while it is held.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    viewHolder.itemView?.alpha = 0.5f
                }
            }
        })
    }

    /**
     * Builds a new dialog on every call, binding the channel layout to the shared view model; the
     * stored reference lets the meshChannel observer dismiss it.
     */
    fun showChannelsDialog() {
        val mDialogView = ComheadsetChannelsDialogDevFragmentBinding.inflate(layoutInflater)
        mDialogView.viewModel = viewModel
        channelSelectionDialog = AlertDialog.Builder(requireContext())
            .setView(mDialogView.root).setTitle("Select channel")
            .setNegativeButton(
                "Cancel"
            ) { dialog, which ->
                dialog.dismiss()
            }
            .create().also {
                it?.show()
            }
    }

    /**
     * Both buttons report the choice to the view model before closing; the invitation observer
     * also closes the dialog when the flag goes false.
     */
    fun showMusicSharingInviteDialog(musicSharingInvitationUserName: String) {
        musicSharingInviteDialog = AlertDialog.Builder(requireContext())
            .setTitle("Do you wish to accept incoming music sharing from $musicSharingInvitationUserName?")
            .setNegativeButton(
                "Reject"
            ) { dialog, which ->
                viewModel.rejectInvitationOfMusicSharing()
                dialog.dismiss()
            }
            .setPositiveButton(
                "Accept"
            ) { dialog, which ->
                viewModel.acceptInvitationOfMusicSharing()
                dialog.dismiss()
            }
            .create().also {
                it?.show()
            }
    }
}
