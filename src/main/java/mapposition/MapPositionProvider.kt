package mapposition

import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.navigation.model.MapPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

/**
 * The app's positioning as a flow of map-matched positions: the current one and the flow of its
 * updates. Listeners of [Positioning] hear each update on the main thread once the first of them
 * is added.
 */
abstract class MapPositionProvider : Positioning() {

    private var delivery: Job? = null

    abstract override fun getPosition(): MapPosition?

    abstract fun getFlow(): Flow<MapPosition>

    @Synchronized
    override fun addListener(listener: MapPositionListener) {
        super.addListener(listener)
        if (delivery == null) {
            delivery = GlobalScope.launch(Dispatchers.Main) { getFlow().collect { deliverPosition(it) } }
        }
    }

    override fun destroy() {
        delivery?.cancel()
        super.destroy()
    }
}
