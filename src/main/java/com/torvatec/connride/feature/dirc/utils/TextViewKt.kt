/*
 * Adds two TextView extensions. The first shows text with the first occurrence of a placeholder
 * turned into a tappable link that is colored and not underlined, which calls the listener when
 * tapped. The second shows a formatted date label, or a no-date label when there is no date.
 */
package com.torvatec.connride.feature.dirc.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.torvatec.connride.ColorRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.feature.dirc.DircResources
import com.torvatec.connride.utils.CoordinateFormatter
import java.util.Date

fun TextView.linkifyPlaceholder(
    text: String?,
    placeholder: String?,
    placeholderClickListener: PlaceholderClickListener
) {
    // Null text leaves the view unchanged. An empty placeholder, or one that does not occur in
    // text, shows the plain text with no link.
    if (text == null) return
    if (placeholder.isNullOrEmpty()) {
        setText(text)
        return
    }

    val start = text.indexOf(placeholder)
    // For example, text "Tap here" with placeholder "here" gives start 4 and end 8, and only that
    // first occurrence becomes a link.
    val end = start + placeholder.length

    if (start < 0 || end > text.length) {
        setText(text)
        return
    }

    val spannable = SpannableString(text)
    val linkColor = context.getColor(ColorRes.link_color)

    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            placeholderClickListener.onClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = linkColor
            ds.isUnderlineText = false
        }
    }

    spannable.setSpan(
        clickableSpan,
        start,
        end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    setText(spannable)
    // Without LinkMovementMethod the span is drawn, but taps never reach onClick.
    movementMethod = LinkMovementMethod.getInstance()
}
fun TextView.setDateText(date: Long?) {
    // A value of -1 is treated the same as null, as a missing date.
    if (date == null || date == -1L) {
        text = resources.getString(DircResources.no_date_label, "")
        return
    }
    val dateString = CoordinateFormatter.formatDate(Date(date))
    text = resources.getString(StringResources.date_label, dateString)
}
