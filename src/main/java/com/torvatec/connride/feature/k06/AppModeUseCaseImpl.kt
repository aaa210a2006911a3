/*
 * Implements AppModeUseCase by passing through the active bike flow, the mode state from
 * AppModeHolder and the cradle status, and by writing new modes into AppModeHolder. updateAppMode
 * applies the LOWCON relaxation inside a GlobalScope coroutine, so the new mode is set after the
 * call has already returned.
 */
package com.torvatec.connride.feature.k06

import appmode.AppModeHolder
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.feature.cradle.service.ConnectionStateProvider
import java.util.concurrent.atomic.AtomicLong
import java.util.logging.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AppModeUseCaseImpl(
        private val cradleCalls: ConnectionStateProvider,
        val bikesUseCase: ActiveBikeUseCase
) : AppModeUseCase {

    private val logger: Logger = Logger.getLogger("AppModeUseCaseImpl")

    private val modeRequestCounter = AtomicLong()

    private val modeMutex = Mutex()

    /**
     * Observable state of the current [AppMode].
     */
    private val modeState = AppModeHolder.instance.getModeState()

    override fun getActiveBike() = bikesUseCase.observeActiveBike()

    override fun getModeState() = modeState

    override fun getCradleStatus() = cradleCalls.connectionState

    override fun updateAppMode(mode: AppMode, forceUpdate: Boolean) {
        logger.fine("updateAppMode currentMode= ${AppModeHolder.instance.currentMode()} " +
                "newMode=$mode forceUpdate=$forceUpdate")

        // Because the launch is not awaited, AppModeHolder.currentMode can still report the old
        // mode right after this call. Only the most recent request is applied.
        val request = modeRequestCounter.incrementAndGet()
        GlobalScope.launch {
            // RESTRICTED is relaxed to LOWCON when the bikes use case asks for it
            val newMode = if (bikesUseCase.shouldUseLowCon() && mode == AppMode.RESTRICTED) {
                AppMode.LOWCON
            } else {
                mode
            }
            modeMutex.withLock {
                if (request == modeRequestCounter.get()) {
                    AppModeHolder.instance.setMode(newMode)
                }
            }
        }
    }
}
