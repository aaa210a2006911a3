/*
 * Shows a trip's photos in a grid and lets the user add photos from the device or open them in an
 * album. The ViewModel belongs to the parent fragment and is created with the trip id that
 * newInstance puts into the arguments, so both fragments work on the same trip. Adding a photo and
 * opening the album both first go through storagePermissionRequest. Photos picked with ImagePicker
 * come back through onActivityResult and are passed to the ViewModel, whose image list decides
 * whether the grid or the empty view is shown.
 */
package com.torvatec.connride.ui.trip.details.photo

import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.EventObserver
import androidx.recyclerview.widget.GridLayoutManager
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.TripDetailsPhotoBinding
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.activity.PopupDialogHelper
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel
import com.torvatec.connride.ui.trip.details.album.ActivityAlbumActivity
import com.torvatec.connride.ui.widget.PhotoGridAdapter
import com.torvatec.connride.utils.ImagePicker
import com.torvatec.connride.utils.PermissionsUtil
import com.torvatec.connride.utils.extensions.android.showPermissionDialog
import com.torvatec.connride.utils.permissions.PermissionRequest
import java.util.logging.Logger
import org.koin.android.viewmodel.ext.android.viewModelByClass
import org.koin.core.parameter.parametersOf

/**
 * Fragment to display a list of [RecordedTrackImage].
 */
class TripDetailsPhotoFragment : Fragment(), PhotoGridAdapter.PhotoActionListener {

    /**
     * Binding for this view
     */
    private lateinit var binding: TripDetailsPhotoBinding

    /** Reference to the ViewModel of this Fragment's parent */
    private val viewModel: TripDetailsViewModel by viewModelByClass(
        clazz = TripDetailsViewModel::class,
        from = { requireParentFragment() },
        parameters = {
            parametersOf(requireNotNull(arguments?.getLong(ARG_TRIP_ID)) { "Missing argument: ARG_TRIP_ID was null" } as Any)
        }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = TripDetailsPhotoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is set up before the layout is bound to the ViewModel.
        setupAdapter()
        setupBinding()

        // Each navigation event from the ViewModel starts the picker, which is gated behind the
        // storage permission.
        viewModel.navigateEvent.observe(viewLifecycleOwner, EventObserver<Unit> { pickImage() })
        // The photos or the empty state follow the trip's images as they load and change.
        viewModel.images.observe(viewLifecycleOwner) { updateEmptyState() }
    }

    override fun onStart() {
        logger.finest("onStart")
        super.onStart()
    }

    override fun onResume() {
        logger.finest("onResume")
        super.onResume()

        // This runs on every resume and passes whether external storage can be read at that
        // moment, so the images are reloaded with the current permission state.
        viewModel.setImagesChanged(AppInfo.hasReadExternalStorage())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // If the fragment is detached, the result is ignored and no image is inserted.
        val context = context ?: return

        // The flag collects results across callback calls, so at most one popup is shown per
        // activity result, however many picked images are not local.
        var nonLocalImagesFound = false

        ImagePicker.handleActivityResult(
            context,
            requestCode,
            resultCode,
            data
        ) { _, image ->
            if (image == null) {
                // A null image marks a pick that could not be resolved to a local image, and that
                // pick is not inserted.
                nonLocalImagesFound = true
            } else {
                viewModel.insertImage(image)
            }
        }

        if (nonLocalImagesFound) {
            PopupDialogHelper.showPopup(context)
        }
    }

    /**
     * Start the [ActivityAlbumActivity] to display a the album for the selected [image].
     */
    private fun startAlbumActivity(image: RecordedTrackImage) {
        // The album only opens once the permission is granted, and only if the fragment still has
        // a context at that point.
        storagePermissionRequest.request(
            fragment = this,
            onGranted = {
                context?.let { context ->
                    ActivityAlbumActivity.start(context, image.trackId, image.id)
                }
            },
            onDenied = { _, permanently -> showPermissionDenied(permanently.not()) }
        )
    }

    // region Permissions

    private val storagePermissionRequest = PermissionRequest(
        PermissionsUtil.Permission.READ_EXTERNAL_STORAGE
    )

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets the request passed to request() run its onGranted or onDenied
        // callback.
        storagePermissionRequest.onRequestPermissionsResult(
            fragment = this,
            requestCode = requestCode,
            permissions = permissions,
            grantResults = grantResults
        )
    }

    private fun showPermissionDenied(permanentlyDenied: Boolean) {
        // When true, a dialog with the denied title and message is shown; when false, the denial
        // is only logged.
        if (permanentlyDenied) {
            logger.warning("Storage permission permanently denied")
            context?.showPermissionDialog(
                StringResources.permissionDeniedTitle,
                StringResources.permissionDeniedMessage
            )
        } else {
            logger.warning("Storage permission not granted")
        }
    }


    // endregion

    /** Update empty screen display states */
    private fun updateEmptyState() {
        // A null list (not loaded yet) and an empty list both lead to the empty state; for
        // example, a list of 3 images shows the grid.
        when (viewModel.images.value?.isNotEmpty()) {
            true -> showPhotos()
            else -> showEmptyState()
        }
    }

    /** Pick an image from the device local images by launching the [ImagePicker] */
    private fun pickImage() {
        // The picker result comes back to this fragment's onActivityResult.
        storagePermissionRequest.request(
            fragment = this,
            onGranted = { _ ->
                ImagePicker.pickFromFragment(this)
            },
            onDenied = { _, permanently -> showPermissionDenied(permanently.not()) }
        )
    }

    override fun onAddClick() {
        // Tapping the add tile hands control to the ViewModel instead of opening the picker
        // directly.
        viewModel.openMap()
    }

    override fun onPhotoClick(image: RecordedTrackImage) {
        startAlbumActivity(image)
    }

    private fun setupBinding() {
        // Without a lifecycle owner, LiveData used in the layout expressions would not update the
        // views.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
    }

    private fun setupAdapter() {
        val layerDrawable = ResourcesCompat.getDrawable(
            resources,
            DrawableRes.photoPlaceholder,
            null
        ) as LayerDrawable
        // Only the icon layer of the placeholder is tinted, and the other layers keep their
        // colours.
        layerDrawable.findDrawableByLayerId(ResIdTable.placeholderIconLayer)
            .setTint(ContextCompat.getColor(requireContext(), ColorRes.placeholderTint))

        binding.recyclerView.apply {
            setHasFixedSize(true)
            // The column count comes from the grid layout manager set on the view, and falls back
            // to 4 if the view has no GridLayoutManager.
            val spanCount = (binding.recyclerView.layoutManager as? GridLayoutManager)?.spanCount ?: 4
            adapter = PhotoGridAdapter(
                listener = this@TripDetailsPhotoFragment,
                addImageDrawable = layerDrawable,
                autoSelect = false,
                columns = spanCount
            )
        }
    }

    /** Show the empty state message */
    private fun showEmptyState() {
        // The two views are switched together, so exactly one of them is visible.
        binding.recyclerView.visibility = View.GONE
        binding.emptyView.visibility = View.VISIBLE
    }

    /** Show the photo(s) view */
    private fun showPhotos() {
        binding.recyclerView.visibility = View.VISIBLE
        binding.emptyView.visibility = View.GONE
    }

    companion object {

        private val logger: Logger = Logger.getLogger("TripDetailsPhotoFragment")
        /**
         * The key is prefixed with the class name so it cannot clash with other argument keys.
         */
        private const val ARG_TRIP_ID = "TripDetailsPhotoFragment.ARG_TRIP_ID"

        /**
         * Creates a new instance of [TripDetailsPhotoFragment]
         * @return returns a new instance of [TripDetailsPhotoFragment]
         */
        @JvmStatic
        fun newInstance(tripId: Long) = TripDetailsPhotoFragment().apply {
            // The id is stored in the arguments so it survives fragment recreation and the
            // ViewModel parameter can read it again.
            arguments = Bundle().apply {
                putLong(ARG_TRIP_ID, tripId)
            }
        }
    }
}
