/*
 * Shows a map settings screen whose options write the user's choices into the view model, and
 * turns messages from the model into an OK popup. onCreateView binds the view model to this
 * fragment before inflating the layout. It then gives the binding the fragment, the checked-change
 * listener and the view model. When an option becomes checked, onCheckedChanged maps its button to
 * one view model setter. Messages come back from the model through accept and are shown with
 * showPopup.
 */
package com.torvatec.connride.ui.more

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.torvatec.connride.StringResources
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.MapSettingsBinding
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.navigation.view.MapFragment.CameraMode
import com.torvatec.connride.navigation.view.MapFragment.MapScheme
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.viewmodel.MapSettingsViewModel
import com.torvatec.connride.ui.viewmodel.ModelChangeListener
import org.koin.android.viewmodel.ext.android.viewModel

class MapSettingsFragment : TabChildToolbarFragment(), CompoundButton.OnCheckedChangeListener, ModelChangeListener {

    private val viewModel: MapSettingsViewModel by viewModel()

    private lateinit var binding: MapSettingsBinding

    /**
     * The popup is shown only while the fragment has an activity; if activity is null, the message
     * is dropped without any notice.
     */
    private fun showPopup(message: String) {
        val popup = PopupDialogFragment()
        popup.setMessage(message)
        popup.addButton(getString(StringResources.SID_CE_CR_APP_OK_UPPERCASE), false)
        activity?.let {
            popup.show(it.supportFragmentManager, popup.tag)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This fragment is passed for both parameters of bind; because it implements
        // ModelChangeListener, accept is where the model's messages arrive.
        viewModel.bind(this, this)

        // Inflating through a ContextThemeWrapper applies StyleRes.themeRes to the inflated views
        // on top of the host context's theme.
        binding = MapSettingsBinding.inflate(
            LayoutInflater.from(ContextThemeWrapper(requireContext(), StyleRes.themeRes)),
            container,
            false
        )

        // Using viewLifecycleOwner rather than the fragment ties observation in the layout to the
        // view, which can be destroyed and recreated while the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setCheckedChangeListener(this)
        binding.setFragment(this)
        binding.setViewModel(viewModel)

        return binding.root
    }

    /**
     * requireContext throws if the fragment is detached, so a message that arrives after
     * detachment fails here instead of being shown.
     */
    override fun accept(message: StringResource) {
        showPopup(message.resolve(requireContext()))
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Unchecked events are ignored, so switching options calls a setter only for the option
        // that became selected, not for the one that was cleared.
        if (isChecked) {
            // Each branch compares the event's button with one option's button; a button that
            // matches none does nothing. For example, checking cameraHeadingUpOption calls
            // setCameraMode(FOLLOW_POSITION_2D_HEADING_UP).
            when (buttonView) {
                binding.nightModeOnOption.button -> viewModel.setNightMode(true)
                binding.nightModeOffOption.button -> viewModel.setNightMode(false)
                binding.orientationAutoOption.button -> viewModel.setScreenOrientation(IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_AUTO)
                binding.orientationLandscapeOption.button -> viewModel.setScreenOrientation(IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_LANDSCAPE)
                binding.orientationPortraitOption.button -> viewModel.setScreenOrientation(IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_PORTRAIT)
                binding.mapSchemeDefaultOption.button -> viewModel.setMapScheme(MapScheme.MAP_SCHEME_DEFAULT)
                binding.mapSchemeDayOption.button -> viewModel.setMapScheme(MapScheme.MAP_SCHEME_DAY)
                binding.mapSchemeNightOption.button -> viewModel.setMapScheme(MapScheme.MAP_SCHEME_NIGHT)
                binding.cameraNorthUpOption.button -> viewModel.setCameraMode(CameraMode.FOLLOW_POSITION_2D_NORTH_UP)
                binding.cameraHeadingUpOption.button -> viewModel.setCameraMode(CameraMode.FOLLOW_POSITION_2D_HEADING_UP)
                binding.camera3dOption.button -> viewModel.setCameraMode(CameraMode.FOLLOW_POSITION_3D)
            }
        }
    }
}
