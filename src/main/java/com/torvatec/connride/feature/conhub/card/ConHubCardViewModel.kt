/*
 * Holds the hub card's observable state: three indicator visibilities, the subtitle, the title
 * color and the icon. setVisibilityFlags recomputes all of them together from four flags, so
 * observers of the binding update in one pass. The overridden members messageResId, textColor and
 * iconResId expose the three visibility values, and titleResId exposes the title color. refresh
 * opens the hub's main screen in the More tab.
 */
package com.torvatec.connride.feature.conhub.card

import androidx.core.content.res.ResourcesCompat

import android.graphics.drawable.Drawable
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.torvatec.cnrd.feature.conhub.ConHubIds
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.cnrd.feature.conhub.DrawableIds
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.conhub.fragment.main.ConHubMainFragment
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.status.cards.m.RidersGearCardViewModel
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer

import org.koin.standalone.KoinComponent

class ConHubCardViewModel(private val cardClickListener: CardEvents) : RidersGearCardViewModel,
    KoinComponent {

    private val visibility = MutableLiveData<Int?>(View.GONE)
    private val secondaryVisibility = MutableLiveData(View.GONE)
    private val tertiaryVisibility = MutableLiveData(View.GONE)
    /**
     * appResources is a getter, so declaring it below is fine, but constructing this class needs
     * the application instance to be available.
     */
    private val text = MutableLiveData<String?>(appResources.getString(ConHubStrings.defaultSubtitle))
    private val titleColor = MutableLiveData(appResources.getColor(ConHubIds.settingsLayoutD, null))

    private val icon = MutableLiveData<Drawable?>(ResourcesCompat.getDrawable(appResources, DrawableIds.iconInactive, null))

    private val cardType = CardType.CARD_ITEM_TYPE_RIDERS_GEAR

    /**
     * Looked up on each access; it is null when the current activity is not a MainActivity, and
     * refresh then does nothing.
     */
    private val mainActivity
        get() = WelviTixApplication.instance.currentActivity as? MainActivity

    private val appResources
        get() = WelviTixApplication.instance.resources

    private var cardTitle: String? = null

    override fun refresh() {
        mainActivity?.replaceTabFragment(TabFragmentContainer.TabPage.TAB_PAGE_MORE, ConHubMainFragment())
    }

    override val messageResId get() = visibility

    override val textColor get() = secondaryVisibility

    override val titleResId get() = titleColor

    override val type get() = cardType

    override val iconResId get() = tertiaryVisibility

    /**
     * appExist never affects visibility, the color or the icon; it only picks the subtitle when
     * the other three flags are false.
     */
    override fun setVisibilityFlags(drivinglog: Boolean, cb: Boolean, support: Boolean, appExist: Boolean) {
        messageResId.setValue(if (drivinglog) View.VISIBLE else View.GONE)
        textColor.setValue(if (cb) View.VISIBLE else View.GONE)
        iconResId.setValue(if (support) View.VISIBLE else View.GONE)

        // Counts the set flags among drivinglog, cb and support, for example drivinglog and cb
        // true gives 2.
        var totalCount = if (drivinglog) 1 else 0
        if (support) {
            totalCount += 1
        }
        if (cb) {
            totalCount += 1
        }

        // Order matters: two or more flags give the shared subtitle, otherwise the single set flag
        // decides, e.g. only support gives supportSubtitle.
        val strId = when {
            totalCount > 1 -> ConHubStrings.multipleSubtitle
            drivinglog -> ConHubStrings.drivingLogSubtitle
            cb -> ConHubStrings.cbSubtitle
            support -> ConHubStrings.supportSubtitle
            appExist -> ConHubStrings.appExistSubtitle
            else -> ConHubStrings.defaultSubtitle
        }

        subtitle.setValue(appResources.getString(strId))
        // With only appExist set, or no flags, the count is 0, so the card keeps the inactive
        // color and icon it starts with.
        val activeFlag = totalCount > 0

        titleResId.setValue(appResources.getColor(if (activeFlag) ConHubIds.settingsLayoutA else ConHubIds.settingsLayoutD, null))
        iconDrawable.setValue(ResourcesCompat.getDrawable(appResources, if (activeFlag) DrawableIds.iconActive else DrawableIds.iconInactive, null))
    }

    override val iconDrawable get() = icon

    override val title get() = cardTitle

    override val subtitle get() = text

    override val events get() = cardClickListener
}
