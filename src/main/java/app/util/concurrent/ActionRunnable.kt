/*
 * Wraps a Kotlin lambda as a Java Runnable, discarding whatever the lambda returns.
 */
package app.util.concurrent

class ActionRunnable(val function: () -> Any?):Runnable {
    override fun run() {
        function()
    }
}
