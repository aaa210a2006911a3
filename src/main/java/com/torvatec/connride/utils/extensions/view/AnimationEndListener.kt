package com.torvatec.connride.utils.extensions.view

import android.view.animation.Animation

/** An [Animation.AnimationListener] for callers that only act when the animation ends. */
abstract class AnimationEndListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
