/*
 * An entry for a ContentCollection's content list. It is a BaseContent with a start time string, a
 * duration, a selection flag and display text, plus a channel set after construction.
 */
package app.content.model

import app.http.ApiConfig

/**
 * Open, with startTime also open, so subclasses can override startTime.
 */
open class TimeBlock(
        id: String = "",
        title: String = "",
        description: String = "",
        subtitle: String = "",
        rating: String = "",
        highlighted: Boolean = true,
        offset: Int = -1,
        thirdParty: ApiConfig = ApiConfig(),
        var isSelected: Boolean = false,
        open var startTime: String = "",
        val duration: Long = 0,
        var displayedTimeBlock: String = ""
) : BaseContent(
        id = id,
        title = title,
        description = description,
        thirdParty = thirdParty,
        subtitle = subtitle,
        rating = rating,
        offset = offset,
        highlighted = highlighted) {

    // the channel shown in parentheses before the guide description, when there is one
    var channel: String? = null
}
