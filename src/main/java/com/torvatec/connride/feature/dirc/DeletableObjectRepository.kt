/*
 * Hands each call straight to the injected DeletableObjectDao and adds no logic of its own: one
 * insert, single and batch deletes, a full clear, a plain one-time read and an observable read of
 * the stored deletable objects.
 */
package com.torvatec.connride.feature.dirc

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.room.dao.DeletableObjectDao
import com.torvatec.connride.persistence.room.entity.DeletableObject

class DeletableObjectRepository(private val deletableObjectDao: DeletableObjectDao) {
    fun clear() {
        deletableObjectDao.deleteAllObjects()
    }

    fun add(deleted: DeletableObject) {
        deletableObjectDao.insertObject(deleted)
    }

    fun getAll(): List<DeletableObject> {
        return deletableObjectDao.getAllObjects()
    }

    fun remove(deleted: DeletableObject) {
        deletableObjectDao.deleteObject(deleted)
    }

    fun removeAll(deleted: List<DeletableObject>) {
        deletableObjectDao.deleteObjects(deleted)
    }

    /**
     * Unlike getAll, returns LiveData, so observers get the list again whenever the DAO emits a
     * change.
     */
    fun observeAll(): LiveData<List<DeletableObject>> {
        return deletableObjectDao.observeObjects()
    }
}
