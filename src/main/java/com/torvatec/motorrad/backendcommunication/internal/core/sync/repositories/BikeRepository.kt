/*
 * The app's stored bikes as cloud sync reads and changes them (implemented by the app).
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories

import com.torvatec.motorrad.backendcommunication.models.sync.Bike

interface BikeRepository {
    suspend fun deleteCloudReferences(): Unit
    suspend fun deleteAll(): Int
    suspend fun delete(bike: Bike): Int
    suspend fun update(bike: Bike): Int
    suspend fun getAllBikes(): List<Bike>
    suspend fun getNotSyncedBikes(): List<Bike>
    suspend fun getBike(id: Long): Bike?
}
