package com.torvatec.connride.feature.experiencehub.data.dataSource.headerParameters

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.torvatec.connride.feature.experiencehub.domain.models.HeaderParameter
import kotlinx.coroutines.flow.Flow

/**
 * The header parameters stored in the HeaderParametersDatabase.
 */
@Dao
abstract class HeaderParameterDao {

    @Query("SELECT * FROM HeaderParameter ORDER BY id")
    abstract fun observeAllHeaderParameters(): Flow<List<HeaderParameter>>

    /** The parameter with the id, as a list of one, or empty while no row has it. */
    @Query("SELECT * FROM HeaderParameter WHERE id = :id")
    abstract fun observeHeaderParameters(id: Long): Flow<List<HeaderParameter>>

    @Insert
    abstract suspend fun insertHeaderParameter(parameter: HeaderParameter)

    @Update
    abstract suspend fun updateHeaderParameter(parameter: HeaderParameter)

    @Query("DELETE FROM HeaderParameter WHERE id = :id")
    abstract suspend fun deleteHeaderParameters(id: Long)
}
