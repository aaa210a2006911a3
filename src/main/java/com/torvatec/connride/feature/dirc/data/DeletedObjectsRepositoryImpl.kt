/*
 * Serves the sync layer's list of locally deleted objects from the Room DAO, running every DAO
 * call on the IO dispatcher so callers may suspend from any thread.
 */
package com.torvatec.connride.feature.dirc.data

import com.torvatec.connride.persistence.room.dao.DeletableObjectDao
import com.torvatec.motorrad.backendcommunication.models.sync.DeletableObject
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.DeletedObjectRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeletedObjectsRepositoryImpl(
    private val deletableObjectDao: DeletableObjectDao,
) : DeletedObjectRepository {
    /**
     * Returns 1 whatever deleteById removed, even when no row had this id; deleteAll reports the
     * same fixed count.
     */
    override suspend fun delete(id: Long): Int = withContext(Dispatchers.IO) {
        deletableObjectDao.deleteObjects(deletableObjectDao.getAllObjects().filter { it.id == id })
        1
    }

    override suspend fun deleteAll(): Int = withContext(Dispatchers.IO) {
        deletableObjectDao.deleteAllObjects()
        1
    }

    override suspend fun getItems(): List<DeletableObject> = withContext(Dispatchers.IO) {
        // Maps the stored entities to the sync model
        deletableObjectDao.getAllObjects().map {
            DeletableObject(
                it.id,
                it.uniqueId,
                DeletableObject.DeletableObjectType.fromValue(it.type.value),
                it.version,
            )
        }
    }
}
