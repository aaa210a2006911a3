/*
 * Holds and validates every option for a route planning request. Two constructors feed one init
 * block: the primary takes a ready CostModel, while the secondary takes routeType, considerTraffic
 * and avoidOptions separately, builds the CostModel from them and then records reconstructionMode.
 * Every check in init goes through require, so a failed check throws IllegalArgumentException and
 * an instance that exists has passed them all. The read-only routeType, considerTraffic,
 * avoidOptions and reconstructionMode getters read private fields written by init and by the
 * secondary constructor body, and copy goes back through the secondary constructor so checks and
 * defaults run again. equals, hashCode and toString use only the thirteen primary-constructor
 * properties.
 */
package com.obsatro.sdk.routing.options

import com.obsatro.sdk.annotations.InternalTomTomSdkApi
import com.obsatro.sdk.routing.options.calculation.AlternativeRoutesOptions
import com.obsatro.sdk.routing.options.calculation.AlternativeType
import com.obsatro.sdk.routing.options.calculation.ArrivalSidePreference
import com.obsatro.sdk.routing.options.calculation.AvoidOptions
import com.obsatro.sdk.routing.options.calculation.ConsiderTraffic
import com.obsatro.sdk.routing.options.calculation.CostModel
import com.obsatro.sdk.routing.options.calculation.ReconstructionMode
import com.obsatro.sdk.routing.options.calculation.RouteType
import com.obsatro.sdk.routing.options.calculation.WaypointOptimization
import com.obsatro.sdk.routing.options.description.QueryOptions
import com.obsatro.sdk.routing.options.guidance.GuidanceOptions
import com.obsatro.sdk.vehicle.Motorized
import com.obsatro.sdk.vehicle.Vehicle
import com.obsatro.sdk.vehicle.VehicleType
import java.util.Date
import kotlin.time.Duration

/**
 * Represents the options that can be used for planning routes.
 *
 * @property itinerary [Itinerary] - The itinerary to be used for planning the route.
 * @property costModel [CostModel] - The cost model to be used for route planning.
 * @property departAt [Date] - The departure time for the route. Cannot be used together with [arriveAt].
 * @property arriveAt [Date] - The arrival time for the route. Cannot be used together with [departAt].
 * @property alternativeRoutesOptions Defines which options should be used to request alternative routes.
 * @property guidanceOptions Options for route guidance.
 * @property routeLegOptions Route options for the specified legs of a planned route.
 * @property vehicle The vehicle to consider to calculate the route.
 * @property chargingOptions The options to calculate the charging requirements.
 * @property queryOptions Options for specifying a wider range of query parameters.
 * @property waypointOptimization The options to use to optimize the waypoints in the route. Cannot be used with [chargingOptions].
 * @property mode The mode of the route information to be returned.
 * @property arrivalSidePreference The side of the road on which the stop is expected to arrive at the destination.
 */
public class RoutePlanningOptions public constructor(
    public val itinerary: Itinerary,
    public val costModel: CostModel? = CostModel(),
    public val departAt: Date? = null,
    public val arriveAt: Date? = null,
    public val alternativeRoutesOptions: AlternativeRoutesOptions? = null,
    public val guidanceOptions: GuidanceOptions? = null,
    public val routeLegOptions: List<RouteLegOptions> = listOf(),
    public val vehicle: Vehicle = Vehicle.Car(),
    public val chargingOptions: ChargingOptions? = null,
    public val queryOptions: QueryOptions? = null,
    public val waypointOptimization: WaypointOptimization? = null,
    public val mode: RouteInformationMode = RouteInformationMode.Complete,
    public val arrivalSidePreference: ArrivalSidePreference = ArrivalSidePreference.AnySide,
) {

    /**
     * Kotlin runs the primary constructor, and with it the init block, before this body. So init
     * validates the CostModel built here, and this body then overwrites the private fields that
     * init wrote. A null routeType means no CostModel at all, even when considerTraffic or
     * avoidOptions are given, and those values then survive only in the private fields.
     */
    public constructor(
        itinerary: Itinerary,
        routeType: RouteType? = null,
        considerTraffic: ConsiderTraffic? = ConsiderTraffic.Yes,
        avoidOptions: AvoidOptions? = null,
        departAt: Date? = null,
        arriveAt: Date? = null,
        alternativeRoutesOptions: AlternativeRoutesOptions? = null,
        guidanceOptions: GuidanceOptions? = null,
        routeLegOptions: List<RouteLegOptions> = listOf(),
        vehicle: Vehicle = Vehicle.Car(),
        chargingOptions: ChargingOptions? = null,
        queryOptions: QueryOptions? = null,
        waypointOptimization: WaypointOptimization? = null,
        mode: RouteInformationMode = RouteInformationMode.Complete,
        arrivalSidePreference: ArrivalSidePreference = ArrivalSidePreference.AnySide,
        reconstructionMode: ReconstructionMode? = null,
    ) : this(
        itinerary,
        costModel = routeType?.let {
            // A null considerTraffic becomes ConsiderTraffic.Yes inside the CostModel, but the
            // body below stores the caller's null unchanged. Example: routeType = Fast with
            // considerTraffic = null gives costModel.considerTraffic == Yes, while the
            // considerTraffic getter returns null.
            CostModel(
                routeType = it,
                considerTraffic = considerTraffic ?: ConsiderTraffic.Yes,
                avoidOptions = avoidOptions,
            )
        },
        departAt,
        arriveAt,
        alternativeRoutesOptions,
        guidanceOptions,
        routeLegOptions,
        vehicle,
        chargingOptions,
        queryOptions,
        waypointOptimization,
        mode,
        arrivalSidePreference,
    ) {
        this._routeType = routeType
        this._considerTraffic = considerTraffic
        this._avoidOptions = avoidOptions
        // Any leg counts here, whereas the alternative-route check in init looks only at the first
        // leg. Example: legs [no points, points] satisfy this check.
        val hasSupportingPoints = routeLegOptions.any { it.supportingPoints.isNotEmpty() }
        // Passing reconstructionMode when no leg has supporting points fails construction with
        // IllegalArgumentException.
        require(reconstructionMode == null || hasSupportingPoints) { "ReconstructionMode can only be used in conjunction with supportingPoints." }
        // With supporting points and no explicit mode, Track is chosen. Without supporting points
        // the field keeps null, whatever was passed.
        if (hasSupportingPoints) {
            this._reconstructionMode = reconstructionMode ?: ReconstructionMode.Track
        }
    }

    /**
     * The checks run in order and the first failing require throws with its message, so only the
     * first violated rule is reported.
     */
    private var _avoidOptions: AvoidOptions? = null
    private var _considerTraffic: ConsiderTraffic? = null
    private var _reconstructionMode: ReconstructionMode? = null
    private var _routeType: RouteType? = null

    init {
        // Both ends of the itinerary must have a pause time of exactly Duration.ZERO, and any
        // nonzero duration is rejected.
        require(itinerary.origin.pauseTime == Duration.ZERO) { "Origin pause time must be 0." }
        require(itinerary.destination.pauseTime == Duration.ZERO) { "Destination pause time must be 0." }
        // At most one of the two times may be set, and both null is allowed.
        require(departAt == null || arriveAt == null) { "Departure and arrival time cannot both be specified." }
        if (alternativeRoutesOptions != null) {
            // Rejects alternativeType, minDeviationDistance or minDeviationTime unless the first
            // leg has supporting points. Example: no legs with minDeviationTime set fails, while
            // maxAlternatives alone passes.
            require(
                !((routeLegOptions.isEmpty() || routeLegOptions.first().supportingPoints.isEmpty()) &&
                    (
                        alternativeRoutesOptions.alternativeType != null ||
                            alternativeRoutesOptions.minDeviationDistance != null ||
                            alternativeRoutesOptions.minDeviationTime != null
                        )),
            ) { "alternativeType, minDeviationDistance and minDeviationTime can only be used for route reconstructions." }
            // An arrival time rules out both deviation limits, but alternativeType may still be
            // combined with arriveAt.
            require(
                arriveAt == null ||
                    (
                        alternativeRoutesOptions.minDeviationTime == null &&
                            alternativeRoutesOptions.minDeviationDistance == null
                        ),
            ) { "Specifying arriveAt with minDeviationTime or minDeviationDistance is not possible." }
        }

        // Gives null for a vehicle that is not Motorized or has no electric engine, and that case
        // needs no chargingOptions.
        val chargingParameters = (vehicle as? Motorized)?.electricEngine?.chargingParameters

        require(chargingParameters == null || chargingOptions != null) {
            "If charging parameters are set, charging options must be set as well."
        }

        // Each check in this block builds on the earlier ones. The non-null assertions further
        // down are reached only after the engine and charge level checks above them have passed.
        if (chargingOptions != null) {
            require(vehicle.type in listOf(VehicleType.Car, VehicleType.Bus, VehicleType.Van, VehicleType.Motorcycle)) {
                "Charging options can only be used with cars, buses, vans, or motorcycles."
            }
            require((vehicle as Motorized).electricEngine != null) {
                "Charging options can only be used with an electric engine."
            }
            require((vehicle as Motorized).electricEngine?.chargeLevel != null) {
                "The charge level must be set when using charging options."
            }
            // Either a model id or charging parameters satisfies this, and having both is also
            // accepted.
            require((vehicle as Motorized).modelId != null || (vehicle as Motorized).electricEngine?.chargingParameters != null) {
                "Either charging parameters or vehicle model ID must be set when using charging options."
            }
            // The comparison is inclusive, so a minimum equal to maxCharge is accepted.
            require(chargingOptions.minChargeAtDestination <= (vehicle as Motorized).electricEngine!!.chargeLevel!!.maxCharge) {
                "minChargeAtDestination should be less than maxCharge."
            }
            require(chargingOptions.minChargeAtChargingStops <= (vehicle as Motorized).electricEngine!!.chargeLevel!!.maxCharge) {
                "minChargeAtChargingStops should be less than maxCharge."
            }
            // WaypointOptimization.None is treated the same as null.
            require(
                waypointOptimization == null ||
                    waypointOptimization == WaypointOptimization.None,
            ) {
                "Charging options and waypoint optimization cannot be used together."
            }
            // A null costModel passes. With the secondary constructor that happens whenever
            // routeType is null.
            require(costModel == null || costModel.routeType == RouteType.Fast) {
                "Charging options can only be used with RouteType.Fast."
            }
        }
        // A null alternativeRoutesOptions counts as zero alternatives. Example: maxAlternatives =
        // 1 with any optimization other than None fails, while maxAlternatives = 0 passes.
        require(
            (alternativeRoutesOptions?.maxAlternatives ?: 0) == 0 ||
                (
                    waypointOptimization == null ||
                        waypointOptimization == WaypointOptimization.None
                    ),
        ) { "Path alternatives and waypoint optimization cannot be used together." }

        // A route type may be set once for the whole route or per leg, never both. A null
        // costModel, or one with a null routeType, leaves the legs free.
        require(costModel?.routeType == null || routeLegOptions.all { it.routeType == null }) {
            "Route- and leg-level routeType cannot be used together."
        }

        // When guidance options are present, any vehicle type outside car, motorcycle and truck
        // fails, for example bus or van.
        if (guidanceOptions != null) {
            require(vehicle.type in listOf(VehicleType.Car, VehicleType.Motorcycle, VehicleType.Truck)) {
                "The only vehicle types that can be used when guidance options are requested are car, motorcycle and truck."
            }
        }

        // Mirrors the cost model into the fields behind the public getters. When the secondary
        // constructor is used, its body runs afterwards and replaces these values with its raw
        // arguments.
        this._routeType = costModel?.routeType
        this._considerTraffic = costModel?.considerTraffic
        this._avoidOptions = costModel?.avoidOptions
    }

    /**
     * Creates a copy of this [RoutePlanningOptions] instance with the option to update individual properties.
     */
    @InternalTomTomSdkApi
    public fun copy(
        itinerary: Itinerary = this.itinerary,
        costModel: CostModel? = this.costModel,
        departAt: Date? = this.departAt,
        arriveAt: Date? = this.arriveAt,
        alternativeRoutesOptions: AlternativeRoutesOptions? = this.alternativeRoutesOptions,
        guidanceOptions: GuidanceOptions? = this.guidanceOptions,
        routeLegOptions: List<RouteLegOptions> = this.routeLegOptions,
        vehicle: Vehicle = this.vehicle,
        chargingOptions: ChargingOptions? = this.chargingOptions,
        queryOptions: QueryOptions? = this.queryOptions,
        waypointOptimization: WaypointOptimization? = this.waypointOptimization,
        mode: RouteInformationMode = this.mode,
        arrivalSidePreference: ArrivalSidePreference = this.arrivalSidePreference,
        reconstructionMode: ReconstructionMode? = this.reconstructionMode?.takeIf { routeLegOptions.any { leg -> leg.supportingPoints.isNotEmpty() } },
    ): RoutePlanningOptions = RoutePlanningOptions(
        itinerary = itinerary,
        routeType = costModel?.routeType,
        considerTraffic = costModel?.considerTraffic,
        avoidOptions = costModel?.avoidOptions,
        departAt = departAt,
        arriveAt = arriveAt,
        alternativeRoutesOptions = alternativeRoutesOptions,
        guidanceOptions = guidanceOptions,
        routeLegOptions = routeLegOptions,
        vehicle = vehicle,
        chargingOptions = chargingOptions,
        queryOptions = queryOptions,
        waypointOptimization = waypointOptimization,
        mode = mode,
        arrivalSidePreference = arrivalSidePreference,
        reconstructionMode = reconstructionMode,
    )

    /**
     * Compares the thirteen primary-constructor properties in declaration order, and the
     * getter-backed fields, including reconstructionMode, take no part. other?.javaClass is null
     * for a null argument, so null is never equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // The cast cannot fail because the class check above has passed.
        other as RoutePlanningOptions

        if (itinerary != other.itinerary) return false
        if (costModel != other.costModel) return false
        if (departAt != other.departAt) return false
        if (arriveAt != other.arriveAt) return false
        if (alternativeRoutesOptions != other.alternativeRoutesOptions) return false
        if (guidanceOptions != other.guidanceOptions) return false
        if (routeLegOptions != other.routeLegOptions) return false
        if (vehicle != other.vehicle) return false
        if (chargingOptions != other.chargingOptions) return false
        if (queryOptions != other.queryOptions) return false
        if (waypointOptimization != other.waypointOptimization) return false
        if (mode != other.mode) return false
        if (arrivalSidePreference != other.arrivalSidePreference) return false

        return true
    }

    /**
     * True only when at least one alternative is asked for and the type is not BetterRoute, and a
     * null alternativeType counts as not BetterRoute. Example: maxAlternatives = 2 with
     * alternativeType = null gives true, while maxAlternatives = 0 or null options give false.
     */
    @InternalTomTomSdkApi
    public val arePathAlternativesRequested: Boolean
        get() = alternativeRoutesOptions?.let {
            it.maxAlternatives > 0 && it.alternativeType != AlternativeType.BetterRoute
        } ?: false

    /**
     * This and the following private fields are written only inside construction and are exposed
     * read-only through the getter next to each.
     */
    public val avoidOptions: AvoidOptions?
        get() = _avoidOptions

    /**
     * May be null even when costModel.considerTraffic is Yes, because the secondary constructor
     * stores its raw argument here.
     */
    public val considerTraffic: ConsiderTraffic?
        get() = _considerTraffic

    /**
     * Set only by the secondary constructor, and only when some leg has supporting points.
     */
    public val reconstructionMode: ReconstructionMode?
        get() = _reconstructionMode

    /**
     * Stays null when legs carry their own routeType, since init forbids a route-level one in that
     * case.
     */
    public val routeType: RouteType?
        get() = _routeType

    /**
     * Folds the same properties that equals compares, multiplying by 31 before adding each next
     * hash, with nulls adding 0, so equal objects hash alike.
     */
    public override fun hashCode(): Int {
        var result = itinerary.hashCode()
        result = 31 * result + (costModel?.hashCode() ?: 0)
        result = 31 * result + (departAt?.hashCode() ?: 0)
        result = 31 * result + (arriveAt?.hashCode() ?: 0)
        result = 31 * result + (alternativeRoutesOptions?.hashCode() ?: 0)
        result = 31 * result + (guidanceOptions?.hashCode() ?: 0)
        result = 31 * result + routeLegOptions.hashCode()
        result = 31 * result + vehicle.hashCode()
        result = 31 * result + (chargingOptions?.hashCode() ?: 0)
        result = 31 * result + (queryOptions?.hashCode() ?: 0)
        result = 31 * result + (waypointOptimization?.hashCode() ?: 0)
        // The same multiply-by-31-and-add step, written as two statements.
        result *= 31
        result += mode.hashCode()
        result *= 31
        result += arrivalSidePreference.hashCode()
        return result
    }

    /**
     * Prints only the primary-constructor properties. routeType, considerTraffic and avoidOptions
     * appear only inside costModel, and reconstructionMode is not printed.
     */
    public override fun toString(): String =
        "RoutePlanningOptions(" +
            "itinerary=$itinerary, " +
            "costModel=$costModel, " +
            "departAt=$departAt, " +
            "arriveAt=$arriveAt, " +
            "alternativeRoutesOptions=$alternativeRoutesOptions, " +
            "guidanceOptions=$guidanceOptions, " +
            "routeLegOptions=$routeLegOptions, " +
            "vehicle=$vehicle, " +
            "chargingOptions=$chargingOptions, " +
            "queryOptions=$queryOptions, " +
            "waypointOptimization=$waypointOptimization, " +
            "mode=$mode, " +
            "arrivalSidePreference=$arrivalSidePreference)"
}
