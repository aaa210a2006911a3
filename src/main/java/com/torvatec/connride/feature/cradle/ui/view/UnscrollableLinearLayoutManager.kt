/*
 * A LinearLayoutManager that never scrolls vertically, for any context.
 */
package com.torvatec.connride.feature.cradle.ui.view

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class UnscrollableLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
