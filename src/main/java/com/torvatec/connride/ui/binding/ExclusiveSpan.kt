package com.torvatec.connride.ui.binding

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * Marks one line of a two-line button text (setButtonTextStyled) as a range of its own; it leaves
 * the drawing to the line's TextAppearanceSpan.
 */
class ExclusiveSpan : CharacterStyle() {
    override fun updateDrawState(textPaint: TextPaint) = Unit
}
