/*
 * Records a playback position for a content id with an optional timestamp, comparing, hashing and
 * printing all three fields.
 */
package app.content.model

import org.joda.time.DateTime

/**
 * The default timestamp is read at each construction, so two defaulted instances created in
 * different milliseconds are unequal.
 */
class ResumePosition(val contentId: String, val position: Long, val timestamp: Long? = DateTime.now().millis) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is ResumePosition && this.contentId == other.contentId && this.position == other.position
                && this.timestamp == other.timestamp
    }

    override fun hashCode(): Int {
        var result = contentId.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResumePosition(contentId=$contentId, position=$position, timestamp=$timestamp)"
    }
}
