/*
 * Builds AsyncDifferConfig objects for list adapters, applying the stored main-thread and
 * background executors only when they are set; a null executor leaves the builder's own default
 * for that thread.
 */
package com.torvatec.connride.mona.ui.map.contextmenu

import android.annotation.SuppressLint
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor

object AsyncDifferFactory {

    var mainExecutor: Executor? = null
        /**
         * Both setters are private, so only code inside this object can assign the executors.
         */
        private set
    var backgroundExecutor: Executor? = null
        private set

    /**
     * setMainThreadExecutor is a restricted AndroidX API, hence the suppression.
     */
    @SuppressLint("RestrictedApi")
    fun <T : Any> createDiffer(diffCallback: DiffUtil.ItemCallback<T>): AsyncDifferConfig<T> {
        val builder = AsyncDifferConfig.Builder<T>(diffCallback)
        mainExecutor?.apply(builder::setMainThreadExecutor)
        backgroundExecutor?.apply(builder::setBackgroundThreadExecutor)
        return builder.build()
    }

}
