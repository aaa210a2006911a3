// Stand-in for the navigation SDK's vehicle descriptions (com.obsatro.sdk.vehicle): the vehicle
// types and the engine data that route planning options check, with a plain average speed for
// the stand-in planner.
package com.obsatro.sdk.vehicle

enum class VehicleType { Car, Truck, Taxi, Bus, Van, Motorcycle, Bicycle, Pedestrian }

data class ChargeLevel(val currentCharge: Double, val maxCharge: Double)
data class ChargingParameters(val batteryCurve: List<Double> = emptyList())
data class ElectricEngine(val chargeLevel: ChargeLevel? = null, val chargingParameters: ChargingParameters? = null)

interface Motorized {
    val electricEngine: ElectricEngine?
    val modelId: String?
}

sealed class Vehicle(val type: VehicleType, val averageSpeedKmh: Double) {
    class Car(override val electricEngine: ElectricEngine? = null, override val modelId: String? = null) : Vehicle(VehicleType.Car, 60.0), Motorized
    class Truck(override val electricEngine: ElectricEngine? = null, override val modelId: String? = null) : Vehicle(VehicleType.Truck, 50.0), Motorized
    class Taxi(override val electricEngine: ElectricEngine? = null, override val modelId: String? = null) : Vehicle(VehicleType.Taxi, 60.0), Motorized
    class Bus(override val electricEngine: ElectricEngine? = null, override val modelId: String? = null) : Vehicle(VehicleType.Bus, 40.0), Motorized
    class Van(override val electricEngine: ElectricEngine? = null, override val modelId: String? = null) : Vehicle(VehicleType.Van, 60.0), Motorized
    class Motorcycle(override val electricEngine: ElectricEngine? = null, override val modelId: String? = null) : Vehicle(VehicleType.Motorcycle, 60.0), Motorized
    class Bicycle : Vehicle(VehicleType.Bicycle, 15.0)
    class Pedestrian : Vehicle(VehicleType.Pedestrian, 5.0)

    /**
     * Equality here looks only at the vehicle's kind, so two cars with different engines or model
     * ids are equal and share a hash code.
     */
    override fun equals(other: Any?) = other is Vehicle && other.javaClass == javaClass
    override fun hashCode() = javaClass.hashCode()
    override fun toString() = "Vehicle($type)"
}
