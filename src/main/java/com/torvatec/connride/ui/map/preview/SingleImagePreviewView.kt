/*
 * Preview for a single image: it inflates its own layout, wires the round image through initViews,
 * and on a tap reports the first bound image to the listener while the listener is still
 * reachable.
 */
package com.torvatec.connride.ui.map.preview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable

@SuppressLint("ViewConstructor")
class SingleImagePreviewView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ImagePreviewView(context, attrs), View.OnClickListener {

    init {
        val view = inflate(context, LayoutIds.single_image_preview_view, this)
        initViews(view, ResIdTable.single_preview_image)
        roundedImageView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        if (view.id == ResIdTable.single_preview_image) {
            listener?.get()?.onImageSelected(images[0])
        }
    }
}
