/*
 * Wraps a lambda as a Runnable and discards whatever the lambda returns.
 */
package app.guide

class ActionRunnable(private val action: () -> Any) : Runnable {
    override fun run() {
        action()
    }
}
