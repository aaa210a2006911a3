package mapposition

import com.torvatec.connride.navigation.component.NavigationComponent
import com.torvatec.connride.navigation.model.MapPosition
import kotlinx.coroutines.flow.Flow

/** A component that gives the current map-matched position and the flow of its updates. */
abstract class MapPositionProvider : NavigationComponent() {

    abstract fun getPosition(): MapPosition?

    abstract fun getFlow(): Flow<MapPosition>
}
