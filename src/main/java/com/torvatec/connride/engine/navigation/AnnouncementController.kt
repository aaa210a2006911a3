/*
 * Receives turn-by-turn announcements from the navigation guiding flow, keeps the latest verbal
 * and display messages, and decides whether to speak each one. The decision combines the speech
 * setting, phone-call state, the audio-guidance-amount filter on the maneuver phase, and a block
 * on base-bike mode. Speaking sends the text to TtsEngine and forwards it with the current
 * position to IccEngine. repeatLastAnnouncement replays the stored message without any of
 * those checks.
 */
package com.torvatec.connride.engine.navigation

import appmode.AppModeHolder
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.feature.k06.AppMode
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.ManeuverPhase
import com.torvatec.connride.navigation.tomtom.go.setup.TomTomGoNavigationInitializer
import com.torvatec.connride.persistence.settings.AppSettings
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import java.util.logging.Logger

class AnnouncementController(private val locationInfoRepository: LocationInfoRepository) :
    KoinComponent {
    /**
     * Overwritten by every announcement, including ones not spoken, so a repeat replays the latest
     * received message. Stays empty until the first announcement, and a repeat does nothing then.
     */
    private var verbalMessage = ""
    private var displayMessage = ""

    private val navigationInitializer by inject<TomTomGoNavigationInitializer>()

    init {
        // The subscription starts only once the initializer runs this callback, and collection
        // lives in the coroutine scope it supplies. Null announcements are skipped.
        navigationInitializer.invokeWhenInitialized { coroutineScope ->
            navigationInitializer.guiding.announcements.onEach {
                it?.let { onNextAnnouncement(it.phase, it.plainTextMessage, it.plainTextMessage) }
            }.launchIn(coroutineScope)
        }
    }

    /**
     * Read on each access, so a changed setting applies to the next announcement.
     */
    private val audioGuidanceAmount: AppSettings.AudioGuidanceAmount
        get() = AppSettings.getAudioGuidanceAmount()

    private val appMode: AppMode
        get() = AppModeHolder.instance.currentMode()

    private fun onNextAnnouncement(phase: ManeuverPhase?, verbalMessage: String, displayMessage: String) {
        this.verbalMessage = verbalMessage
        this.displayMessage = displayMessage

        logger.finest("OnNextAnnouncement received: verbalMessage=$verbalMessage")

        val isRelevant = isPhaseRelevant(phase)
        val baseBike = AppMode.isLimited(appMode)
        // Example: speech enabled, call active, during-call guidance off gives false even for a
        // relevant phase.
        val shouldSpeak = isSpeechEnabled &&
                (AppSettings.isAudioGuidanceDuringPhoneCallEnabled() ||
                        !AppInfo.isAudioFocusGranted()) &&
                isRelevant &&
                !baseBike
        
        logger.fine(
            """isSpeechInstructionsEnabled=${isSpeechEnabled}, isPhoneCallActive=${AppInfo.isAudioFocusGranted()}, isAudioGuidanceDuringPhoneCallEnabled=${AppSettings.isAudioGuidanceDuringPhoneCallEnabled()}, isPhoneCallActive=${AppInfo.isAudioFocusGranted()}, isRelevant=$isRelevant, isBaseBike=$baseBike
=> shouldSpeak=$shouldSpeak"""
        )
        if (shouldSpeak) {
            speakInstruction(verbalMessage, displayMessage)
        }
    }

    /**
     * Skips the relevance, phone-call and base-bike checks that apply to new announcements.
     */
    fun repeatLastAnnouncement() {
        if (verbalMessage.isNotEmpty()) {
            speakInstruction(verbalMessage, displayMessage)
        }
    }

    private fun speakInstruction(verbalMessage: String, displayMessage: String) {
        // The stored message from the flow may be empty, so speakInstruction guards it itself.
        if (verbalMessage.isEmpty()) {
            logger.warning("speakInstruction called with empty instructions, doing nothing")
            return
        }
        TtsEngine.getOrCreate().speakInstruction(verbalMessage)
        IccEngine.getInstance().onPosition(locationInfoRepository.positionLiveData.value, verbalMessage)
    }

    // Low announces only main maneuvers, medium adds confirmations, any other amount announces every phase.
    private fun isPhaseRelevant(phase: ManeuverPhase?): Boolean =
        (phase != null
                && phase != ManeuverPhase.NONE
                && when (audioGuidanceAmount) {
            // Example: a CONFIRMATION phase under LOW returns false, but under MEDIUM it returns
            // true.
            AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_LOW -> phase == ManeuverPhase.MAIN
            AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_MEDIUM -> phase == ManeuverPhase.CONFIRMATION || phase == ManeuverPhase.MAIN
            else -> true
        })

    private val isSpeechEnabled: Boolean
        get() = NavigationManager.getInstance().guiding?.isSpeechInstructionsEnabled == true

    companion object {
        private val logger = Logger.getLogger(AnnouncementController::class.java.simpleName)
    }
}
