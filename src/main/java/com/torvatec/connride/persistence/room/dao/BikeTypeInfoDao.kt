package com.torvatec.connride.persistence.room.dao

/**
 * The name under which the database and its callers know the Bike_Info DAO, [RecordDao].
 */
abstract class BikeTypeInfoDao : RecordDao()
