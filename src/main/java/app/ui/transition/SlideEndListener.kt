package app.ui.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.wealthfront.magellan.transitions.Transition

/**
 * Listener for when screen slide animations are finished
 */
class SlideEndListener(private val callback: Transition.Callback) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        callback.onAnimationEnd()
    }
}
