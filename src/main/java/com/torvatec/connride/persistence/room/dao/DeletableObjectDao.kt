/*
 * Declares insert, read, observe and delete operations over DeletableObject records, including
 * single, list and clear-all deletion, with no concrete logic of its own.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.room.entity.DeletableObject

abstract class DeletableObjectDao {

    abstract fun insertObject(obj: DeletableObject)

    abstract fun deleteAllObjects()

    abstract fun getAllObjects(): List<DeletableObject>

    abstract fun deleteObject(obj: DeletableObject)

    abstract fun deleteObjects(objects: List<DeletableObject>)

    abstract fun observeObjects(): LiveData<List<DeletableObject>>
}
