/*
 * Turns navigation instruction text into speech, first asking the ICC for audio focus when one is
 * present and then waiting for a slot from the shared AudioPlayback arbiter. A speak call stores
 * the text in pendingInstruction. playInstruction, or the reply observer once the ICC answers,
 * requests playback and files that text in requestMessageMap under the returned id. When
 * AudioPlayback later calls startPlayback with that id, the text is spoken on the selected audio
 * stream and the entry is removed; onRequestDeclined drops it instead. The progress collector
 * started by initTts reports each finished utterance back to AudioPlayback and, for the latest
 * request, tells the ICC to stop, so initTts must run before any speak call.
 */
package com.torvatec.connride.engine.navigation

import WelviTix.ManeuverAnnouncementReply
import WelviTix.ManeuverAnnouncementRequest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.speech.tts.TextToSpeech

import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.data.IccReplyRepository
import com.torvatec.connride.engine.BaseEngine
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.BikeEvents
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.livedata.LiveDataUtils
import com.torvatec.connride.navigation.component.AudioPlayback
import com.torvatec.connride.navigation.component.TextToSpeechEngine
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.utils.MetaDataReader
import com.torvatec.connride.utils.extensions.logDebug
import com.torvatec.connride.utils.extensions.logInfo

import connection.ConnectionState
import device.DeviceConnection

import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

import eventbus.EventBus
import eventbus.ApplicationEvent

import kotlin.coroutines.CoroutineContext

object TtsManager : BaseEngine(), KoinComponent, AudioPlayback.Listener, CoroutineScope {
    /**
     * A SupervisorJob keeps one failed child, such as a locale update, from cancelling the
     * progress collector, and cancelChildren in onTerminate2 leaves the scope usable for a later
     * initTts.
     */
    override val coroutineContext: CoroutineContext = AppDispatchers.dispatcher() + SupervisorJob()
    private val settingsRepository: IccReplyRepository by inject()

    /**
     * True only while an audio focus reply is awaited. The reply observer ignores every reply
     * while this is false.
     */
    private var maneuverReplyPending = false
    /**
     * Holds a single slot, so a newer call replaces text that has not yet been handed to
     * requestMessageMap.
     */
    private var pendingInstruction: Pair<String, List<String>?>? = null
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * Fires on the main looper 5000 ms after a focus request. Clearing the flag makes a late reply
     * start nothing, and the pending text is never requested.
     */
    private val replyTimeoutRunnable = Runnable {
        logger.severe("Maneuver announcement reply timed out. Cancelling playback.")
        maneuverReplyPending = false
    }

    /**
     * Maps AudioPlayback request ids to the text and its optional list; every read and write locks
     * on the map itself.
     */
    private val requestMessageMap = SparseArrayCompat<Pair<String, List<String>?>?>()
    private lateinit var tts: TextToSpeechEngine
    private var onUtteranceProgressChangeJob: Job? = null

    /**
     * Holds the id of the most recent request, which the Finished handler compares with the
     * utterance id.
     */
    private var requestId: Int = 0
    private val logger = Logger.getLogger("TtsManager")

    /**
     * On a system locale change, the current default locale is reapplied to the engine inside this
     * scope.
     */
    private val localeBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launch {
                applyDefaultLocale()
            }
        }
    }

    // Plays the pending instruction once the ICC has answered the audio focus request
    private val onReplyListener = Observer<ManeuverAnnouncementReply> { reply ->
        if (maneuverReplyPending) {
            // SourceReady and PhoneCallActive both count as go-ahead. Any other reply leaves the
            // flag set, so the timeout or a later reply decides.
            if (reply in setOf(ManeuverAnnouncementReply.ManeuverAnnouncementReply_SourceReady, ManeuverAnnouncementReply.ManeuverAnnouncementReply_PhoneCallActive)) {
                maneuverReplyPending = false
                logger.logDebug { "Stop timeout monitor" }
                mainHandler.removeCallbacks(replyTimeoutRunnable)

                logger.logInfo { "TTS: \"$pendingInstruction\"" }
                // Runs the same steps as playInstruction, under the same lock.
                synchronized(requestMessageMap) {
                    requestId = AudioPlayback.getInstance().requestPlayback(AudioPlayback.PlaybackType.VOICE_INSTRUCTION, this@TtsManager)
                    requestMessageMap.put(requestId, pendingInstruction)
                    logger.logDebug { "put instruction into requestMessageMap with key: $requestId" }
                }
            }
        }
    }

    /**
     * Relies on tts already being assigned by initTts.
     */
    private fun applyDefaultLocale() {
        val locale = Locale.getDefault()
        tts.setLanguage(locale)
    }

    /**
     * Falls back to the built-in TtsEngine when the custom engine is disabled, the meta-data key
     * is missing, anything throws, or the reflective creation returns null.
     */
    private fun createTtsEngine(context: Context): TextToSpeechEngine {
        if (!DeveloperSettings.useCustomTtsEngine()) {
            return TtsEngine(context)
        }

        return runCatching {
            val metaDataBundle = MetaDataReader.getMetaData(context)
            val ttsEngineClassName = metaDataBundle?.getString("com.torvatec.connride.TtsEngine.class")

            if (ttsEngineClassName != null) {
                createTtsEngineFromClass(context, ttsEngineClassName)
            } else {
                logger.severe("Can't initialize navigation, no meta-data 'com.torvatec.connride.TtsEngine.class' found")
                null
            }
        }.onFailure {
            logger.log(Level.SEVERE, "Can't initialize navigation", it)
        }.getOrNull() ?: TtsEngine(context)
    }

    /**
     * Looks up a static createInstance(Context) on the named class and invokes it with a null
     * receiver. A result of the wrong type becomes null through the safe cast, and any reflection
     * error is logged and also yields null.
     */
    private fun createTtsEngineFromClass(
        context: Context,
        ttsEngineClassName: String
    ): TextToSpeechEngine? {
        return runCatching {
            logger.fine("Creating textToSpeech with class $ttsEngineClassName")
            val createInstanceMethod =
                Class.forName(ttsEngineClassName).getDeclaredMethod("createInstance", Context::class.java)
            createInstanceMethod.invoke(null, context) as? TextToSpeechEngine
        }.onFailure {
            logger.log(Level.SEVERE, "Unable to create textToSpeech for class $ttsEngineClassName", it)
        }.getOrNull()
    }

    /**
     * The receiver is registered on appContext so that locale changes reach tts. onTerminate2
     * unregisters it.
     */
    override fun onInit(context: Context) {
        super.onInit(context)
        val localeFilter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
        logger.fine { "localeBroadcastReceiver registered with action: ${Intent.ACTION_LOCALE_CHANGED}" }
        ContextCompat.registerReceiver(
            appContext,
            localeBroadcastReceiver,
            localeFilter,
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    /**
     * cancelChildren also stops the utterance progress collector, so Finished events are no longer
     * handled until initTts launches it again.
     */
    override fun onTerminate2() {
        logger.logDebug { "onTerminate()" }
        appContext.unregisterReceiver(localeBroadcastReceiver)
        coroutineContext.cancelChildren()
        super.onTerminate2()
    }

    override fun onPause2() {
        logger.logDebug { "onPause()" }
        // LiveData observer changes must happen on the main thread, hence the hop. This pairs with
        // observeForever in onResume2.
        LiveDataUtils.runOnMainThread {
            settingsRepository.maneuverAnnouncementReply().removeObserver(onReplyListener)
        }
        super.onPause2()
    }

    override fun onResume2() {
        super.onResume2()
        logger.logDebug { "onResume()" }
        applyDefaultLocale()

        MainScope().launch {
            settingsRepository.maneuverAnnouncementReply().observeForever(onReplyListener)
        }
    }

    /**
     * The checks run in order: engine ready and resumed, some link connected, text not blank. For
     * example, "  " returns before pendingInstruction is overwritten.
     */
    fun speakInstructionWithList(instruction: String, instructions: List<String>?) {
        if (!tts.isInitialized() || !isResumed()) {
            logger.logDebug { "speakInstruction: TtsEngine is not initialized or resumed, skipping TTS playback" }
            return
        }

        // Any single source reporting a connection is enough, and the developer setting lets
        // playback through with no link at all.
        val isIccConnected = IccInfo.isConnected || DeveloperSettings.ignoreIccConnection() ||
                IccEngine.getInstance().isConnected() || ConnectionState.isConnected() || DeviceConnection.isConnected()
        if (!isIccConnected) {
            logger.logDebug { "speakInstruction: no ICC connected, skipping TTS playback" }
            return
        }

        if (instruction.isBlank()) {
            logger.logDebug { "speakInstruction: instruction is empty, ignoring" }
            return
        }

        pendingInstruction = instruction to instructions
        // Ask the ICC for audio focus first; playback starts once it replies or right away if focus is already granted
        if (IccInfo.isAvailable() && IccInfo.getCurrent() != null) {
            EventBus.post(
                ApplicationEvent(
                    EventType.EVENT_TYPE_NAVIGATION_AUDIO_FOCUS_REQUEST,
                    ManeuverAnnouncementRequest.ManeuverAnnouncementRequest_Start
                )
            )

            // The Start event is posted either way. If the last known reply is already
            // SourceReady, playback is requested at once without waiting.
            if (settingsRepository.maneuverAnnouncementReply().value == ManeuverAnnouncementReply.ManeuverAnnouncementReply_SourceReady) {
                logger.logDebug { "Audio focus already granted" }
                playInstruction(AudioPlayback.PlaybackType.VOICE_INSTRUCTION)
            } else {
                maneuverReplyPending = true
                logger.logDebug { "Start timeout monitor" }
                // Removing before posting restarts the 5000 ms window, so back-to-back
                // instructions share one timeout measured from the latest request.
                mainHandler.removeCallbacks(replyTimeoutRunnable)
                mainHandler.postDelayed(replyTimeoutRunnable, 5000L)
            }
        } else {
            // With no ICC info available, the focus handshake is skipped entirely.
            playInstruction(AudioPlayback.PlaybackType.VOICE_INSTRUCTION)
        }
    }

    /**
     * Skips the connection check, the blank check and the ICC handshake. It initializes
     * AudioPlaybackManager with the engine context and resumes AudioPlayback before requesting a
     * slot.
     */
    fun speakInstruction(instruction: String) {
        if (!tts.isInitialized() || !isResumed()) {
            logger.logDebug { "speakTestInstruction: TtsEngine is not initialized or resumed, skipping TTS playback" }
            return
        }
        pendingInstruction = instruction to null
        AudioPlaybackManager.initialize(tts.engineContext())
        AudioPlayback.getInstance().resume()
        playInstruction(AudioPlayback.PlaybackType.VOICE_INSTRUCTION)
    }

    private fun playInstruction(playbackType: AudioPlayback.PlaybackType) {
        logger.logInfo { "TTS: \"$pendingInstruction\"" }
        // Holding the lock across both the request and the put makes a startPlayback call on
        // another thread wait until the entry exists.
        synchronized(requestMessageMap) {
            requestId = AudioPlayback.getInstance().requestPlayback(playbackType, this@TtsManager)
            requestMessageMap.put(requestId, pendingInstruction)
            logger.logDebug { "put instruction into requestMessageMap with key: $requestId" }
        }
    }

    fun stopPlayback() {
        tts.stop()
    }

    /**
     * The stream is the notification stream when the application asks for it; otherwise the
     * setting chooses it, PHONE giving STREAM_VOICE_CALL and MEDIA giving STREAM_MUSIC. The
     * utterance id is requestId as a string, so the Finished handler can map it back.
     */
    override fun startPlayback(requestId: Int) {
        synchronized(requestMessageMap) {
            val idx = requestMessageMap.indexOfKey(requestId)
            if (idx >= 0) {
                val extra = Bundle()
                val streamType = when {
                    WelviTixApplication.getInstance().useNotificationStream() -> AudioManager.STREAM_NOTIFICATION
                    else -> when (AppSettings.ttsStreamState().value) {
                        AppSettings.TtsStreamState.PHONE -> AudioManager.STREAM_VOICE_CALL
                        AppSettings.TtsStreamState.MEDIA -> AudioManager.STREAM_MUSIC
                    }
                }
                extra.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType)
                // Points the hardware volume keys at the same stream while speaking. The Finished
                // handler resets this to the default.
                WelviTixApplication.getInstance().getCurrentActivity()?.setVolumeControlStream(streamType)
                val messageWithList = requestMessageMap[requestId]
                if (messageWithList != null) {
                    val (message, instructions) = messageWithList
                    if (instructions == null) {
                        tts.speak(message, extra, requestId.toString())
                    } else {
                        tts.speakWithInstructions(message, instructions, extra, requestId.toString())
                    }
                }
                // The entry is removed even when its value was null, so each id is spoken at most
                // once.
                requestMessageMap.remove(requestId)
            } else {
                logger.warning("play: could not find playback request with id: $requestId")
            }
        }
    }

    /**
     * A declined request only loses its stored text; nothing is spoken and the ICC gets no Stop.
     */
    override fun onRequestDeclined(requestId: Int) {
        logger.logDebug { "requestDeclined: $requestId" }
        synchronized(requestMessageMap) {
            requestMessageMap.remove(requestId)
        }
    }

    /**
     * Creates the engine, runs onInit with the engine's context, and cancels any earlier collector
     * so only one collects progress.
     */
    fun initTts(context: Context) {
        tts = createTtsEngine(context)
        onInit(tts.engineContext())
        onUtteranceProgressChangeJob?.cancel()
        onUtteranceProgressChangeJob = launch {
            logger.fine("##! onUtteranceProgressChangeJob launched")
            tts.utteranceProgress().collect { result ->
                logger.fine("##! onUtteranceProgressChange: $result")
                when (result) {
                    TextToSpeechEngine.UtteranceProgress.Started -> AnalyticsContext.ttsStarted()
                    is TextToSpeechEngine.UtteranceProgress.Finished -> {
                        AnalyticsContext.ttsFinished()
                        val audioPlayback = AudioPlayback.getInstance()
                        // The utterance id was set from requestId.toString(), so toInt recovers
                        // the AudioPlayback request id. A non-numeric id would throw here.
                        audioPlayback.playbackFinished(result.utteranceId().toInt())
                        WelviTixApplication.getInstance().getCurrentActivity()?.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE)

                        // Stop is sent only when the finished utterance is the latest request, so
                        // an older utterance ending does not release focus while a newer one is
                        // queued. This uses BikeEvents.getIccInfo rather than IccInfo.getCurrent.
                        if (requestId.toString() == result.utteranceId() &&
                            IccInfo.isAvailable() && BikeEvents.getIccInfo() != null
                        ) {
                            logger.logDebug { "UtteranceProgressListener.playbackFinished: Sending ManeuverAnnouncementRequest_Stop to ICC" }
                            EventBus.post(
                                ApplicationEvent(
                                    EventType.EVENT_TYPE_NAVIGATION_AUDIO_FOCUS_REQUEST,
                                    ManeuverAnnouncementRequest.ManeuverAnnouncementRequest_Stop
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
