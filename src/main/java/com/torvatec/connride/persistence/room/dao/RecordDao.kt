/*
 * Declares insert, lookup by id, full listing and LiveData observation of BikeTypeInfo records.
 * insertRecord returns the Long key produced by the insert.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo
import org.koin.standalone.KoinComponent

abstract class RecordDao : KoinComponent {

    abstract fun insertRecord(record: BikeTypeInfo): Long

    abstract fun getRecordById(id: Long): BikeTypeInfo?

    abstract fun getAllRecords(): List<BikeTypeInfo>

    abstract fun observeRecord(id: Long): LiveData<BikeTypeInfo?>
}
