/*
 * Fragment showing a looping animated vector drawable. The animation starts in onResume and stops
 * in onPause, so it runs only while the fragment is resumed. Looping works through a callback that
 * restarts the drawable each time it ends. Pausing removes that callback before stopping, so the
 * loop cannot restart itself.
 */
package com.torvatec.connride.ui.map.panel

import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.torvatec.connride.databinding.LoadingAnimationBinding

class LoadingAnimationFragment : Fragment() {

    private var binding: LoadingAnimationBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoadingAnimationBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
            fragment = this@LoadingAnimationFragment
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Callbacks are cleared before stopping, so ending the animation here does not trigger the
        // loop callback's restart.
        binding?.loadingImage?.let { stopAnimation(it) }
    }

    override fun onResume() {
        super.onResume()
        binding?.loadingImage?.let { startAnimation(it, loop = true) }
    }

    fun resetAnimation() {}

    /**
     * Does nothing unless the image's drawable is an AnimatedVectorDrawable that is not already
     * running, so repeated resumes do not stack work.
     */
    private fun startAnimation(view: ImageView, loop: Boolean) {
        val animatedVectorDrawable = view.drawable as? AnimatedVectorDrawable
        if (animatedVectorDrawable != null && !animatedVectorDrawable.isRunning) {
            animatedVectorDrawable.start()
            // Existing callbacks are removed first, so at most one loop callback stays registered.
            animatedVectorDrawable.clearAnimationCallbacks()

            if (loop) { animatedVectorDrawable.registerAnimationCallback(AnimationLoopCallback(animatedVectorDrawable)) }

            animatedVectorDrawable.start()
        }
    }

    private fun stopAnimation(view: ImageView) {
        val animatedVectorDrawable = view.drawable as? AnimatedVectorDrawable
        animatedVectorDrawable?.clearAnimationCallbacks()
        animatedVectorDrawable?.stop()
    }

    /**
     * Holds the drawable it restarts, so it does not depend on the nullable drawable argument
     * passed to onAnimationEnd.
     */
    private class AnimationLoopCallback(private val drawable: AnimatedVectorDrawable): Animatable2.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            super.onAnimationEnd(this.drawable)
            // Starting again from the end callback repeats the animation until callbacks are
            // cleared in onPause.
            this.drawable.start()
        }
    }
}
