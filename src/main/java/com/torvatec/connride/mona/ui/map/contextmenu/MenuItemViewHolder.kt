package com.torvatec.connride.mona.ui.map.contextmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.mona.IdRes

/**
 * Looks up the row's child views once per inflated view, so binding does not search the hierarchy
 * again.
 */
class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // region Views

    val background: View = itemView.findViewById(IdRes.background)

    val icon: ImageView = itemView.findViewById(IdRes.icon)

    val title: TextView = itemView.findViewById(IdRes.title)

    val arrowIcon: ImageView = itemView.findViewById(IdRes.arrow_icon)

    val okIcon: View = itemView.findViewById(IdRes.ok_icon)

    // endregion

}
