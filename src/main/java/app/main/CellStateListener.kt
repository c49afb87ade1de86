/*
 * Once a resume refresh completes, passes every stored resume position to ProgressBarUpdater to
 * redraw the bars on screen.
 */
package app.main

import app.resume.source.ResumeRefreshEvent
import rx.functions.Action1

class CellStateListener<T>(val app: App) : Action1<T> {
    override fun call(t: T) {
        // App subscribes this listener filtered to ResumeRefreshEvent, so this cast holds.
        val refreshEvent = t as ResumeRefreshEvent
        if (refreshEvent.completed) {
            app.analyticsTracker?.let {
                dataSource ->
                ProgressBarUpdater(this)(null, dataSource.resumePositionDataSource.getAllEntries())
            }
        }
    }
}
