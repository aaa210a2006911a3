/*
 * Fixes the three icon ids the more button can show; the view model routes clicks by comparing
 * against these getters.
 */
package com.torvatec.connride.ui.activity.search

import com.torvatec.connride.DrawableRes

private val searchIcon = DrawableRes.JSvgSearch24RoundedCorners

private val addIcon = DrawableRes.DSvgPlus24

private val moreIcon = DrawableRes.UIcoMore24

fun getSearchIcon() = searchIcon
fun getAddIcon() = addIcon
fun getMoreIcon() = moreIcon
