/*
 * Holds one shared constant string used as a tag.
 */
package com.torvatec.connride.ui.widget

object BellTag {
    const val tag : String = "bell_tag"
}
