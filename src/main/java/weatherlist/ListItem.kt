package weatherlist

import com.torvatec.connride.model.WeatherForecast
import com.torvatec.connride.model.WeatherHourItem
import java.util.Date

/** A row of the weather along the route: [type] 0 is the header, 1 a point's forecast. */
sealed class ListItem(val type: Int) {
    /** Whether the cradle's list draws this row as the one the wheel is on. */
    private var highlighted = false

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    fun isHighlighted(): Boolean = highlighted
}

/** The list's header: its [text] names the start time, which a tap lets the rider change when [clickable]. */
class HeaderItem(val text: String, val clickable: Boolean) : ListItem(0)

/**
 * The forecast of one point ahead on the route: its distance from the rider, the time the rider is
 * expected there ([timeDiffInSeconds] after the start), the point's forecast and its hour at that time.
 */
class DetailListItem(
    val distanceText: String,
    val time: Date,
    val timeDiffInSeconds: Int,
    val weatherPoint: WeatherForecast,
    val weatherHourItem: WeatherHourItem
) : ListItem(1)
