/*
 * Maps a raw integer code to a mesh standard, treating any unrecognised code as MESH_2.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MeshStandard(val value: Int) {
    MESH_2(0),
    MESH_3(1);

    companion object {
        fun fromValue(value: Int): MeshStandard {
            return entries.firstOrNull { it.value == value } ?: MESH_2
        }
    }
}
