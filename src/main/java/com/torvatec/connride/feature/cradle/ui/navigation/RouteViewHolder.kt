/*
 * Fills an item_route row either as a menu row (a title and an optional icon) or as a route row
 * (an optional icon plus duration and distance). Each bind sets the visibility of both kinds of
 * views, so a recycled holder never shows views left over from the other kind. The selected
 * background appears only when the row is both selected and selectable, and its drawable variant
 * depends on LIN MMC input availability at bind time.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability

/**
 * Provides a reference for the views for each data item.
 */
class RouteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Drawables are resolved against the application context taken from the application instance,
     * not from itemView.
     */
    private val context: Context = WelviTixApplication.requireInstance().applicationContext

    // region Views
    private val itemContainer: LinearLayout = itemView.findViewById(R.id.route_item_container)!!
    /**
     * The !! makes construction fail at once if the inflated layout lacks any of these ids.
     */
    private val titleText: TextView = itemView.findViewById(R.id.title_text)!!
    private val iconImage: ImageView = itemView.findViewById(R.id.route_image)!!

    private val timeDifferenceText: TextView = itemView.findViewById(R.id.time_difference_text)!!
    private val distanceDifferenceText: TextView = itemView.findViewById(R.id.distance_difference_text)!!
    private val durationDistanceContainer: LinearLayout = itemView.findViewById(R.id.duration_distance_texts)!!
    // endregion

    /**
     * True if the LIN MMC input is currently reported as available.
     */
    private val isInputAvailable: Boolean
        get() {
            // A null or not-yet-set LiveData value counts as unavailable, which selects the
            // no-input background.
            val inputAvailabilityState = LinMmcInputAvailability.availableState
            return inputAvailabilityState.value == true
        }

    /**
     * Binds the menu item to the view holders views
     */
    fun bindMenuItem(menuItem: CradleMenuItem, isSelected: Boolean) {
        // The else branch sets null so that a recycled holder loses the selected background from
        // an earlier bind.
        itemContainer.background = if (isSelected && menuItem.isSelectable) {
            ContextCompat.getDrawable(context,
                    if (isInputAvailable) R.drawable.route_item_selected_background
                    else R.drawable.route_item_selected_background_no_input)
        } else {
            null
        }

        // display title, hide duration and distance
        menuItem.titleResId?.let { titleText.setText(it) }
        // The title is shown explicitly because bindRouteItem may have hidden it. When titleResId
        // is null, the previous text stays in place.
        titleText.visibility = View.VISIBLE

        val iconResId = menuItem.iconResId
        if (iconResId == null) {
            iconImage.visibility = View.GONE
        } else {
            iconImage.visibility = View.VISIBLE
            iconImage.setImageResource(iconResId)
        }

        // Duration and distance are hidden because a menu row has no route values to show.
        durationDistanceContainer.visibility = View.GONE
    }

    /**
     * Binds the route item to the view holders views
     */
    fun bindRouteItem(routeItem: RouteItem, isSelected: Boolean) {
        // The selection rule matches bindMenuItem: the background is shown only when the row is
        // both selected and selectable, with the variant chosen by input availability.
        itemContainer.background = if (isSelected && routeItem.isSelectable) {
            ContextCompat.getDrawable(context,
                    if (isInputAvailable) R.drawable.route_item_selected_background
                    else R.drawable.route_item_selected_background_no_input)
        } else {
            null
        }

        // hide title, display duration and distance
        titleText.visibility = View.GONE

        if (routeItem.iconResId == null) {
            iconImage.visibility = View.GONE
        } else {
            iconImage.visibility = View.VISIBLE
            iconImage.setImageResource(routeItem.iconResId)
        }

        // The container is shown again because bindMenuItem hides it, and then the route's
        // preformatted duration and distance strings fill it.
        durationDistanceContainer.visibility = View.VISIBLE
        timeDifferenceText.text = routeItem.duration
        distanceDifferenceText.text = routeItem.distance
    }
}
