package com.torvatec.connride.ui.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/**
 * The toolbar that [BaseCenteredToolbar] builds on: the AppCompat [Toolbar], styled by the theme's
 * toolbar style unless a style is given.
 */
open class BaseToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : HideableToolbar(context, attrs, defStyleAttr)
