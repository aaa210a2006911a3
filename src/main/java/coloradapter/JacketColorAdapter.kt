package coloradapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R

/**
 * The rows of the jacket's colour popup on the bike display: one swatch a colour, where the colour 0
 * stands for the light switched off. The row of the jacket's current colour says so, and the
 * highlighted row (the one the bike's controller points at) has a white frame.
 */
class JacketColorAdapter(private val context: Context) : RecyclerView.Adapter<JacketColorAdapter.ColorViewHolder>() {

    var items: List<Int> = emptyList()
        private set

    var highlightedIndex: Int = 0

    private var currentColor: Int? = null

    fun setColors(colors: List<Int>?) {
        items = colors ?: emptyList()
        notifyDataSetChanged()
    }

    fun setCurrentColor(color: Int) {
        currentColor = color
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val density = context.resources.displayMetrics.density
        val row = TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt())
            gravity = android.view.Gravity.CENTER
        }
        return ColorViewHolder(row)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val color = items[position]
        val fill = if (color == 0) Color.DKGRAY else color
        val frame = (3 * context.resources.displayMetrics.density).toInt()
        holder.row.background = GradientDrawable().apply {
            setColor(fill)
            if (position == highlightedIndex) setStroke(frame, Color.WHITE)
        }
        holder.row.setTextColor(if (ColorUtils.calculateLuminance(fill) > 0.5) Color.BLACK else Color.WHITE)
        holder.row.text = when {
            color == currentColor && color == 0 -> context.getString(R.string.jacket_color_off_current)
            color == currentColor -> context.getString(R.string.jacket_color_current)
            color == 0 -> context.getString(R.string.jacket_color_off)
            else -> ""
        }
    }

    class ColorViewHolder(val row: TextView) : RecyclerView.ViewHolder(row)
}
