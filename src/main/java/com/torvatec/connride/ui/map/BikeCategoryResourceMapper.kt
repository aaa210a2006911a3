/*
 * Maps a bike, or no bike, to a drawable resource id. It finds the bike's category by passing its
 * vehicle type to the shared BikeDescription instance, then picks the constant for that category.
 * Both functions follow the same path. A null bike, or a category without a branch, makes the when
 * yield null, and the elvis operator then falls back to the default constant.
 */
package com.torvatec.connride.ui.map

import com.torvatec.connride.DrawableRes
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.persistence.room.entity.Bike

/**
 * Any category without a branch here, and any null from getCategory, ends in bikeIconDefault.
 */
fun bikeIconRes(bike: Bike?): Int =
    when (
        bike?.let {
            BikeDescription.getInstance().getCategory(it.vehicleType)
        }
    ) {
        BikeDescription.BikeCategory.ADVENTURE -> DrawableRes.bikeIconAdventure
        BikeDescription.BikeCategory.SPORT1 -> DrawableRes.bikeIconSport1
        BikeDescription.BikeCategory.SPORT2 -> DrawableRes.bikeIconSport2
        BikeDescription.BikeCategory.SPORT3 -> DrawableRes.bikeIconSport3
        BikeDescription.BikeCategory.URBAN -> DrawableRes.bikeIconUrban
        BikeDescription.BikeCategory.TOUR1 -> DrawableRes.bikeIconTour1
        BikeDescription.BikeCategory.TOUR2 -> DrawableRes.bikeIconTour2
        BikeDescription.BikeCategory.ROADSTER -> DrawableRes.bikeIconRoadster
        else -> null
    } ?: DrawableRes.bikeIconDefault

/**
 * Works branch for branch like bikeIconRes but returns the name constants, so a category given a
 * branch in only one of the two functions gets the default in the other.
 */
fun bikeNameRes(bike: Bike?): Int =
    when (
        bike?.let {
            BikeDescription.getInstance().getCategory(it.vehicleType)
        }
    ) {
        BikeDescription.BikeCategory.ADVENTURE -> DrawableRes.bikeNameAdventure
        BikeDescription.BikeCategory.SPORT1 -> DrawableRes.bikeNameSport1
        BikeDescription.BikeCategory.SPORT2 -> DrawableRes.bikeNameSport2
        BikeDescription.BikeCategory.SPORT3 -> DrawableRes.bikeNameSport3
        BikeDescription.BikeCategory.URBAN -> DrawableRes.bikeNameUrban
        BikeDescription.BikeCategory.TOUR1 -> DrawableRes.bikeNameTour1
        BikeDescription.BikeCategory.TOUR2 -> DrawableRes.bikeNameTour2
        BikeDescription.BikeCategory.ROADSTER -> DrawableRes.bikeNameRoadster
        else -> null
    } ?: DrawableRes.bikeNameDefault
