/*
 * Drives the map camera by keeping at most one camera operator pushed onto the map's operator
 * stack, recorded in activeOperator, and by writing camera properties either as a whole or as
 * partial updates. Each operator is created from the stack the first time its type is asked for,
 * then cached and reused. updateCamera turns a MapFragment.CameraMode plus an autoZoom flag into
 * an operator type, swaps the active operator, and then applies any of the optional values it was
 * given. setCameraProperties and setCameraToBounds write the camera directly and leave the stack
 * alone. The route-overview operator can only be built once setRouteExtension has supplied an
 * extension, and reset forgets every cached operator so the next request builds new ones.
 */
package com.torvatec.connride.navigation.tomtom.view.internal

import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.tomtom.model.RouteTomTom
import com.torvatec.connride.navigation.tomtom.util.ConversionHelper
import com.torvatec.connride.navigation.view.MapFragment
import com.obsatro.navkit.map.CoordinateVector
import com.obsatro.navkit.map.InvalidExtensionId
import com.obsatro.navkit.map.Map
import com.obsatro.navkit.map.camera.Camera
import com.obsatro.navkit.map.camera.CameraOperator
import com.obsatro.navkit.map.camera.CameraOperatorStack
import com.obsatro.navkit.map.camera.CameraUpdate
import com.obsatro.navkit.map.camera.OverviewCameraOperator
import com.obsatro.navkit.map.extension.routes.RouteExtension
import com.obsatro.navkit.map.extension.routes.RouteExtensionOverviewCameraOperator
import com.obsatro.navkit.map.extension.routes.RouteIdentifierVector

import java.util.logging.Level

/**
 * Manages the camera operators pushed onto the map's camera operator stack and applies
 * camera property updates to the map's camera.
 */
class MapFragmentCameraHandler internal constructor(private val map: Map) {
    /**
     * Source of the route-overview operator; it stays null until setRouteExtension supplies one,
     * and while it is null the ROUTES_OVERVIEW type and zoomToRoutes do nothing.
     */
    private var routeExtension: RouteExtension? = null

    /**
     * All the known operators. Only one of these can be active (i.e. pushed) at a time.
     */
    private var overviewOperator: OverviewCameraOperator? = null
    /**
     * Stays null while there is no route extension, and is removed from the stack and cleared
     * again when setRouteExtension(null) is called.
     */
    private var routeOverviewOperator: RouteExtensionOverviewCameraOperator? = null
    private var headingUp3dAutoZoomOperator: CameraOperator? = null
    private var headingUp3dOperator: CameraOperator? = null
    private var headingUp2dAutoZoomOperator: CameraOperator? = null
    private var headingUp2dOperator: CameraOperator? = null
    private var northUp2dAutoZoomOperator: CameraOperator? = null
    private var northUp2dOperator: CameraOperator? = null

    /**
     * The operator which was last pushed onto the camera operator stack.
     */
    private var activeOperator: CameraOperator? = null

    /**
     * One value per cached operator field; setCameraOperatorType maps each value to its getter.
     */
    private enum class CameraOperatorType {
        OVERVIEW,
        ROUTES_OVERVIEW,
        HEADING_UP_3D_FOLLOW_AUTOZOOM,
        HEADING_UP_3D_FOLLOW,
        HEADING_UP_2D_FOLLOW_AUTOZOOM,
        HEADING_UP_2D_FOLLOW,
        NORTH_UP_2D_FOLLOW_AUTOZOOM,
        NORTH_UP_2D_FOLLOW
    }

    /**
     * Creates the default follow-route operator on first use and caches it in its field; later
     * calls return the same instance until reset.
     */
    private fun getHeadingUp3dAutoZoomOperator(stack: CameraOperatorStack): CameraOperator {
        return headingUp3dAutoZoomOperator ?: stack.createFollowRouteCameraOperator().also {
            headingUp3dAutoZoomOperator = it
        }
    }

    /**
     * Tries the named operator first and caches it only if creation succeeds. On
     * InvalidExtensionId the error is logged and a default operator is returned but not cached, so
     * every later call retries the named one and builds another default instance.
     */
    private fun getHeadingUp3dOperator(stack: CameraOperatorStack): CameraOperator {
        headingUp3dOperator?.let { return it }
        return try {
            stack.createDirectionUpFollowCameraOperator("directionUpFollowCamera3d").also {
                headingUp3dOperator = it
            }
        } catch (e: InvalidExtensionId) {
            CameraLog.logger.log(Level.SEVERE, "Could not set camera operator", e)
            stack.createDirectionUpFollowCameraOperator()
        }
    }

    private fun getHeadingUp2dAutoZoomOperator(stack: CameraOperatorStack): CameraOperator {
        headingUp2dAutoZoomOperator?.let { return it }
        return try {
            stack.createFollowRouteCameraOperator("zoomToNextInstructionTopDown").also {
                headingUp2dAutoZoomOperator = it
            }
        } catch (e: InvalidExtensionId) {
            CameraLog.logger.log(Level.SEVERE, "Could not set camera operator", e)
            // Fallback that uses the unnamed follow-route operator. Like every fallback here, it
            // is not stored, so the cache field stays null after a failure.
            stack.createFollowRouteCameraOperator()
        }
    }

    private fun getHeadingUp2dOperator(stack: CameraOperatorStack): CameraOperator {
        headingUp2dOperator?.let { return it }
        return try {
            stack.createDirectionUpFollowCameraOperator("directionUpFollowCamera2d").also {
                headingUp2dOperator = it
            }
        } catch (e: InvalidExtensionId) {
            CameraLog.logger.log(Level.SEVERE, "Could not set camera operator", e)
            stack.createDirectionUpFollowCameraOperator()
        }
    }

    private fun getNorthUp2dAutoZoomOperator(stack: CameraOperatorStack): CameraOperator {
        northUp2dAutoZoomOperator?.let { return it }
        return try {
            stack.createNorthUpFollowRouteCameraOperator("zoomToNextInstructionNorthUp").also {
                northUp2dAutoZoomOperator = it
            }
        } catch (e: InvalidExtensionId) {
            CameraLog.logger.log(Level.SEVERE, "Could not set camera operator", e)
            stack.createNorthUpFollowRouteCameraOperator()
        }
    }

    private fun getNorthUp2dOperator(stack: CameraOperatorStack): CameraOperator {
        return northUp2dOperator ?: stack.createNorthUpFollowCameraOperator().also {
            northUp2dOperator = it
        }
    }

    private fun getOverviewOperator(stack: CameraOperatorStack): OverviewCameraOperator {
        return overviewOperator ?: stack.createOverviewCameraOperator().also {
            overviewOperator = it
        }
    }

    /**
     * Returns null when routeExtension is null, and then nothing is cached. With an extension
     * present, the operator is built once and kept even if a different non-null extension is set
     * later.
     */
    private fun getRouteOverviewOperator(): RouteExtensionOverviewCameraOperator? {
        return routeOverviewOperator ?: routeExtension?.createRouteExtensionOverviewCameraOperator().also {
            routeOverviewOperator = it
        }
    }

    /**
     * Does nothing when no operator is active. Otherwise it takes the operator off the stack and
     * clears its saved state, so pushing it again later starts from a fresh state.
     */
    private fun removeActiveOperator(stack: CameraOperatorStack) {
        activeOperator?.let {
            stack.removeCameraOperator(it)
            it.clearSavedState()
            activeOperator = null
        }
    }

    /**
     * A null operator is ignored entirely, so the current operator stays pushed. For example,
     * asking for ROUTES_OVERVIEW with no route extension keeps the previous follow mode. Pushing
     * the operator that is already active removes it first, so its saved state is cleared and then
     * it is pushed again.
     */
    private fun setActiveOperator(stack: CameraOperatorStack, operator: CameraOperator?) {
        operator?.let {
            removeActiveOperator(stack)
            stack.pushCameraOperator(it)
            activeOperator = it
        }
    }

    private fun setCameraOperatorType(stack: CameraOperatorStack, type: CameraOperatorType) {
        CameraLog.logger.finest("setCameraOperatorType $type")

        val cameraOperator = when (type) {
            CameraOperatorType.OVERVIEW -> getOverviewOperator(stack)
            CameraOperatorType.ROUTES_OVERVIEW -> getRouteOverviewOperator()
            CameraOperatorType.HEADING_UP_3D_FOLLOW_AUTOZOOM -> getHeadingUp3dAutoZoomOperator(stack)
            CameraOperatorType.HEADING_UP_3D_FOLLOW -> getHeadingUp3dOperator(stack)
            CameraOperatorType.HEADING_UP_2D_FOLLOW_AUTOZOOM -> getHeadingUp2dAutoZoomOperator(stack)
            CameraOperatorType.HEADING_UP_2D_FOLLOW -> getHeadingUp2dOperator(stack)
            CameraOperatorType.NORTH_UP_2D_FOLLOW_AUTOZOOM -> getNorthUp2dAutoZoomOperator(stack)
            CameraOperatorType.NORTH_UP_2D_FOLLOW -> getNorthUp2dOperator(stack)
        }

        setActiveOperator(stack, cameraOperator)
    }

    /**
     * Only the active operator is on the stack, because operators are pushed only through
     * setActiveOperator, so removing it and nulling the caches is enough. The route extension is
     * kept.
     */
    internal fun reset() {
        val stack = map.cameraOperatorStack
        removeActiveOperator(stack)
        overviewOperator = null
        routeOverviewOperator = null
        headingUp3dAutoZoomOperator = null
        headingUp3dOperator = null
        headingUp2dAutoZoomOperator = null
        headingUp2dOperator = null
        northUp2dAutoZoomOperator = null
        northUp2dOperator = null
    }

    /**
     * Reads the current camera properties, overwrites only the arguments that are non-null, and
     * writes the result back; a null argument keeps the camera's current value. The scale is
     * converted from Long to Double. The operator stack is not touched.
     */
    internal fun setCameraProperties(
        position: GeoPosition?,
        scale: Long?,
        heading: Double?,
        tilt: Double?,
        verticalOffset: Double?,
        animationDuration: Long
    ) {
        // Checks the level first so the long message string is built only when FINEST logging is
        // on.
        if (CameraLog.logger.isLoggable(Level.FINEST)) {
            CameraLog.logger.finest(
                "setCameraProperties: position=$position, scale=$scale, heading=$heading, tilt=$tilt, " +
                        "verticalOffset=$verticalOffset, animationDuration=$animationDuration"
            )
        }

        val camera = map.camera
        val props = camera.properties

        position?.let { props.lookAt = ConversionHelper.toCoordinate(it) }
        scale?.let { props.scale = it.toDouble() }
        heading?.let { props.heading = it }
        tilt?.let { props.tilt = it }
        verticalOffset?.let { props.positionMarkerVerticalOffset = it }

        // A duration of zero or less applies the properties at once; a positive duration animates
        // linearly over that many units.
        if (animationDuration > 0L) {
            camera.setProperties(props, Camera.Interpolation.kLinear, animationDuration)
        } else {
            camera.setProperties(props)
        }
    }

    /**
     * Fits the two corner coordinates of the bounds into the map's safe area. minScale acts as a
     * lower limit on the fitted scale: a fitted scale of 5000 with minScale 20000 becomes 20000,
     * while a fitted 50000 stays 50000. A null minScale keeps the fitted value.
     */
    internal fun setCameraToBounds(bounds: GeoBounds, minScale: Long?, animationDuration: Long) {
        CameraLog.logger.finest("setCameraToBounds: bounds=$bounds, minScale=$minScale")

        val coordinates = CoordinateVector(listOf(bounds.min, bounds.max).map { ConversionHelper.toCoordinate(it) })
        val props = map.fitCoordinatesToSafeArea(coordinates, 0L)

        minScale?.let { props.scale = maxOf(props.scale, it.toDouble()) }

        if (animationDuration > 0L) {
            map.camera.setProperties(props, Camera.Interpolation.kLinear, animationDuration)
        } else {
            map.camera.setProperties(props)
        }
    }

    internal fun setOverviewCameraMode() {
        CameraLog.logger.finest("setOverviewCameraMode")
        val stack = map.cameraOperatorStack
        setCameraOperatorType(stack, CameraOperatorType.OVERVIEW)
    }

    /**
     * A null extension makes the cached route-overview operator unusable, so it is removed from
     * the stack. activeOperator is cleared only if it was that operator, so a later
     * removeActiveOperator does not act on it again.
     */
    internal fun setRouteExtension(routeExtension: RouteExtension?) {
        if (routeExtension == null) {
            routeOverviewOperator?.let {
                map.cameraOperatorStack.removeCameraOperator(it)
                if (activeOperator === it) {
                    activeOperator = null
                }
            }
            routeOverviewOperator = null
        }
        this.routeExtension = routeExtension
    }

    /**
     * The camera mode is applied first and the property update after it. For example,
     * FOLLOW_POSITION_2D_NORTH_UP with autoZoom false pushes the NORTH_UP_2D_FOLLOW operator.
     * MANUAL pops the active operator without pushing another one, and a null mode keeps whatever
     * operator is active.
     */
    internal fun updateCamera(
        cameraMode: MapFragment.CameraMode?,
        autoZoom: Boolean,
        position: GeoPosition?,
        scale: Long?,
        heading: Double?,
        tilt: Double?,
        verticalOffset: Double?,
        animationDuration: Long
    ) {
        if (CameraLog.logger.isLoggable(Level.FINEST)) {
            CameraLog.logger.finest(
                "updateCamera: mode=$cameraMode, autoZoom=$autoZoom, position=$position, scale=$scale, " +
                        "heading=$heading, tilt=$tilt, verticalOffset=$verticalOffset, " +
                        "animationDuration=$animationDuration"
            )
        }

        val camera = map.camera
        val stack = map.cameraOperatorStack

        when (cameraMode) {
            MapFragment.CameraMode.FOLLOW_POSITION_3D -> if (autoZoom) {
                setCameraOperatorType(stack, CameraOperatorType.HEADING_UP_3D_FOLLOW_AUTOZOOM)
            } else {
                setCameraOperatorType(stack, CameraOperatorType.HEADING_UP_3D_FOLLOW)
            }

            MapFragment.CameraMode.FOLLOW_POSITION_2D_HEADING_UP -> if (autoZoom) {
                setCameraOperatorType(stack, CameraOperatorType.HEADING_UP_2D_FOLLOW_AUTOZOOM)
            } else {
                setCameraOperatorType(stack, CameraOperatorType.HEADING_UP_2D_FOLLOW)
            }

            MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP -> if (autoZoom) {
                setCameraOperatorType(stack, CameraOperatorType.NORTH_UP_2D_FOLLOW_AUTOZOOM)
            } else {
                setCameraOperatorType(stack, CameraOperatorType.NORTH_UP_2D_FOLLOW)
            }

            MapFragment.CameraMode.MANUAL -> removeActiveOperator(stack)

            null -> {} // Do nothing.
        }

        // Unlike setCameraProperties, this builds a partial update that changes only the requested
        // fields through updateProperties. An update with no fields set is still sent.
        val update = CameraUpdate()

        position?.let { update.lookAtMoveTo(ConversionHelper.toCoordinate(it)) }
        scale?.let { update.zoomTo(it.toDouble()) }
        heading?.let { update.rotateTo(it) }
        tilt?.let { update.tiltTo(it) }
        verticalOffset?.let { update.positionMarkerVerticalOffsetTo(it) }

        if (animationDuration > 0L) {
            camera.updateProperties(update, Camera.Interpolation.kLinear, animationDuration)
        } else {
            camera.updateProperties(update)
        }
    }

    /**
     * Zooms in by one step with a fixed 250 ms linear animation; zoomOut2 is the same step in the
     * other direction, while zoomTo2 applies its level at once.
     */
    internal fun zoomIn2() {
        map.camera.updateProperties(
            CameraUpdate().zoomIn(),
            Camera.Interpolation.kLinear,
            250L
        )
    }

    internal fun zoomOut2() {
        map.camera.updateProperties(
            CameraUpdate().zoomOut(),
            Camera.Interpolation.kLinear,
            250L
        )
    }

    internal fun zoomTo2(zoomLevel: Double) {
        map.camera.updateProperties(CameraUpdate().zoomTo(zoomLevel))
    }

    /**
     * Does nothing when there is no route extension. Every route must be a RouteTomTom: a single
     * other type throws IllegalArgumentException before anything is pushed, which leaves the stack
     * unchanged.
     */
    internal fun zoomToRoutes(vararg routes: Route) {
        val isLoggable = CameraLog.logger.isLoggable(Level.FINEST)

        if (isLoggable) {
            CameraLog.logger.finest(
                "zoomToRoutes, routeHandles=${routes.map { (it as? RouteTomTom)?.routeHandle() }}"
            )
        }

        getRouteOverviewOperator()?.let { operator ->
            val vector = RouteIdentifierVector()
            routes.forEach {
                if (it is RouteTomTom) {
                    vector.add(it.routeHandle().toBigInteger())
                } else {
                    throw IllegalArgumentException("Expected a RouteTomTom instance")
                }
            }

            val stack = map.cameraOperatorStack
            // The operator is pushed before its route identifiers are set. An empty routes
            // argument still pushes it, with an empty identifier vector.
            setActiveOperator(stack, operator)
            operator.setRouteIdentifiers(vector)
        }
    }
}
