package app.ui.transition

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

import m.i.a.a0.c
import m.i.a.d_2
import m.i.a.j

class SlideTransition : c {
    override fun a(from: View, to: View, navType: j, direction: d_2, callback: c.a) {
        val theSign = direction.sign

        val theAnim = View.TRANSLATION_X

        val fromTo: Int
        val toFrom: Int
        // Only the navigation type with ordinal 1 slides the views; any other type leaves them in place
        if (navType.ordinal != 1) {
            fromTo = 0
            toFrom = 0
        } else {
            // Only one view moves per direction. Forward slides the new view in from sign ×
            // -width, and backward slides the old view out to sign × width. With sign 1 and width
            // 1080, these start at -1080 or end at 1080.
            fromTo = if (direction == d_2.FORWARD) 0 else from.width * theSign
            toFrom = if (direction == d_2.BACKWARD) 0 else theSign * -to.width
        }

        val set = AnimatorSet()
        set.play(ObjectAnimator.ofFloat(from, theAnim, 0f, fromTo.toFloat()))
        set.play(ObjectAnimator.ofFloat(to, theAnim, toFrom.toFloat(), 0f))
        set.addListener(SlideEndListener(callback))
        set.start()
    }
}
