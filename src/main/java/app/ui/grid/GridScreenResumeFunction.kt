/*
 * Acts as a bound function reference to GridScreen.onResumeOrRestartDecision, so the screen's
 * method can be handed around as a (Boolean) -> Any? callback. The name, owner and signature
 * describe that target for reflection. invoke casts the receiver given at construction back to
 * GridScreen and passes it the flag.
 */
package app.ui.grid

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import tv.floatleft.flicore.ui.grid.GridScreen

class GridScreenResumeFunction(receiver: GridScreen) : FunctionReference(1, receiver), (Boolean) -> Any? {

    override val name: String
        get() {
            return "onResumeOrRestartDecision"
        }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GridScreen::class.java)
    }

    override fun getSignature(): String {
        return "onResumeOrRestartDecision(Z)V"
    }

    override fun invoke(p1: Boolean) {
        (this.receiver as GridScreen).onResumeOrRestartDecision(p1)
    }
}
