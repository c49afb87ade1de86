/*
 * Holds one pending config refresh on a Handler and the listeners the loader calls with each newly
 * merged config.
 */
package app.config

import android.os.Handler
import tv.floatleft.flicore.config.FLIConfigModel

internal class ConfigRefreshScheduler() {
	val logTag = "FLIConfigRefreshScheduler"
	val handler = Handler()
	var listeners = mutableMapOf<String, (FLIConfigModel) -> Unit>()
		get() = field

	var refreshTask: Runnable = NoOpTask

	var scheduled: Boolean = false
	var running: Boolean = false

	private object NoOpTask : Runnable {
		override fun run() = Unit
	}

	fun scheduleRefresh(intervalMs: Long) {
		handler.removeCallbacksAndMessages(null)
		scheduled = true
		// Captured now, so reassigning refreshTask later doesn't change this pending run.
		val task = refreshTask
		handler.postDelayed({
			scheduled = false
			task.run()
		}, intervalMs)
	}
}
