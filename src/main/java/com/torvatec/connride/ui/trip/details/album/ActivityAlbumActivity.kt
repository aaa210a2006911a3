/*
 * Shows one trip's photos in a swipeable pager, where the user can share the photo on screen or
 * add photos from a picker. onCreate reads the trip id and a starting image id from the intent
 * bundle, gets a view model for that trip, and links the pager adapter to the view model's image
 * list. Each new list goes to the adapter and can move the pager. onResume refreshes the adapter
 * and the empty state, or closes the screen when external storage cannot be read. Launcher.start
 * writes the bundle keys that onCreate reads.
 */
package com.torvatec.connride.ui.trip.details.album

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager

import com.torvatec.connride.LayoutIds
import com.torvatec.connride.MenuIds
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.databinding.ActivityAlbumBinding
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.activity.PopupDialogHelper
import com.torvatec.connride.ui.share.PhotoShareActivity
import com.torvatec.connride.ui.toolbar.ToolbarActivity
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.torvatec.connride.utils.ImagePicker
import com.torvatec.connride.utils.ViewAnimationUtil

import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class ActivityAlbumActivity
    : ToolbarActivity(),
    AlbumPagerAdapter.Listener,
    View.OnClickListener {

    private lateinit var binding: ActivityAlbumBinding
    private lateinit var activityAlbumViewModel: ActivityAlbumViewModel

    private lateinit var activityAlbumAdapter: AlbumPagerAdapter
    private lateinit var activityAlbumBar: ActivityAlbumBar

    private var tripId = 0L
    // Holds an image id, not a page index. It starts as the id from the launch bundle, which is 0
    // when none was passed, and later becomes the id of a selected image.
    private var currentIndex = 0L
    // The pager jumps to the adapter's starting position only for the first image list, so later
    // updates do not pull the user back to that position.
    private var initialPositionSet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.activity_album_fragment)
        binding.setLifecycleOwner(this)

        val bundle = intent.getBundleExtra("bundle") ?: return
        tripId = bundle.getLong("detail_trip_id")
        currentIndex = bundle.getLong("currentIndex")
        activityAlbumViewModel = getViewModel { parametersOf(tripId) }
        initAdapter()
        setupViews()
        AnalyticsContext.incrementPanCount()
    }

    override fun onImagesEmpty() {
        binding.setEmpty(true)
    }

    override fun onImagesPresent() {
        binding.setEmpty(false)
    }

    override fun onImageClicked(position: Int) {
        // The current toolbar visibility is passed in, so each tap hides or shows the toolbar and
        // the button bar together.
        val visible = toolbar?.visibility == View.VISIBLE
        ViewAnimationUtil.toggleFullscreen(this, visible, toolbar, binding.activityAlbumButtonContainer.root)
    }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.inflateMenu(MenuIds.activity_album)
        toolbar.setMenuIconTintFromTextColorPrimary(true)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the album closes on return if read access was revoked while
        // the screen was away.
        if (AppInfo.hasReadExternalStorage()) {
            setupAlbumView()
        } else {
            runOnUiThread { goBack() }
        }
    }

    private fun goBack() {
        @Suppress("DEPRECATION")
        onBackPressed()
    }

    private fun setupAlbumView() {
        // The adapter is refreshed and bound to the bar before its count is read, so the empty
        // state matches the current images.
        activityAlbumAdapter.notifyDataSetChanged()
        activityAlbumBar.setup(binding.activityAlbumPhotoViewpager, activityAlbumAdapter)
        if (activityAlbumAdapter.count > 0) {
            onImagesPresent()
        } else {
            onImagesEmpty()
        }
    }

    private fun initAdapter() {
        activityAlbumAdapter = AlbumPagerAdapter(this, activityAlbumViewModel)
        activityAlbumViewModel.images.observe(this) {
            onImagesLoaded(it)
        }
        activityAlbumAdapter.addListener(this)
    }

    private fun onImagesLoaded(images: List<RecordedTrackImage>) {
        // Every emission sends the whole list to the adapter along with the remembered image id.
        activityAlbumAdapter.setImages(images, currentIndex)

        if (!initialPositionSet) {
            initialPositionSet = true
            binding.activityAlbumPhotoViewpager.currentItem = activityAlbumAdapter.currentPosition
        }

        // A selected image overrides the position. The pager moves to the image's index in the
        // current list, the image's id becomes currentIndex, and the selection is cleared so it is
        // applied only once.
        val image = activityAlbumViewModel.selectedImage.value

        if (image != null) {
            currentIndex = image.id
            val imageListValue = activityAlbumViewModel.images.value
            // If no list has loaded yet, the index falls back to 0.
            val index = imageListValue?.indexOf(image) ?: 0
            binding.activityAlbumPhotoViewpager.currentItem = index
            activityAlbumViewModel.selectedImage.value = null
        }
    }

    private fun setupViews() {
        binding.activityAlbumPhotoViewpager.adapter = activityAlbumAdapter
        activityAlbumBar = ActivityAlbumBar(binding.activityAlbumButtonContainer.root, this)
        binding.activityAlbumPhotoViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                activityAlbumAdapter.resetViews()
            }
        })
        activityAlbumViewModel.recordedTrack.observe(this) {
            updateTitle(it)
        }
    }

    // The title changes only when a non-null track arrives; until then the toolbar keeps the title
    // it already has.
    private fun updateTitle(track: RecordedTrack?) {
        if (track != null) {
            toolbar?.title = track.title
        }
    }

    override fun onMenuItemSelected(id: Int): Boolean {
        // The share item is consumed even when no image is at the current position, so it never
        // reaches the superclass.
        if (id == ResIdTable.action_share) {
            val position = binding.activityAlbumPhotoViewpager.currentItem
            val image = activityAlbumAdapter.getImage(position)
            if (image != null) {
                startActivity(
                    PhotoShareActivity.createIntent(
                        this,
                        image.trackId,
                        image.id,
                        position,
                        false
                    )
                )
            }
            return true
        }
        return super.onMenuItemSelected(id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.isPickRequest(requestCode)) {
            // Set inside the callback and read after handleActivityResult returns. However many
            // picked items come back without a local image, at most one popup is shown.
            var nonLocalImagesFound = false
            ImagePicker.handleActivityResult(this, requestCode, resultCode, data) { _, image ->
                if (image == null) {
                    nonLocalImagesFound = true
                } else {
                    activityAlbumViewModel.insertImage(tripId, image)
                }
            }
            if (nonLocalImagesFound) {
                PopupDialogHelper.showPopup(this)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(view: View) {
        if (view.id == ResIdTable.add_photo) {
            ImagePicker.pickFromActivity(this, false)
        }
    }

    companion object Launcher {
        /**
         * A null currentIndex leaves the key out of the bundle, and onCreate then reads it as 0.
         */
        fun start(context: Context, tripId: Long, currentIndex: Long?) {
            val intent = Intent(context, ActivityAlbumActivity::class.java)
            val bundle = Bundle().apply {
                putLong("detail_trip_id", tripId)
                if (currentIndex != null) {
                    putLong("currentIndex", currentIndex)
                }
            }
            intent.putExtra("bundle", bundle)
            // Lets the activity start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

}
