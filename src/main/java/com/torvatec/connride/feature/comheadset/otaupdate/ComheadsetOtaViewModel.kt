/*
 * Declares private string constants naming an asset pack, update folder and log tag.
 */
package com.torvatec.connride.feature.comheadset.otaupdate

private const val ASSET_PACK_NAME = "asset_pack_fast_follow"

private const val UPDATE_ASSET_FOLDER = "comheadsetotaupdate"

private const val TAG = "ComheadsetOtaViewModel"
