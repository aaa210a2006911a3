/*
 * Lets Room persist a deletable object type as its Int value, leaving decoding entirely to the
 * enum's own fromValue.
 */
package com.torvatec.connride.persistence.room.converter

import androidx.room.TypeConverter
import com.torvatec.connride.persistence.room.entity.DeletableObject.DeletableObjectType

class DeletableObjectTypeConverter {
    @TypeConverter
    fun fromValue(value: Int): DeletableObjectType = DeletableObjectType.fromValue(value)

    @TypeConverter
    fun toValue(type: DeletableObjectType): Int = type.value
}
