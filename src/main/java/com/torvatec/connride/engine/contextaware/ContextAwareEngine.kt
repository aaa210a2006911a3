package com.torvatec.connride.engine.contextaware

import com.torvatec.connride.engine.BaseEngine

/**
 * The engine of the context-aware functions: it takes part in the engines' lifecycle (resumed while
 * the app is in the foreground, a bike is connected or the navigator is active) like the others.
 */
class ContextAwareEngine private constructor() : BaseEngine() {

    companion object {
        private var instance: ContextAwareEngine? = null

        @JvmStatic
        fun getInstance(): ContextAwareEngine = instance ?: ContextAwareEngine().also { instance = it }
    }
}
