package app.guide

import app.content.model.TimeBlock

/**
 * The live guide as AdvanceContentAction sees it: the schedule with the airing on now, and the
 * call that starts the live stream again when an airing ends.
 */
interface GuideHost {
    val guide: Schedule

    fun tryPlayVideo()

    class Schedule {
        var airings: List<TimeBlock> = emptyList()
        var currentAiringIndex = 0
    }
}
