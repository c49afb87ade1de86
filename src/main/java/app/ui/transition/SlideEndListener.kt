package app.ui.transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import m.i.a.a0.c
import m.i.a.r_2

/**
 * Listener for when screen slide animations are finished
 */
class SlideEndListener(private val callback: c.a) : AnimatorListenerAdapter() {
    /**
     * The callback must be an r_2; otherwise the cast throws ClassCastException.
     */
    override fun onAnimationEnd(animation: Animator) {
        (callback as r_2).a()
    }
}
