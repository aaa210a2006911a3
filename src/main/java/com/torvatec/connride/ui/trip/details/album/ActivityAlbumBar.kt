package com.torvatec.connride.ui.trip.details.album

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.StringResources
import com.torvatec.connride.ui.widget.ButtonsBar

/**
 * This bar contains buttons and hints which are needed to manage photo album of activity.
 * Note: this bar also manages the touch events of the underlying [viewPager] depending on the
 * [currentMode].
 */
class ActivityAlbumBar(view: View, listener: View.OnClickListener) :
  View.OnClickListener, AlbumPagerAdapter.Listener {

  /**
   * Defines current mode in which the activity album currently is
   */
  enum class PhotoMode {
    /** There are no photos in this album currently */
    NO_PHOTO,

    /** There are photos in this album and the user can browse them */
    SURF_PHOTO,

    /** The user is deleting a photo from the album */
    DELETE_PHOTO
  }

  private val tipView: TextView = view.requireViewById(ResIdTable.activity_album_text_tip)
  private val iconGroup: LinearLayout = view.requireViewById(ResIdTable.activity_album_icon_group)
  private val deleteButton: ImageView = view.requireViewById<ImageButton>(ResIdTable.activity_album_icon_delete)
  private val addButton: ImageView = view.requireViewById<ImageButton>(ResIdTable.activity_album_icon_add)
  private val buttonsBar: ButtonsBar = view.requireViewById(ResIdTable.activity_album_buttons_bar)
  private val pageIndicator: TextView = view.requireViewById(ResIdTable.page_indicator)

  private lateinit var viewPager: ActivityAlbumViewPager
  private lateinit var adapter: AlbumPagerAdapter

  /**
   * Starts as null so the first setMode call always applies its views, whichever mode it is.
   */
  private var currentMode: PhotoMode? = null

  init {
    addButton.setOnClickListener(listener)
    deleteButton.setOnClickListener(this)
    buttonsBar.setOnLeftButtonClickListener(this)
    buttonsBar.setOnRightButtonClickListener(this)
  }

  /**
   * Switches the bar into the given [mode] and updates its views accordingly
   */
  private fun setMode(mode: PhotoMode) {
    // Repeated reports of the same mode, such as onImagesPresent after each adapter change, do not
    // redo the views or replace the pager's touch listener.
    if (currentMode == mode) {
      return
    }
    currentMode = mode
    when (mode) {
      PhotoMode.NO_PHOTO -> {
        tipView.visibility = View.VISIBLE
        tipView.setText(StringResources.album_no_photos_tip)
        pageIndicator.visibility = View.GONE
        iconGroup.visibility = View.VISIBLE
        deleteButton.visibility = View.GONE
        buttonsBar.hideButtons()
      }
      PhotoMode.SURF_PHOTO -> {
        tipView.visibility = View.GONE
        pageIndicator.visibility = View.VISIBLE
        iconGroup.visibility = View.VISIBLE
        deleteButton.visibility = View.VISIBLE
        buttonsBar.hideButtons()
        setViewPagerTouchBlocked(false)
      }
      PhotoMode.DELETE_PHOTO -> {
        pageIndicator.visibility = View.GONE
        tipView.visibility = View.VISIBLE
        tipView.setText(StringResources.album_delete_photo_tip)
        // INVISIBLE rather than GONE keeps the group's space, so the bar's layout does not shift
        // while the confirm and cancel buttons show.
        iconGroup.visibility = View.INVISIBLE
        buttonsBar.showButtons()
        setViewPagerTouchBlocked(true)
      }
    }
  }

  /**
   * Blocks or releases the touch events of [viewPager]
   */
  private fun setViewPagerTouchBlocked(blocked: Boolean) {
    // Both are needed. Interception keeps children from getting touches, and the listener
    // returning true consumes them in the pager itself.
    viewPager.setInterceptTouchEvent(blocked)
    // While blocked, the touch events are consumed
    viewPager.setOnTouchListener { _, _ -> blocked }
  }

  /**
   * Updates the page indicator whenever the page of [viewPager] is scrolled or selected
   */
  private fun addPageChangeListener(viewPager: ViewPager, adapter: AlbumPagerAdapter) {
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Reports the leftmost visible page while dragging, so the indicator follows a swipe
        // before it settles.
        onPageChanged(position, adapter.count)
      }

      override fun onPageSelected(position: Int) {
        onPageChanged(position, adapter.count)
      }

      override fun onPageScrollStateChanged(state: Int) {}
    })
  }

  /**
   * Connects this bar with the given [viewPager] and its [adapter]
   */
  internal fun setup(viewPager: ViewPager, adapter: AlbumPagerAdapter) {
    // Throws ClassCastException for any other ViewPager. The pager must be assigned before
    // setMode, because SURF_PHOTO touches it.
    this.viewPager = viewPager as ActivityAlbumViewPager
    this.adapter = adapter
    this.adapter.addListener(this)
    if (this.adapter.count > 0) {
      setMode(PhotoMode.SURF_PHOTO)
    } else {
      setMode(PhotoMode.NO_PHOTO)
    }
    // Sets the indicator once now, since the listener below only fires on later page changes.
    onPageChanged(this.viewPager.currentItem, adapter.count)
    addPageChangeListener(viewPager, adapter)
  }

  /**
   * Called when currently displayed page of [viewPager] is changed and therefore also
   * the page indicator must be updated
   */
  fun onPageChanged(page: Int, total: Int) {
    // Page is zero-based, so page 0 of 3 shows "1 | 3". With no photos this reads "1 | 0", but the
    // indicator is hidden then.
    pageIndicator.text = "${page + 1} | $total"
  }

  override fun onClick(view: View) {
    when (view.id) {
      ResIdTable.activity_album_icon_delete -> { // Delete photo
        setMode(PhotoMode.DELETE_PHOTO)
      }
      ResIdTable.cancel_button -> { // Cancel delete photo
        setMode(PhotoMode.SURF_PHOTO)
      }
      ResIdTable.confirm_button -> { // Confirm delete photo
        // Set before the adapter call, so any mode the adapter reports back through its listener
        // during the call is the one that remains.
        setMode(PhotoMode.SURF_PHOTO)
        adapter.selectCurrentImage() // Ask the adapter to delete current image
      }
    }
  }

  override fun onImageClicked(position: Int) { }

  override fun onImagesPresent() {
    // Some images are present therefore the user can browse them
    setMode(PhotoMode.SURF_PHOTO)
  }

  override fun onImagesEmpty() {
    // There are no images in the album
    setMode(PhotoMode.NO_PHOTO)
  }
}
