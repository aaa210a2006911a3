/*
 * Shows a grid of color tiles, each an image clipped to a mask shape, and reports taps to a
 * listener with the tile's color code. setColorTiles turns ColorTile data into ColorTileItem
 * values, lays them out in rows with one ColorTileViewHolder per tile, and then picks an initial
 * selection. setSelectedColor writes a new SelectionState into each holder's item and posts a
 * rebind to the main thread. The holder then shows a frame plus a looping loading spinner or a
 * one-shot finished spinner. The viewHolders list is the shared state: layoutTiles rebuilds it,
 * and setSelectedColor only reaches tiles laid out before it is called.
 */
package com.torvatec.connride.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.data.bike.BikeImageLoader
import com.torvatec.connride.databinding.ColorTileBinding
import java.util.logging.Logger
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Vertical LinearLayout whose children are horizontal row layouts built by layoutTiles; each
 * layout pass removes all child views, so any other children added here are lost.
 */
class BikeColorPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Drives a tile's look: NOT_SELECTED hides the frame and both spinners, SELECTED_LOADING loops
     * the loading spinner, and SELECTED_FINISHED switches to the finished spinner.
     */
    enum class SelectionState {
        NOT_SELECTED,
        SELECTED_LOADING,
        SELECTED_FINISHED
    }

    interface OnBikeColorSelectedListener {
        fun onColorSelected(colorCode: String)
    }

    /**
     * Mutable per-tile model; setSelectedColor changes state in place and then rebinds the holder
     * that owns the item.
     */
    inner class ColorTileItem(
        val colorCode: String,
        val drawable: Drawable,
        var state: SelectionState
    )

    inner class ColorTileViewHolder(
        private val binding: ColorTileBinding,
        imageView: ColorTileItem
    ) {

        var tile: ColorTileItem = imageView
            private set

        /**
         * Last state applied to the views; it starts as null so the first bind always applies its
         * state.
         */
        private var state: SelectionState? = null

        init {
            bind(imageView)
        }

        private fun isSpinnerRunning(view: ImageView): Boolean {
            val drawable = view.drawable
            return drawable is AnimatedVectorDrawable && drawable.isRunning
        }

        /**
         * Replaces every callback on the drawable, which also removes the restart callback set by
         * startSpinner, so the loop stops after the current cycle and runnable runs once.
         */
        private fun setAnimationEndAction(view: ImageView, runnable: Runnable) {
            val drawable = view.drawable
            if (drawable is AnimatedVectorDrawable) {
                drawable.clearAnimationCallbacks()
                drawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                    override fun onAnimationEnd(currentDrawable: Drawable?) {
                        super.onAnimationEnd(drawable)
                        runnable.run()
                    }
                })
            }
        }

        /**
         * Doesn't restart an already running cycle, so repeated binds don't restart it midway. Old
         * callbacks are cleared so a pending end action no longer fires.
         */
        private fun startSpinner(view: ImageView, restartable: Boolean) {
            val drawable = view.drawable
            if (drawable is AnimatedVectorDrawable) {
                drawable.clearAnimationCallbacks()
                if (restartable) {
                    // Restart the animation each time it ends
                    drawable.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                        override fun onAnimationEnd(currentDrawable: Drawable?) {
                            super.onAnimationEnd(drawable)
                            drawable.start()
                        }
                    })
                }
                if (!drawable.isRunning) {
                    drawable.start()
                }
            }
        }

        /**
         * Clearing callbacks first keeps a pending end action, such as showing the finished
         * spinner, from firing after the tile is deselected.
         */
        private fun stopSpinner(view: ImageView) {
            val drawable = view.drawable
            if (drawable is AnimatedVectorDrawable) {
                drawable.clearAnimationCallbacks()
                drawable.stop()
            }
        }

        private fun showFinishedSpinner() {
            binding.colorSpinnerLoading.visibility = GONE
            binding.colorSpinnerFinished.visibility = VISIBLE
            binding.colorSpinnerFinished.setImageDrawable(
                androidx.core.content.res.ResourcesCompat.getDrawable(
                    resources,
                    DrawableRes.color_spinner_finished,
                    context.theme
                )
            )
            // The drawable is loaded again on each call and started once, without a restart
            // callback, so it plays a single time.
            startSpinner(binding.colorSpinnerFinished, false)
        }

        /**
         * Background and click listener are reapplied on every call, but visibility and animations
         * change only when the state differs from the last applied one, so a rebind with the same
         * state leaves a running spinner untouched; the click reports the colorCode of the item
         * bound at that time.
         */
        fun bind(value: ColorTileItem) {
            tile = value

            with(binding.bikeColorPickerTileBackground) {
                background = value.drawable
                setOnClickListener {
                    onBikeColorSelectedListener?.onColorSelected(value.colorCode)
                }
            }

            if (value.state == state) {
                return
            }
            state = value.state

            binding.bikeColorPickerTileFrame.visibility =
                if (value.state == SelectionState.NOT_SELECTED) INVISIBLE else VISIBLE

            when (value.state) {
                SelectionState.NOT_SELECTED -> {
                    binding.colorSpinnerLoading.visibility = GONE
                    binding.colorSpinnerFinished.visibility = GONE

                    stopSpinner(binding.colorSpinnerLoading)
                    stopSpinner(binding.colorSpinnerFinished)
                }
                SelectionState.SELECTED_LOADING -> {
                    binding.colorSpinnerLoading.visibility = VISIBLE
                    binding.colorSpinnerFinished.visibility = GONE

                    startSpinner(binding.colorSpinnerLoading, true)
                }
                SelectionState.SELECTED_FINISHED -> {
                    if (isSpinnerRunning(binding.colorSpinnerLoading)) {
                        // Show the finished icon once the running loading animation ends
                        setAnimationEndAction(binding.colorSpinnerLoading) {
                            showFinishedSpinner()
                        }
                    } else {
                        showFinishedSpinner()
                    }
                }
            }
            // Applies pending data-binding changes now rather than on the next frame.
            binding.executePendingBindings()
        }
    }

    companion object {
        private val LOGGER = Logger.getLogger("BikeColorPicker")

        /**
         * Used only for the edit-mode preview in init; each entry is an ARGB value held as a Long.
         */
        private val PRESET_COLORS = listOf(
            0xFFFF0000, // Red
            0xFF00FF00, // Green
            0xFF0000FF, // Blue
            0xFFFF00FF, // Magenta
            0xFF00FFFF  // Cyan
        )
    }

    /**
     * One holder per laid-out tile, in tile order; rebuilt by layoutTiles and walked by
     * setSelectedColor.
     */
    private val viewHolders = ArrayList<ColorTileViewHolder>()

    private var onBikeColorSelectedListener: OnBikeColorSelectedListener? = null
    var selectedColor: String? = null
        private set

    /**
     * Last list passed to setColorTiles, kept so that an equal list can skip the re-layout.
     */
    private var colorTiles: List<ColorTile>? = null

    init {
        orientation = VERTICAL
        if (isInEditMode) {
            // Preview data
            val previewTiles = createColorTiles(PRESET_COLORS, PRESET_COLORS[0])
            layoutTiles(previewTiles)
        }
        // Because this is an empty list and not null, a call to setColorTiles with an empty list
        // is ignored until other tiles have been set.
        colorTiles = emptyList()
    }

    /**
     * Masks the given [drawable] with the drawable [resId].
     *
     * The drawable is scaled so that its shorter side matches the mask's height,
     * and centered within the mask's bounds.
     *
     * @param drawable The drawable to mask.
     * @param resId The mask to use.
     */
    private fun createMaskedDrawable(drawable: Drawable, resId: Int): Drawable {
        // If the mask resource can't be loaded, the unmasked drawable is returned as it is.
        val masked = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId) ?: return drawable

        // The output is a square bitmap whose side is the mask's intrinsic height.
        val width = masked.intrinsicHeight
        val imageSize = drawable.intrinsicWidth.coerceAtMost(drawable.intrinsicHeight)

        val bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        val scale = width / imageSize.toFloat()

        // With a 96px mask and a 200x100 image, imageSize is 100 and scale 0.96, so the image is
        // drawn 192x96 at bounds (-48, 0, 144, 96): it fills the square and the sides that
        // overflow are cropped.
        val destW = drawable.intrinsicWidth * scale
        val destH = drawable.intrinsicHeight * scale
        val left = width / 2 - destW / 2f
        val top = width / 2 - destH / 2f

        drawable.setBounds(
            left.roundToInt(),
            top.roundToInt(),
            (destW / 2f + width / 2).roundToInt(),
            (width / 2 + destH / 2f).roundToInt()
        )
        val paint = Paint()
        val canvas = Canvas(bitmap)
        // The first layer holds the image. The second layer is composited with DST_IN when
        // restored, so image pixels are kept only where the mask is opaque, scaled by the mask's
        // alpha. The two restore calls undo the two saveLayer calls, innermost first.
        canvas.saveLayer(0f, 0f, width.toFloat(), width.toFloat(), null)
        drawable.draw(canvas)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.saveLayer(0f, 0f, width.toFloat(), width.toFloat(), paint)
        masked.setBounds(0, 0, width, width)
        masked.draw(canvas)
        canvas.restore()
        canvas.restore()
        return BitmapDrawable(context.resources, bitmap)
    }

    private fun layoutTiles(tiles: List<ColorTileItem>) {
        removeAllViews()
        viewHolders.clear()
        // At most four tiles per row
        val numRows = ceil(tiles.count().toDouble() / 4).toInt()
        // For 5 tiles numRows is 2 and numColumns 3, giving rows of 3 and 2; 8 tiles give 2 rows
        // of 4; 9 give 3 rows of 3. With no tiles, 0 / 0.0 is NaN, which converts to 0, so no rows
        // are added.
        val numColumns = ceil(tiles.count() / numRows.toDouble()).toInt()
        for (row in 0 until numRows) {
            val linearLayout = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_HORIZONTAL
            }
            addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            for (col in 0 until numColumns) {
                val index = row * numColumns + col
                // Stops early in the last row, which can hold fewer tiles than the others.
                if (index >= tiles.size) {
                    break
                }

                // With attachToRoot true, the inflated tile is added straight to the current row.
                val colorTileBinding: ColorTileBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(linearLayout.context),
                    LayoutIds.bike_color_tile,
                    linearLayout,
                    true
                )
                val colorTileViewHolder = ColorTileViewHolder(colorTileBinding, tiles[index])
                viewHolders.add(colorTileViewHolder)
            }
        }
    }

    private fun createColorTiles(
        colors: List<Long>,
        selectedColor: Long?
    ): List<ColorTileItem> {
        val colorTiles = ArrayList<ColorTileItem>()
        for (color in colors) {
            // color.toInt() keeps the low 32 bits, the ARGB int that ColorDrawable takes, while
            // the color code is the decimal Long, so 0xFFFF0000 becomes "4294901760".
            val drawable = createMaskedDrawable(ColorDrawable(color.toInt()), DrawableRes.color_tile_mask)
            colorTiles.add(
                ColorTileItem(
                    color.toString(),
                    drawable,
                    if (selectedColor != null && color == selectedColor) {
                        SelectionState.SELECTED_FINISHED
                    } else {
                        SelectionState.NOT_SELECTED
                    }
                )
            )
        }
        return colorTiles
    }

    /**
     * Masks each ColorTile bitmap and carries its color code and selection state over unchanged.
     */
    private fun createTiles(tiles: List<ColorTile>): List<ColorTileItem> {
        val ts = ArrayList<ColorTileItem>(tiles.size)
        for (tile in tiles) {
            val drawable = createMaskedDrawable(
                drawable = BitmapDrawable(resources, tile.bitmap),
                resId = DrawableRes.color_tile_mask
            )
            ts += ColorTileItem(
                colorCode = tile.color,
                drawable = drawable,
                state = tile.selectionState
            )
        }
        return ts
    }

    fun setInBikeEditScreen(inBikeEditScreen: Boolean) {
    }

    fun setOnBikeColorSelectedListener(listener: OnBikeColorSelectedListener?) {
        onBikeColorSelectedListener = listener
    }

    /**
     * Only tiles whose colorCode equals colorCode get the derived state, and every other tile
     * becomes NOT_SELECTED; a null code deselects all tiles. Each rebind is posted to the main
     * looper, so the views change after this call returns, in holder order.
     */
    fun setSelectedColor(colorCode: String?, loadingState: BikeImageLoader.LoadingState) {
        LOGGER.fine("setSelectedColor: $colorCode - $loadingState")
        val selectionState = when (loadingState) {
            BikeImageLoader.LoadingState.LOADING -> SelectionState.SELECTED_LOADING
            BikeImageLoader.LoadingState.FINISHED -> SelectionState.SELECTED_FINISHED
        }

        selectedColor = colorCode
        viewHolders.forEach { holder ->
            holder.tile.apply {
                // Compares strings, so if two tiles share a code, both become selected.
                this.state = if (this.colorCode == selectedColor) selectionState else SelectionState.NOT_SELECTED

                // Rebind the tile on the main thread
                Handler(context.mainLooper).post {
                    holder.bind(this)
                }
            }
        }
    }

    fun setColorTiles(tiles: List<ColorTile>) {
        // Compares with ==, so an equal list skips both the rebuild and the reset of the
        // selection.
        if (colorTiles == tiles) {
            return
        }
        colorTiles = tiles
        layoutTiles(createTiles(tiles))

        // Select the first selected tile, or else the first tile
        val tile = tiles.firstOrNull { it.selectionState != SelectionState.NOT_SELECTED } ?: tiles.firstOrNull()
        // With an empty list, tile is null, so selectedColor becomes null and FINISHED is passed,
        // leaving no tile selected.
        setSelectedColor(tile?.color, tile?.loadingState ?: BikeImageLoader.LoadingState.FINISHED)
    }
}
