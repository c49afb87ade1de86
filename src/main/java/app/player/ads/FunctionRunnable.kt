/*
 * Adapts a Kotlin function to Runnable, calling it once per run.
 */
package app.player.ads

internal class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function()
    }
}
