/*
 * Slides the outgoing and incoming screen views along the X axis together and tells the navigator
 * once both animations end; the navigation type and direction set the offsets, so at most one view
 * actually moves.
 */
package app.ui.transition

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

import com.wealthfront.magellan.Direction
import com.wealthfront.magellan.NavigationType
import com.wealthfront.magellan.transitions.Transition

class SlideTransition : Transition {
    override fun animate(from: View, to: View, navType: NavigationType, direction: Direction, callback: Transition.Callback) {
        val theSign = direction.sign()

        val theAnim = View.TRANSLATION_X

        val fromTo: Int
        val toFrom: Int
        // Only the navigation type with ordinal 1 slides the views; any other type leaves them in place
        if (navType.ordinal != 1) {
            fromTo = 0
            toFrom = 0
        } else {
            // Going forward the old view stays in place; going back it slides out, ending at its
            // own width times the sign, e.g. 1080 with a width of 1080 and a sign of 1.
            fromTo = if (direction == Direction.FORWARD) 0 else from.width * theSign
            // Going back the new view is already in place; going forward it starts one width away
            // on the opposite side of the sign and slides to 0.
            toFrom = if (direction == Direction.BACKWARD) 0 else theSign * -to.width
        }

        val set = AnimatorSet()
        set.play(ObjectAnimator.ofFloat(from, theAnim, 0f, fromTo.toFloat()))
        set.play(ObjectAnimator.ofFloat(to, theAnim, toFrom.toFloat(), 0f))
        // Zero-distance animations still run and end, so the callback also fires for navigation
        // types that do not slide.
        set.addListener(SlideEndListener(callback))
        set.start()
    }
}
