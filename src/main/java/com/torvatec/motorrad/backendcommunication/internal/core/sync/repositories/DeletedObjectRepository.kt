/*
 * Local deletions still to be sent to the cloud (implemented by the app).
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories

import com.torvatec.motorrad.backendcommunication.models.sync.DeletableObject

interface DeletedObjectRepository {
    suspend fun delete(id: Long): Int
    suspend fun deleteAll(): Int
    suspend fun getItems(): List<DeletableObject>
}
