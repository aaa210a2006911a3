/*
 * Four constants naming com-headset components, including two MIC settings.
 */
package com.torvatec.connride.feature.comheadset

enum class ComComponent {
    MESH,
    MIC,
    MIC_SENSITIVITY,
    MIC_GAIN
}
