/*
 * Looks up the five child views of a context menu row once, when the holder is created, so binding
 * reaches them directly; requireViewById throws if the inflated layout lacks any of them.
 */
package com.torvatec.connride.mona.ui.map.contextmenu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.mona.IdRes

class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // region Views

    val background: View = itemView.requireViewById(IdRes.background)

    val icon: ImageView = itemView.requireViewById(IdRes.icon)

    val title: TextView = itemView.requireViewById(IdRes.title)

    val arrowIcon: ImageView = itemView.requireViewById(IdRes.arrow_icon)

    val okIcon: View = itemView.requireViewById(IdRes.ok_icon)

    // endregion

}
