/*
 * Shows a screen where the user edits a saved place's title and saves it through the place DAO.
 * onCreateView inflates the layout with a themed inflater, loads the place by the id passed in the
 * arguments on a background coroutine, and wires the listeners. While the title field has focus, a
 * text watcher re-checks the trimmed name with isNewNameValid and enables or disables the save
 * button. Losing focus detaches the watcher and hides the keyboard. The place field is set only by
 * the load coroutine, so saving relies on that load having finished first.
 */
package com.torvatec.connride.ui.more.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.torvatec.connride.LayoutIds
import com.torvatec.connride.StyleRes
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.databinding.EditFavoriteBinding
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.utils.KeyboardUtils

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.java.standalone.KoinJavaComponent

// Lets the user rename a favorite place.
class EditFavoriteFragment : TabChildToolbarFragment() {
    companion object Factory {
        /**
         * Stores the id under "editPlaceId", the key onCreateView reads back; with any other key,
         * getLong would return 0.
         */
        fun newInstance(placeId: Long): EditFavoriteFragment {
            val bundle = Bundle()
            bundle.putLong("editPlaceId", placeId)
            val fragment = EditFavoriteFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val placeDao: PlaceDao by KoinJavaComponent.inject(PlaceDao::class.java)
    private lateinit var binding: EditFavoriteBinding
    private lateinit var place: Place

    /**
     * Runs on the background dispatcher and returns whether the trimmed name may be saved. For
     * example, an untitled place accepts "Home" at once. A titled place accepts "Home" only if
     * findPlace returns null for a candidate built from that title and the place's coordinates.
     */
    private suspend fun isNewNameValid(newName: String, place: Place?): Boolean {
        return withContext(CoroutineDispatchers.Background) {
            when {
                // Invalid state, do not proceed!
                place == null -> false
                // User has removed the name. Disable saving if the place has no coordinates,
                // enable if it has coordinates.
                newName == "" -> place.hasCoordinates()
                // Otherwise ensure that such a place title does not yet exist
                // in the database.
                else -> {
                    // Utility object for checking whether the new name will be valid
                    val newPlace = Place(title = newName, latitude = place.latitude, longitude = place.longitude)
                    // A place without a title accepts any new name.
                    if (place.title == null) {
                        true
                    } else {
                        PlaceFactory.getInstance().findPlace(newPlace) == null
                    }
                }
            }
        }
    }

    /**
     * The watcher is attached only while the field has focus, so validation runs only for edits
     * made while editing. The remove button is hidden during editing and shown again when focus is
     * lost.
     */
    private fun onFocusChanged(watcher: TextWatcher, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            binding.editFavoriteRemove.visibility = View.INVISIBLE
            binding.editFavoriteTitle.addTextChangedListener(watcher)
        } else {
            binding.editFavoriteTitle.removeTextChangedListener(watcher)
            binding.editFavoriteRemove.visibility = View.VISIBLE
            KeyboardUtils.hideKeyboard(view)
        }
    }

    /**
     * Makes the title field focusable and focuses it with the cursor at the end of the text.
     * Gaining focus fires onFocusChanged, which attaches the watcher; the keyboard then opens for
     * the focused view.
     */
    private fun focusNameInput(view: View) {
        binding.editFavoriteTitle.apply {
            isFocusableInTouchMode = true
            requestFocus()
            setSelection(text.length)
            activity?.currentFocus?.let { focusView ->
                KeyboardUtils.showKeyboard(focusView)
            }
        }
    }

    private fun onSaveClicked(view: View) {
        // The title is read and trimmed on the calling thread before the coroutine starts, so the
        // saved value is the text shown at the moment of the click.
        val trimmedTitle = binding.editFavoriteTitle.text.toString().trim()
        launch(CoroutineDispatchers.Background) {
            if (isNewNameValid(trimmedTitle, place)) {
                // If validation fails, nothing is written; navigation below does not wait for this
                // write to finish.
                placeDao.updatePlace(place.copy(title = trimmedTitle))
            }
        }
        // Hide the virtual keyboard
        activity?.currentFocus?.let { focusView ->
            KeyboardUtils.hideKeyboard(focusView)
        }
        navigateBack()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflate with the fragment's own theme
        val theme = ContextThemeWrapper(requireContext(), StyleRes.themeRes)
        val localInflater = LayoutInflater.from(theme)
        binding = DataBindingUtil.inflate(localInflater, LayoutIds.editFavoriteFragment, container, false)
        binding.setFragment(this)
        // Save stays disabled until the watcher reports a valid name.
        binding.edittextFavoriteDelete.isEnabled = false

        val placeId = requireArguments().getLong("editPlaceId")
        launch(CoroutineDispatchers.Background) {
            // A missing row falls back to a default Place. binding.place is the value the watcher
            // validates against.
            place = placeDao.getPlace(placeId) ?: Place()
            binding.place = place
        }

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(text: Editable) {
                // The check runs on the background dispatcher, and its result is applied to the
                // button in the launching coroutine's context.
                launch {
                    binding.edittextFavoriteDelete.isEnabled = withContext(CoroutineDispatchers.Background) {
                        val newName = text.toString().trim()
                        isNewNameValid(newName, binding.place)
                    }
                }

            }
        }

        binding.editFavoriteTitle.apply { setOnFocusChangeListener { view, hasFocus -> onFocusChanged(watcher, view, hasFocus) } }
        binding.editFavoriteRemove.setOnClickListener(::focusNameInput)
        binding.edittextFavoriteDelete.setOnClickListener(::onSaveClicked)
        return binding.root
    }

    /**
     * Hides the keyboard before navigating back and returns true to mark the press as handled.
     */
    override fun onHomeButtonPressed(): Boolean {
        // ensure that the keyboard has been hidden when onNavigateUp returns
        activity?.currentFocus?.let { focusView ->
            KeyboardUtils.hideKeyboard(focusView)
        }
        navigateBack()
        return true
    }
}
