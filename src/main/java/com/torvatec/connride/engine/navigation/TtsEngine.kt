/*
 * Speaks navigation instructions with Android TextToSpeech, with each utterance passing through
 * the AudioPlayback arbiter, which grants playback by id. A message is held in pendingMessage and
 * registered by requestPlayback under the id the arbiter returns. It is spoken when the arbiter
 * calls play with that id, and dropped on requestDeclined. When ICC is enabled with a bike,
 * speakInstruction first posts an audio-focus Start event and waits up to five seconds for a
 * ManeuverAnnouncementReply; the progress listener posts Stop when the latest utterance ends.
 * onResume builds the TTS and observer, onPause2 tears them down, and isReady gates speaking until
 * language setup completes.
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
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.collection.SparseArrayCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.R
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.engine.BaseEngine
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.feature.cradle.CradleHolder
import com.torvatec.connride.feature.navigator.Navigator
import com.torvatec.connride.livedata.ThreadUtils
import com.torvatec.connride.navigation.component.AudioPlayback
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.utils.extensions.logFine
import com.torvatec.connride.utils.extensions.logInfo
import java.util.Locale
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic
import org.koin.core.parameter.parametersOf
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Single engine reached through getOrCreate; it serves as TTS init listener, arbiter playback
 * listener and coroutine scope for language setup.
 */
class TtsEngine : BaseEngine(), TextToSpeech.OnInitListener, AudioPlayback.PlaybackListener, KoinComponent, CoroutineScope {

    companion object {
        /** The log messages of this engine will appear under this tag  */
        private val LOGGER = Logger.getLogger("TtsEngine")

        private const val AUDIO_STREAM_REQUEST_TIMEOUT_MS = 5000L
        /**
         * Passed with this engine as the second parameter to the Koin TextToSpeech definition in
         * initTts.
         */
        private const val TTS_DB = "com.google.android.tts"

        private var instance: TtsEngine? = null

        @JvmStatic
        fun getOrCreate(): TtsEngine {
            // Reuses the cached engine or builds one; release clears instance, so the next call
            // creates a fresh engine.
            val engine = instance ?: TtsEngine()
            if (instance == null) {
                instance = engine
            }
            return engine
        }
    }

    /**
     * cancelChildren in onPause2 cancels only the running coroutines, so this job stays active and
     * setTtsLanguage can launch again after the next resume.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.dispatcher() + job

    private var textToSpeech: TextToSpeech? = null
    private var maneuverSource: BikeStatusProvider? = null
    /**
     * Set true only at the end of the setTtsLanguage coroutine; cleared by onInit, onPause2 and a
     * locale change, so speaking is refused in between.
     */
    private var isReady: Boolean = false
    private var isWaitingForMnvrAnncmntReply = false

    /**
     * Id of the most recent playback request; playbackFinished compares it to the finished
     * utterance id to decide whether to release audio focus.
     */
    private var requestId: Int = 0
    /**
     * Single slot: a newer speakInstruction overwrites a message still waiting for its focus
     * reply.
     */
    private var pendingMessage: String? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only clears the waiting flag, so a late reply is ignored and the pending message is never
     * requested.
     */
    private val replyTimeoutRunnable = Runnable {
        LOGGER.severe("Maneuver announcement reply timed out. Cancelling playback.")
        isWaitingForMnvrAnncmntReply = false
    }
    /**
     * Maps arbiter request ids to their text; every access happens inside
     * synchronized(requestMessageMap).
     */
    private val requestMessageMap: SparseArrayCompat<String?> = SparseArrayCompat()

    /**
     * Starts the pending playback once the audio source is ready or a phone call is active.
     */
    private val replyObserver = Observer<ManeuverAnnouncementReply> { reply ->
        if (isWaitingForMnvrAnncmntReply && reply in setOf(ManeuverAnnouncementReply.ManeuverAnnouncementReply_SourceReady,
                        ManeuverAnnouncementReply.ManeuverAnnouncementReply_PhoneCallActive)) {
            // Cleared before requesting, so a repeated reply value cannot request the same message
            // twice.
            isWaitingForMnvrAnncmntReply = false
            logFine(LOGGER) {"AudioFocus Maneuver announcement reply received"}
            handler.removeCallbacks(replyTimeoutRunnable)
            requestPlayback()
        }
    }
    private val speakingState = NonNullMutableLiveData<Boolean>(false)

    private val progressListener = object : UtteranceProgressListener() {

        override fun onStart(utteranceId: String) {
            logFine(LOGGER) {"UtteranceProgressListener.onStart: $utteranceId" }
            AnalyticsContext.logDurationStats()
            speakingState.setOrPostValue(true)
        }

        // Reached when QUEUE_FLUSH in play or stop() cuts an utterance short, and handled the same
        // as a normal finish.
        override fun onStop(utteranceId: String, interrupted: Boolean) {
            playbackFinished(utteranceId)
        }

        override fun onDone(utteranceId: String) {
            playbackFinished(utteranceId)
        }

        override fun onError(utteranceId: String) {
            playbackFinished(utteranceId)
            LOGGER.severe("UtteranceProgressListener.onError: $utteranceId")
        }

        override fun onError(utteranceId: String, errorCode: Int) {
            // The base implementation forwards to onError(utteranceId), so the finish handling
            // above also runs for coded errors.
            super.onError(utteranceId, errorCode)
            LOGGER.severe(
                    "UtteranceProgressListener.onError: Tts playback for requested id: $utteranceId failed with error: $errorCode")
        }

        private fun playbackFinished(utteranceId: String) {
            logFine(LOGGER) { "UtteranceProgressListener.playbackFinished: $utteranceId" }
            AnalyticsContext.markRouteStart()
            speakingState.setOrPostValue(false)
            // The utterance id is the arbiter id as a string (set in play), so parsing it back
            // tells the arbiter which request ended.
            AudioPlayback.getInstance().playbackFinished(utteranceId.toInt())
            val activity = WelviTixApplication.instance.currentActivity
            // Undoes the volumeControlStream set in play, so the volume keys return to the default
            // stream.
            activity?.volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
            // Only the latest request releases focus. Example: after requests 3 then 4, utterance
            // "3" is flushed while requestId is 4, so Stop is posted only when "4" ends.
            if(requestId.toString() == utteranceId && IccInfo.enabled && IccInfo.bike != null) {
                logFine(LOGGER) { "return of audio focus" }
                EventBus.post(Event(EventType.EVENT_TYPE_NAVIGATION_AUDIO_FOCUS_REQUEST, ManeuverAnnouncementRequest.ManeuverAnnouncementRequest_Stop))
            }
        }
    }

    override fun initialize(context: Context) {
        super.initialize(context)

        val filter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
        // Paired with the unregisterReceiver call in release.
        appContext.registerReceiver(localeChangeReceiver, filter)
    }

    override fun onResume() {
        super.onResume()
        logFine(LOGGER){"onResume"}

        // Creates a new TextToSpeech; isReady stays false until onInit and the language coroutine
        // finish.
        initTts()
        // The audio arbiter takes the guidance's playback requests while the engine is resumed.
        AudioPlaybackManager.getInstance(appContext).start()
        // maneuverSource was set by initTts just above; the observer is added through
        // ThreadUtils.post, as it is removed in onPause2.
        ThreadUtils.post { maneuverSource?.maneuverAnnouncementReplyLiveData?.observeForever(replyObserver) }
    }

    override fun onPause2() {

        logFine(LOGGER) { "onPause" }

        textToSpeech?.stop()
        textToSpeech?.shutdown()
        // With the field null, play logs a warning instead of speaking, and setTtsLanguage returns
        // early.
        textToSpeech = null

        // Cancels a language-setup coroutine still in flight, so it cannot mark a shut-down engine
        // ready.
        coroutineContext.cancelChildren()
        isReady = false
        AudioPlayback.getInstance()?.requestShutdown()

        ThreadUtils.post { maneuverSource?.maneuverAnnouncementReplyLiveData?.removeObserver(replyObserver) }
        super.onPause2()

    }

    override fun onInit(status: Int) {
        // Stays false on failure; on success, setTtsLanguage sets it once the language is applied.
        isReady = false
        if (status != TextToSpeech.SUCCESS) {
            LOGGER.severe("Failed to initialize TTS engine, status=$status")
        } else {
            setTtsLanguage()
        }
    }

    private fun initTts() {
        // This engine implements TextToSpeech.OnInitListener, so onInit is called on it for this
        // instance.
        this.textToSpeech = get<TextToSpeech>{parametersOf(this, TTS_DB)}
        this.maneuverSource = get<BikeStatusProvider>()
    }

    private fun requestPlayback() {
        logInfo(LOGGER) { "TTS: \"${pendingMessage}\"" }
        // The lock is held across the request and the put, so play or requestDeclined, which also
        // take it, find the id and its message stored together.
        synchronized(requestMessageMap) {
            requestId = AudioPlayback.getInstance().requestPlayback(AudioPlayback.PlaybackType.VOICE_INSTRUCTION, this)
            requestMessageMap.put(requestId, pendingMessage)
            logFine(LOGGER) { "put instruction into requestMessageMap with key: $requestId" }
        }
    }

    override fun play(id: Int) {
        synchronized(requestMessageMap) {
            if (requestMessageMap.indexOfKey(id) >= 0) {
                val extraParam = Bundle()
                // STREAM_MUSIC is overwritten by the developer setting below; each setting maps to
                // one stream.
                var stream = AudioManager.STREAM_MUSIC
                DeveloperSettings.getTtsVoiceStream().let {
                    stream = when(it) {
                        DeveloperSettings.DebugTtsStreamState.PHONE -> AudioManager.STREAM_VOICE_CALL
                        DeveloperSettings.DebugTtsStreamState.MEDIA -> AudioManager.STREAM_MUSIC
                        DeveloperSettings.DebugTtsStreamState.NOTIFICATION -> AudioManager.STREAM_NOTIFICATION
                    }
                }
                extraParam.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream)

                val activity = WelviTixApplication.instance.currentActivity
                // Makes the volume keys adjust the stream being spoken on until playbackFinished
                // resets it.
                activity?.volumeControlStream = stream

                textToSpeech?.let {
                    val message = requestMessageMap.get(id)
                    // QUEUE_FLUSH drops any utterance still speaking or queued; passing the id as
                    // the utterance id links the progress callbacks back to this request.
                    val isPlayRequestSuccessful = it.speak(message, TextToSpeech.QUEUE_FLUSH, extraParam, id.toString()) == TextToSpeech.SUCCESS
                    logFine(LOGGER) {"play: queueing request with id: $id, message: \"$message\" was successful: $isPlayRequestSuccessful"}
                }
                    ?: LOGGER.warning("play: textToSpeech is null")

                // Removed whether speak succeeded or the TTS was null, so each id is spoken at
                // most once.
                requestMessageMap.remove(id)
            } else {
                LOGGER.warning("play: could not find playback request with id: $id")
            }
        }
    }

    /**
     * Called when the arbiter refuses a request; dropping the entry makes a later play with that
     * id only log a warning.
     */
    override fun requestDeclined(id: Int) {
        logFine(LOGGER) { "requestDeclined: $id" }
        synchronized(requestMessageMap) {
            requestMessageMap.remove(id)
        }
    }

    override fun release() {
        logFine(LOGGER) { "onTerminate" }
        instance = null
        appContext.unregisterReceiver(localeChangeReceiver)
        super.release()
    }

    private fun setTtsLanguage() {
        if(textToSpeech == null) return
        launch {
            // The app's language resource picks the voice. Example: if the tag's data is missing
            // or unsupported, en-US is used instead.
            val languageTag = appContext.getString(R.string.appLanguageTag)
            val locale = Locale.forLanguageTag(languageTag)
            // Null if the TTS was shut down meanwhile; that falls to the else branch, and the
            // setter below is skipped.
            val result = textToSpeech?.isLanguageAvailable(locale)
            val ttsLocale = when (result) {
                TextToSpeech.LANG_MISSING_DATA -> {
                    LOGGER.severe("TTS Language data is missing for: ${locale.language}")
                    Locale.forLanguageTag("en-US")
                }
                TextToSpeech.LANG_NOT_SUPPORTED -> {
                    LOGGER.severe("TTS Language is not supported: ${locale.language}")
                    Locale.forLanguageTag("en-US")
                }
                else -> locale
            }
            textToSpeech?.language = ttsLocale

            textToSpeech?.let { textToSpeech ->
                if (textToSpeech.voice?.features?.contains(TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED) == true)
                    LOGGER.severe("TTS Language data is missing for: ${locale.language}")

                // Attached before isReady turns true, so every spoken utterance reports progress.
                textToSpeech.setOnUtteranceProgressListener(progressListener)

                isReady = true
                logFine(LOGGER) { "TTS initialized. Language set to ${textToSpeech.voice?.locale}" }
                AnalyticsContext.vehicleBrand = textToSpeech.voice?.locale?.toLanguageTag()
            }
        }
    }

    private val localeChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Blocks speaking while the TTS language is reapplied for the new system locale.
            isReady = false
            setTtsLanguage()
        }
    }

    /**
     * Test path that skips the connection checks and the ICC focus handshake, and resets the
     * arbiter before requesting.
     */
    fun speakTestInstruction(context: Context, message: String) {
        if (isReady && isResumed) {
            AudioPlaybackManager.getInstance(context)
            AudioPlayback.getInstance().reset()

            pendingMessage = message
            requestPlayback()
        } else logFine(LOGGER) { "speakTestInstruction: TtsEngine is not initialized or resumed, skipping TTS playback" }
    }

    fun speakInstruction(message: String) {
        if (isReady && isResumed) {
            // Skips only when none of the listed connection sources is active and the developer
            // override is off.
            if (!IccInfo.isConnected && !DeveloperSettings.isEnableAudioWhileIccDisconnected()
                            && !IccEngine.getInstance().isLastServiceActive()
                            && !CradleHolder.isBikeConnected()
                            && !Navigator.getConnectionStatus()) {
                logFine(LOGGER) { "Icc is not connected. Skipping TTS playback." }
                return
            } else if (message.isBlank()) {
                logFine(LOGGER) { "The message is blank. Skipping TTS playback." }
                return
            }

            pendingMessage = message
            // With ICC enabled and a bike known, playback waits for the bike's maneuver
            // announcement reply after the focus Start request.
            if (IccInfo.enabled && IccInfo.bike != null) {
                EventBus.post(Event(EventType.EVENT_TYPE_NAVIGATION_AUDIO_FOCUS_REQUEST, ManeuverAnnouncementRequest.ManeuverAnnouncementRequest_Start))

                val reply: ManeuverAnnouncementReply? = maneuverSource?.maneuverAnnouncementReplyLiveData?.value

                // Only SourceReady counts as already granted here, while the observer also accepts
                // PhoneCallActive.
                if (reply == ManeuverAnnouncementReply.ManeuverAnnouncementReply_SourceReady) {
                    logFine(LOGGER) { "AudioFocus Maneuver announcement reply already received" }
                    requestPlayback()
                } else {
                    isWaitingForMnvrAnncmntReply = true
                    logFine(LOGGER) { "Waiting for ManeuverAnnouncementReply..." }
                    // Removing first restarts the five-second window instead of stacking timeouts.
                    handler.removeCallbacks(replyTimeoutRunnable)
                    handler.postDelayed(replyTimeoutRunnable, AUDIO_STREAM_REQUEST_TIMEOUT_MS)
                }
            } else {
                requestPlayback()
            }
        } else logFine(LOGGER) { "speakInstruction: TtsEngine is not initialized or resumed, skipping TTS playback" }
    }

    fun stop() {
        // The interrupted utterance triggers onStop, so playbackFinished still runs for it.
        textToSpeech?.stop()
    }
}
