/*
 * Where an interrupted firmware update stopped, as the headset reports it on connecting again.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class OtaResumePoint {
    START,
    PRE_VALIDATE,
    PRE_REBOOt
}
