package com.torvatec.connride.ui.more.profile

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.databinding.ProfileCollectionsItemBinding
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.ui.binding.setColorFilterRes
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService

/** [RecyclerView.ViewHolder] holding a [ProfileCollectionsItemViewModel] data object. */
class ProfileCollectionsViewHolder(private val binding: ProfileCollectionsItemBinding) :
    RecyclerView.ViewHolder(binding.root), ProfileCollectionsItemUi {

    /**
     * Null until the first bind.
     */
    private var viewModel: ProfileCollectionsItemViewModel? = null

    init {
        // A tap on a swiped item closes it instead of selecting it
        binding.collectionsTextContainer.setOnClickListener {
            // An offset of 0 means the row is not swiped.
            if (binding.collectionsSwipeLayout.offset == 0) viewModel?.onSelect() else binding.collectionsSwipeLayout.animateReset()
        }
        // The sides that a swipe uncovers: the right one's delete button, the left one's icon
        binding.deleteCollectionButtonContainer.setOnClickListener { viewModel?.onRightSwipeAction(); closeSwipe() }
        binding.swipeLayoutBottomView.setOnClickListener { viewModel?.onLeftSwipeAction(); closeSwipe() }
        // Releases the item while the row is off the window and takes it up again when the row returns
        binding.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                viewModel?.let { it.actions = this@ProfileCollectionsViewHolder; it.swipeLeftIconTint.observeForever(swipeIconObserver) }
            }

            override fun onViewDetachedFromWindow(v: View) = unbindViewModel()
        })
    }

    /** Resets specific data to allow the ViewHolder to be bound again. */
    private fun unbindViewModel() {
        // Detaches the previous item so it no longer calls back into this recycled holder.
        viewModel?.actions = null

        viewModel?.swipeLeftIconTint?.removeObserver(swipeIconObserver)
    }

    /** Starts listening for data changes of [viewModel]. */
    fun bindViewModel(viewModel: ProfileCollectionsItemViewModel) {
        // Must run before the field is replaced, or the old item keeps its observer and actions.
        unbindViewModel()
        this.viewModel = viewModel.apply { this.actions = this@ProfileCollectionsViewHolder }

        binding.setItemViewModel(viewModel)
        // A recycled holder may still be swiped open from the previous item.
        binding.collectionsSwipeLayout.reset()

        // observeForever has no lifecycle; the observer is removed on the next bind or when the row leaves the window.
        viewModel.swipeLeftIconTint.observeForever(swipeIconObserver)
    }

    /** Applies the tint of the view model to the left swipe icon. */
    private val swipeIconObserver = Observer<Int> { (binding.swipeLayoutBottomView.getChildAt(0) as android.widget.ImageView).setColorFilterRes(it) }

    override fun closeSwipe() {
        binding.collectionsSwipeLayout.animateReset()
    }

    override fun showFavoriteToast(isFavorited: Boolean) {
        ToastMessage.show(
            StringResources.getString(
                if (isFavorited) com.torvatec.connride.StringRes.favoriteAdded else com.torvatec.connride.StringRes.favoriteRemoved
            ),
            type = if (isFavorited) ToastMessageService.ToastMessageType.FAVORITE_ADDED else ToastMessageService.ToastMessageType.FAVORITE_REMOVED
        )
    }
}
