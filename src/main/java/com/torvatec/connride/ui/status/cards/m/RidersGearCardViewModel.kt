/*
 * Contract for a rider's gear card: mutable LiveData fields carry the title, icon, subtitle, text
 * color and message, and setVisibilityFlags switches each of the four parts on or off.
 */
package com.torvatec.connride.ui.status.cards.m

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.ui.status.cards.CardItem

interface RidersGearCardViewModel : CardItem {
    val titleResId: MutableLiveData<Int>
    val iconResId: MutableLiveData<Int>
    val iconDrawable: MutableLiveData<Drawable?>
    val subtitle: MutableLiveData<String?>
    val textColor: MutableLiveData<Int>
    /**
     * Nullable, so a card can carry no message.
     */
    val messageResId: MutableLiveData<Int?>

    fun setVisibilityFlags(iconShow: Boolean, titleShow: Boolean, subtitleShow: Boolean, messageShow: Boolean)

    fun refresh()
}
