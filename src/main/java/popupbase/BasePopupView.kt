package popupbase

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.torvatec.connride.mona.ui.map.BaseMapOverlayView
import com.torvatec.connride.feature.cradle.model.input.MmcKey as MmcEvent

/**
 * The base of the ConHub popups on the bike display: an overlay of the mona map that the bike's
 * controller (MMC) drives. An event goes through [onMmcEvent]: the wheel moves the highlight (UP to
 * the previous item, DOWN to the next), RIGHT selects and LEFT goes back. Each handler answers
 * whether the popup is still on screen.
 */
abstract class BasePopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseMapOverlayView(context, attrs, defStyleAttr, defStyleRes) {

    /** Takes the popup off the screen. */
    fun dismiss() = hide()

    abstract fun onBack(): Boolean

    open fun onSelect(): Boolean = visibility == View.VISIBLE

    open fun onNext(): Boolean = visibility == View.VISIBLE

    open fun onPrevious(): Boolean = visibility == View.VISIBLE

    open fun onMmcEvent(mmcEvent: MmcEvent) {
        when (mmcEvent) {
            MmcEvent.UP -> onPrevious()
            MmcEvent.DOWN -> onNext()
            MmcEvent.RIGHT -> onSelect()
            MmcEvent.LEFT -> onBack()
            else -> Unit
        }
    }

    /** The popup's controls show the highlight by their selected state. */
    protected fun View.highlight() {
        isSelected = true
    }

    protected fun View.unhighlight() {
        isSelected = false
    }
}
