/*
 * Sets a TextView to a positive update count, or clears it otherwise.
 */
@file:JvmName("UpdateCountBinder")

package com.torvatec.connride.ui.more.downloadmaps.update

import android.widget.TextView

fun setCountText(textView: TextView, count: Int?) {
    if (count != null && count > 0) {
        textView.text = count.toString()
    } else {
        textView.text = null
    }
}
