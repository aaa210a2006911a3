/*
 * Lets the user choose an image (the view model's images or bundled stock pictures), crop it, page
 * through share layouts and export the current page as a file to save or share. onCreate must load
 * stockImages and build the pager adapter before initBinding and initImageGrid run, because the
 * observers and the pager use both. Most control returns as view model events observed in
 * initBinding, which start the crop screen, move the pager, render a page into shareDir or open
 * the image picker. Results come back through request codes 1 (crop), 2 (pick) and 3 (storage
 * permission).
 */
package com.torvatec.connride.ui.share

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.AnimRes
import com.torvatec.connride.ColorRes
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.databinding.ShareActivityBinding
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.activity.PopupDialogHelper
import com.torvatec.connride.ui.toolbar.ToolbarActivity
import com.torvatec.connride.ui.widget.ImageResolver
import com.torvatec.connride.ui.widget.PhotoGridAdapter
import org.apache.commons.io.FileUtils
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.io.File

class PhotoShareActivity : ToolbarActivity(), PhotoGridAdapter.PhotoActionListener {

    private lateinit var binding: ShareActivityBinding
    private lateinit var adapter: SharePagerAdapter
    /**
     * Assigned in loadStockImages during onCreate; the grid observer and the navigate-up handler
     * read it, so they must not run before it is set.
     */
    private lateinit var stockImages: List<RecordedTrackImage>
    private val viewModel by viewModel<PhotoShareViewModel> {
        // Missing extras fall back to -1L and false, and the view model receives them as its three
        // construction parameters.
        val logTripId = intent.getLongExtra("ShareActivity.ARG_SHARING_TRIP_ID", -1L)
        val disableGrid = intent.getBooleanExtra("ShareActivity.DISABLE_GRID", false)
        val selectedPhotoId = intent.getLongExtra("ShareActivity.ARG_SHARING_PHOTO_ID", -1L)
        parametersOf(logTripId, disableGrid, selectedPhotoId)
    }
    /**
     * Rendered share files go here; onDestroy deletes the whole directory.
     */
    private val shareDir by lazy { File(cacheDir, "share") }
    /**
     * Stays null unless the launching intent carried a non-negative position, and is passed to the
     * grid adapter on every images update.
     */
    private var photoPosition: Int? = null

    companion object {

        /**
         * The extra keys written here must match those read by the viewModel initializer and
         * onCreate.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            tripId: Long,
            photoId: Long? = null,
            photoPos: Int? = null,
            disableGrid: Boolean? = null
        ): Intent = Intent(context, PhotoShareActivity::class.java).apply {
            putExtra("ShareActivity.ARG_SHARING_TRIP_ID", tripId)
            putExtra("ShareActivity.ARG_SHARING_PHOTO_ID", photoId)
            putExtra("ShareActivity.ARG_SHARING_PHOTO_POS", photoPos)
            putExtra("ShareActivity.DISABLE_GRID", disableGrid)
        }
    }

    private fun initBinding() = binding.run {
        lifecycleOwner = this@PhotoShareActivity
        viewModel = this@PhotoShareActivity.viewModel
        pager.adapter = this@PhotoShareActivity.adapter
        // While the pager is being dragged (state 1), both arrows are hidden; on any other state
        // they are recomputed from the current page.
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(value: Int) = Unit

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageScrollStateChanged(value: Int) {
                if (value == 1) {
                    updateNavButtons(-1)
                } else {
                    updateNavButtons(pager.currentItem)
                }
            }

        })
        // Opens on page index 1 with no animation, so the first page is reachable by scrolling
        // back.
        pager.setCurrentItem(1, false)

        // Each event carries an image and its optional crop position, and opens the crop screen
        // for that image.
        this@PhotoShareActivity.viewModel.imageAndTripEvents.observe(this@PhotoShareActivity, androidx.lifecycle.EventObserver { it.let { (trip, position) ->
            startCrop(trip, position)
        } })
        // A failed share steps the pager back one page, and a started share steps it forward; both
        // are ignored at the pager's ends.
        this@PhotoShareActivity.viewModel.shareFailedEvents.observe(this@PhotoShareActivity, androidx.lifecycle.EventObserver {
            scrollByOffset(-1)
        })
        this@PhotoShareActivity.viewModel.shareStartedEvents.observe(this@PhotoShareActivity, androidx.lifecycle.EventObserver {
            scrollByOffset(1)
        })
        this@PhotoShareActivity.viewModel.navigateUpEvents.observe(this@PhotoShareActivity, androidx.lifecycle.EventObserver {
            // Nothing is exported unless an image is selected. Otherwise analytics records whether
            // it is a stock image and which page is shown, and the current page is rendered into
            // shareDir.
            this@PhotoShareActivity.viewModel.selectedImage.value?.let { trip ->
                this@PhotoShareActivity.viewModel.tripDetails.value?.trip?.let {
                    AnalyticsMessage.trackTripShared(
                        it,
                        stockImages.contains(trip),
                        pager.currentItem
                    )
                }
                this@PhotoShareActivity.viewModel.createPhoto(shareDir, adapter.createPage(pager.currentItem))
            }
        })
        this@PhotoShareActivity.viewModel.shareFileEvents.observe(this@PhotoShareActivity, androidx.lifecycle.EventObserver {
            val intent = ShareIntents.createSaveImageIntent(this@PhotoShareActivity, it)
            this@PhotoShareActivity.startActivity(intent)
        })
        // Without read storage permission this asks for it under request code 3. Once it is
        // granted, onRequestPermissionsResult calls notifyDismissed again, which reaches the
        // picker branch.
        this@PhotoShareActivity.viewModel.dismissedEvents.observe(this@PhotoShareActivity, androidx.lifecycle.EventObserver {
            if (!AppInfo.hasReadExternalStorage()) {
                ActivityCompat.requestPermissions(
                    this@PhotoShareActivity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    3
                )
            } else {
                startActivityForResult(Intent(Intent.ACTION_PICK).apply { type = "image/*" }, 2)
            }
        })
    }

    private fun initImageGrid() = binding.run {
        // grid representation
        val gridDrawable =
            ResourcesCompat.getDrawable(resources, DrawableRes.photoGridLayers,
                null
            ) as LayerDrawable
        // Only the layer with the grid tint id is recolored; the other layers of the drawable keep
        // their colors.
        gridDrawable.findDrawableByLayerId(ResIdTable.gridTintLayer)
                .setTint(ContextCompat.getColor(this@PhotoShareActivity, ColorRes.gridTint))

        // Falls back to 4 columns when the grid has no GridLayoutManager.
        val spans = (photoGrid.layoutManager as? GridLayoutManager)?.spanCount ?: 4
        val imageAdapter = PhotoGridAdapter(this@PhotoShareActivity, gridDrawable, true, spans)
        photoGrid.adapter = imageAdapter
        photoGrid.setHasFixedSize(true)

        this@PhotoShareActivity.viewModel.images.observe(this@PhotoShareActivity) {
            imageAdapter.updatePhotos(it, stockImages, photoPosition)

            // With no images at all, the first stock image becomes the selection, or null if the
            // asset folder is empty.
            if (it.isNullOrEmpty()) {
                this@PhotoShareActivity.viewModel.selectedImage.setValue(stockImages.firstOrNull())
            }
        }
    }

    private fun loadStockImages() {
        // Each asset becomes an image with zero ids and an asset path as its uri. A null listing
        // gives an empty list.
        stockImages = assets.list("mediapool")?.map { filename ->
            RecordedTrackImage(0L, 0L, "/android_asset/mediapool/$filename", null, 0.0, 0.0)
        } ?: emptyList()
    }

    private fun scrollByOffset(offset: Int) {
        val position = binding.pager.currentItem + offset
        // Out-of-range targets are ignored rather than clamped: on page 0, an offset of -1 gives
        // -1 and the pager stays put.
        if (position >= 0 && position < adapter.count) {
            binding.pager.setCurrentItem(position, true)
        }
    }

    /**
     * Passing -1 hides both arrows. With 3 pages, position 0 shows only next, 1 shows both and 2
     * shows only prev.
     */
    private fun updateNavButtons(position: Int) = binding.run {
        prevButton.visibility = if (position > 0) View.VISIBLE else View.INVISIBLE
        nextButton.visibility = if (position < adapter.count - 1 && position >= 0) View.VISIBLE else View.INVISIBLE
    }

    private fun startCrop(image: RecordedTrackImage, cropPosition: CropPosition?) {
        // An image with a null uri opens no crop screen.
        image.uri?.let { uri ->
            startActivityForResult(CropImageActivity.createIntent(this, uri, cropPosition), 1)
        }
    }

    override fun onPhotoClick(image: RecordedTrackImage) = viewModel.selectImage(image)

    override fun onAddClick() = viewModel.notifyDismissed()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The crop result is used only on RESULT_OK with data; the crop position read from it
            // may still be null.
            1 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val croppedPosition: CropPosition? =
                        data.getParcelableExtra("CropImageActivity.RESULT_CROP_POSITION")
                    viewModel.setCurrentTrip(croppedPosition)
                }
            }
            // The result code is not checked here; a cancelled pick normally returns no data and
            // is skipped. An image that cannot be resolved shows a popup instead of being
            // inserted.
            2 -> {
                data?.data?.let {
                    ImageResolver().resolveFromUri(it, contentResolver)?.let { trip ->
                        viewModel.insertRecordedTrackImage(trip)
                    } ?: PopupDialogHelper.showPopup(this@PhotoShareActivity)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        finish()
        // Called after finish so that the closing animation replaces the default transition.
        overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getIntExtra("ShareActivity.ARG_SHARING_PHOTO_POS", -1).let { if (it >= 0) photoPosition = it }
        loadStockImages()
        binding = DataBindingUtil.setContentView<ShareActivityBinding>(
            this,
            LayoutIds.shareActivity
        ).apply {
            // The pager adapter must exist before initBinding, which attaches it to the pager.
            adapter = SharePagerAdapter(this@PhotoShareActivity, this@PhotoShareActivity.viewModel, this@PhotoShareActivity)
        }
        initBinding()
        initImageGrid()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, so rendered files do not outlive the activity instance.
        if (shareDir.exists()) {
            FileUtils.deleteDirectory(shareDir)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            3 -> {
                // Checks the permission state through AppInfo instead of grantResults; a denial
                // does nothing further.
                if (AppInfo.hasReadExternalStorage()) {
                    viewModel.notifyDismissed()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
