/*
 * Sets one icon tint list on each item the menu holds when the loop starts, by index.
 */
package com.torvatec.connride.utils.extensions.view

import android.content.res.ColorStateList
import android.view.Menu
import androidx.core.view.MenuItemCompat

fun Menu.tintMenuItems(tintList: ColorStateList?) {
    var i = 0
    val s = size()
    while (i < s) {
        MenuItemCompat.setIconTintList(this.getItem(i), tintList)
        i++
    }
}
