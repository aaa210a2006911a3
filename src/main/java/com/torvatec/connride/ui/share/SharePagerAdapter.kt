/*
 * Supplies the pages of a ViewPager, one per layout in LAYOUT_IDS, each inflated fresh when the
 * pager asks for it. Every data-bound page gets the same view model and lifecycle owner, so a
 * change in the model shows on all pages at once. The page view itself serves as the pager's key
 * object, which is why isViewFromObject compares the view with the object and destroyItem casts it
 * back to View.
 */
package com.torvatec.connride.ui.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.PagerAdapter
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.databinding.PhotoShareBinding
import com.torvatec.connride.databinding.ShareOverlay1Binding
import com.torvatec.connride.databinding.ShareOverlay2Binding
import com.torvatec.connride.databinding.ShareOverlay4Binding
import com.torvatec.connride.databinding.ShareOverlay5Binding
import com.torvatec.connride.databinding.ShareOverlay6Binding
import com.torvatec.connride.databinding.ShareOverlay7Binding

class SharePagerAdapter(private val context: Context, private val viewModelPhoto: PhotoShareViewModel, private val lifecycleOwner: LifecycleOwner) :
    PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return LAYOUT_IDS.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = createPage(position, container)
        container.addView(view)
        return view
    }

    /**
     * Also callable without a container: with null, the view is inflated with no parent, so its
     * root layout params are not resolved against one. The view is never attached here;
     * instantiateItem adds it. A position outside 0..7 throws from the array index.
     */
    fun createPage(position: Int, container: ViewGroup? = null): View {
        val layoutId = LAYOUT_IDS[position]

        // Each binding class is distinct, so every branch repeats the view model assignment. The
        // type of the when is their common binding supertype, which carries lifecycleOwner.
        val binding = when (layoutId) {
            LayoutIds.share_overlay_1 -> ShareOverlay1Binding.inflate(LayoutInflater.from(context), container, false).also {
                it.viewModel = viewModelPhoto
            }
            LayoutIds.share_overlay_2 -> ShareOverlay2Binding.inflate(LayoutInflater.from(context), container, false).also {
                it.viewModel = viewModelPhoto
            }
            LayoutIds.photo_share -> PhotoShareBinding.inflate(LayoutInflater.from(context), container, false).also {
                it.viewModel = viewModelPhoto
            }
            LayoutIds.share_overlay_4 -> ShareOverlay4Binding.inflate(LayoutInflater.from(context), container, false).also {
                it.viewModel = viewModelPhoto
            }
            LayoutIds.share_overlay_5 -> ShareOverlay5Binding.inflate(LayoutInflater.from(context), container, false).also {
                it.viewModel = viewModelPhoto
            }
            LayoutIds.share_overlay_6 -> ShareOverlay6Binding.inflate(LayoutInflater.from(context), container, false).also {
                it.viewModel = viewModelPhoto
            }
            LayoutIds.share_overlay_7 -> ShareOverlay7Binding.inflate(LayoutInflater.from(context), container, false).also {
                it.viewModel = viewModelPhoto
            }
            else -> {
                // Only share_overlay_none reaches this branch. It is inflated without a binding
                // and returns early, skipping the lifecycle owner.
                return LayoutInflater.from(context).inflate(layoutId, container, false)
            }
        }
        // Data binding observes LiveData expressions only once a lifecycle owner is set.
        binding.lifecycleOwner = lifecycleOwner
        return binding.root
    }

    companion object {
        /**
         * The order fixes page positions: index 0 is the plain no-overlay page, and getCount is
         * this array's length, 8.
         */
        private val LAYOUT_IDS = arrayOf(
            LayoutIds.share_overlay_none,
            LayoutIds.share_overlay_1,
            LayoutIds.share_overlay_2,
            LayoutIds.photo_share,
            LayoutIds.share_overlay_4,
            LayoutIds.share_overlay_5,
            LayoutIds.share_overlay_6,
            LayoutIds.share_overlay_7
        )
    }
}
