/*
 * Pages through the bound images one at a time, with previous and next buttons and a page counter,
 * on top of the shared preview behaviour. Clicks from both buttons and from the image reach one
 * onClick, which moves or reports the current index. It then redraws through showImageAt, which
 * updates the controls before the base class loads the image.
 */
package com.torvatec.connride.ui.map.preview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.ResIdTable
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

@SuppressLint("ViewConstructor")
class ImagePagerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ImagePreviewView(context, attrs), View.OnClickListener {
    private lateinit var pageText: TextView
    private lateinit var previousButton: ImageButton
    private lateinit var nextButton: ImageButton

    init {
        val view = inflate(context, LayoutIds.image_pager_view, this)
        initViews(view, ResIdTable.pager_preview_image)
        pageText = view.requireViewById(ResIdTable.page_text)
        previousButton = view.requireViewById(ResIdTable.previousButton)
        nextButton = view.requireViewById(ResIdTable.nextButton)

        previousButton.setOnClickListener(this)
        nextButton.setOnClickListener(this)
        roundedImageView.setOnClickListener(this)
    }

    /**
     * With 5 images, index 0 disables the previous button, dims it to 0.3 alpha and shows 1/5,
     * while index 4 disables the next button and shows 5/5.
     */
    override fun showImageAt(index: Int) {
        previousButton.isEnabled = index > 0
        previousButton.alpha = if (index > 0) 1.0f else 0.3f
        nextButton.isEnabled = index < images.size - 1
        nextButton.alpha = if (index < images.size - 1) 1.0f else 0.3f

        pageText.text = String.format(Locale.getDefault(), "%d/%d", index + 1, images.size)


        super.showImageAt(index)
    }

    override fun onClick(view: View) {
        when (view.id) {
            ResIdTable.previousButton -> currentIndex = max(0, currentIndex - 1)
            ResIdTable.nextButton -> currentIndex = min(currentIndex + 1, images.size - 1)
            // Tapping the image reports it without moving the index, and no call is made once the
            // weak reference has been cleared.
            ResIdTable.pager_preview_image -> listener?.get()?.onImageSelected(images[currentIndex])
        }
        showImageAt(currentIndex)
    }
}
