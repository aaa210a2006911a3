/*
 * Pairs each device type with a drawable resource id and a type-name string resource id.
 */
package com.torvatec.connride.feature.conhub.device

import com.torvatec.cnrd.feature.conhub.ConHubDrawables
import com.torvatec.cnrd.feature.conhub.ConHubStrings

/**
 * ConHubServiceImpl turns typeNameResId into text through Resources.getString and uses the
 * constant's name, for example "CRADLE", as the type id.
 */
enum class ConHubDeviceType constructor(

    val drawableResId: Int,
    val typeNameResId: Int

) {

    CRADLE (ConHubDrawables.cradle, ConHubStrings.cradle),
    HUD (ConHubDrawables.hud, ConHubStrings.hud),
    JACKET (ConHubDrawables.jacket, ConHubStrings.jacket),
    LIN2BLE (ConHubDrawables.linToBle, ConHubStrings.linToBleName),
    COMHEADSET (ConHubDrawables.comHeadset, ConHubStrings.COM_HEADSET_TYPE_NAME),
    CAMERA (ConHubDrawables.camera, ConHubStrings.camera)


}
