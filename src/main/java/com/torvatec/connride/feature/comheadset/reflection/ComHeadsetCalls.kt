/*
 * Gives callers one place to drive music and mesh-intercom commands on the headset. Each access
 * re-resolves the headset calls from the dependency container, and only while the COM_HEADSET
 * feature is available; it then reaches the BLE model through the calls' model holder. If any link
 * in that chain is null, the command is dropped without error. The two toggles read the current
 * status from the model's configuration flow and send the opposite command.
 */
package com.torvatec.connride.feature.comheadset.reflection

import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomMicStatus
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomStatus
import org.koin.standalone.KoinComponent

object ComHeadsetCalls : KoinComponent {
	/**
	 * Kept only in this object and never read back from the headset. It is flipped on every
	 * changeMusicState call, even when no model could be reached.
	 */
	var isMusicPlaying: Boolean = false
	/**
	 * Evaluated on every access rather than cached, so a model holder replaced by a reconnect is
	 * picked up on the next command.
	 */
	private val comHeadsetBleModel: ComHeadsetBleModel?
		get() = comHeadsetCalls?.comHeadsetModelHolder?.comBleModel
	private val comHeadsetCalls: IComHeadsetCalls?
		get() = if (FeatureAvailability.isFeatureAvailable(FeatureId.COM_HEADSET)) {
			// Resolves the headset calls from the root scope of the dependency container
			getKoin().get<IComHeadsetCalls>()
		} else {
			null
		}

	fun changeMusicState() {
		if (isMusicPlaying) {
			comHeadsetBleModel?.stopMusic()
		} else {
			comHeadsetBleModel?.playMusic()
		}
		isMusicPlaying = !isMusicPlaying
	}

	fun changeToNextTrack() {
		comHeadsetBleModel?.changeMusicForward()
	}

	fun changeToPreviousTrack() {
		comHeadsetBleModel?.changeMusicBackward()
	}

	/**
	 * Returns true whenever the model reports connected, even if the configuration, mesh data or
	 * status is null and nothing is sent. For example, status ON sends stopMeshIntercom and
	 * returns true, while a null or disconnected model returns false.
	 */
	fun toggleMeshIntercom(): Boolean {
		val model = comHeadsetBleModel
		val result = if (model?.isConnected() == true) {
			comHeadsetBleModel?.let {
				it.getConfigurationFlow()?.value
					?.meshStatus
					?.meshIntercomStatus
					?.let { status ->
						when (status) {
							MeshIntercomStatus.ON -> comHeadsetBleModel?.stopMeshIntercom()
							MeshIntercomStatus.OFF -> comHeadsetBleModel?.startMeshIntercom()
						}
					}
			}
			true
		} else {
			false
		}
		return result
	}

	/**
	 * Same pattern as toggleMeshIntercom, using the mic status: ON sends mute, OFF sends unmute,
	 * and the result only reflects whether the model was connected.
	 */
	fun toggleMicrophone(): Boolean {
		val model = comHeadsetBleModel
		val result = if (model?.isConnected() == true) {
			comHeadsetBleModel?.let {
				it.getConfigurationFlow()?.value
					?.meshStatus
					?.micStatus
					?.let { status ->
						when (status) {
							MeshIntercomMicStatus.ON -> comHeadsetBleModel?.muteMeshIntercom()
							MeshIntercomMicStatus.OFF -> comHeadsetBleModel?.unMuteModeMeshIntercom()
						}
					}
			}
			true
		} else {
			false
		}
		return result
	}
}
