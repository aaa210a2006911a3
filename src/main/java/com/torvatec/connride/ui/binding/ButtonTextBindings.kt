/*
 * Builds a two-line button label from optional title and subtitle string resources, each line with
 * its own text appearance. setButtonText is setButtonTextStyled with the non-primary styles. Each
 * line also gets an ExclusiveSpan over the same range.
 */
package com.torvatec.connride.ui.binding

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.widget.Button
import com.torvatec.connride.Styles

fun setButtonText(
    button: Button,
    title: Int?,
    subtitle: Int?
) {
    setButtonTextStyled(
        button,
        title,
        subtitle,
        false
    )
}

fun setButtonTextStyled(
    button: Button,
    title: Int?,
    subtitle: Int?,
    primary: Boolean
) {
    // A null or zero resource id counts as absent, so getString is never called with 0.
    val titleText = if (title != null && title != 0) button.context.getString(title) else null
    val subTitleText = if (subtitle != null && subtitle != 0) button.context.getString(subtitle) else null

    val styledText = SpannableStringBuilder()
    styledText.append(titleText ?: "")
    // The newline is added only when both parts have text, so a lone title or subtitle gets no
    // blank line.
    if (styledText.isNotEmpty() && !subTitleText.isNullOrEmpty()) {
        styledText.append("\n")
    }
    // With no subtitle, the subtitle spans cover an empty range at the end.
    val spanStart = styledText.length
    styledText.append(subTitleText ?: "")

    val firstLineStyle = if (primary) Styles.buttonTitlePrimary else Styles.buttonTitle
    val secondLineStyle = if (primary) Styles.buttonSubtitlePrimary else Styles.buttonSubtitle
    styledText.setSpan(
        TextAppearanceSpan(button.context, firstLineStyle),
        0,
        spanStart,
        0
    )
    styledText.setSpan(
        ExclusiveSpan(),
        0,
        spanStart,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    styledText.setSpan(
        TextAppearanceSpan(button.context, secondLineStyle),
        spanStart,
        styledText.length,
        0
    )
    styledText.setSpan(
        ExclusiveSpan(),
        spanStart,
        styledText.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    button.text = styledText
}
