/*
 * Reacts to a download's outcome by telling the controller's manager to process its queue again.
 */
package app.download.progress

class InterruptHandler(private val controller: DownloadController): (Throwable?, Int?) -> Unit {
    override fun invoke(error: Throwable?, progress: Int?) {
        if(error != null) {
            controller.manager.processQueue()
        }

        // With an error and 100 together, both branches run, so processQueue is called twice.
        if(progress != null && progress == 100) {
            // Sets the interrupt flag on whichever thread calls this handler.
            Thread.currentThread().interrupt()
            controller.manager.processQueue()
        }
    }
}
