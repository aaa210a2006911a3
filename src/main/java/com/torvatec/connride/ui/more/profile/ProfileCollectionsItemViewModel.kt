/*
 * Abstract base for one row in the profile collections list. Subclasses supply the tap and swipe
 * behaviour and the search match. Equality compares id, description, icon and the current swipe
 * tint.
 */
package com.torvatec.connride.ui.more.profile

import android.text.Spannable
import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.ColorRes

abstract class ProfileCollectionsItemViewModel(
    protected val parentViewModel: ProfileCollectionsViewModel,
    val id: Long,
    val description: Spannable,
    @DrawableRes val icon: Int,
    iconEnd: Int = ColorRes.SECONDARY
) {
    public var actions: ProfileCollectionsItemUi? = null

    /**
     * Starts at iconEnd. Because equals reads the current value, changing the tint makes otherwise
     * identical rows unequal.
     */
    val swipeLeftIconTint: MutableLiveData<Int> by lazy { MutableLiveData(iconEnd) }

    abstract fun onSelect()
    abstract fun onLeftSwipeAction()
    abstract fun onRightSwipeAction()

    abstract fun matchesQuery(query: String): Boolean

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is ProfileCollectionsItemViewModel -> {
                other.id == this.id
                && other.description == this.description
                && other.icon == this.icon
                && other.swipeLeftIconTint.value == this.swipeLeftIconTint.value
            }
            else -> super.equals(other)
        }
    }
}
