/*
 * Color resource applied to the icons of menu items marked as tintable.
 */
package com.torvatec.connride.ui.menu

import com.torvatec.connride.ColorRes

@androidx.annotation.ColorRes
val tintColorRes: Int = ColorRes.menu_icon_tint
