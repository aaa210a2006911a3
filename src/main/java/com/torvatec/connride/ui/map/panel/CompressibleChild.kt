/*
 * Contract a panel's content follows so the surrounding panel can report slide positions to it,
 * query and toggle its compressed state, and read its two heights.
 */
package com.torvatec.connride.ui.map.panel

interface CompressibleChild {
    fun onSlide(newTop: Int)
    fun isCompressible(): Boolean
    fun isCompressed(): Boolean
    fun setCompressed(compressed: Boolean)
    fun getExpandedHeight(): Int
    fun getCompressedHeight(): Int
}
