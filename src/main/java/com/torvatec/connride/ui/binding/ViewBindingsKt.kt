/*
 * Picks a view's background by a flag, treating null as false, and overrides its layout height
 * when a value is given.
 */
package com.torvatec.connride.ui.binding

import android.view.View
import androidx.core.content.ContextCompat
import com.torvatec.connride.Drawables

fun setBackgroundForFlag(view: View, styled: Boolean?) {
    view.background = when (styled == true) {
        true ->
            ContextCompat.getDrawable(view.context, Drawables.backgroundStyled)
        false ->
            ContextCompat.getDrawable(view.context, Drawables.backgroundDefault)
    }
}

fun setLayoutHeight(view: View, height: Int?) {
    height?.let {
        val params = view.layoutParams
        params.height = it
        // Reassigning layoutParams makes the view take the new height; a null height leaves the
        // params untouched.
        view.layoutParams = params
    }
}
