/*
 * Models a Linear creative, linking its duration, TrackingEvents and MediaFiles; every child is
 * optional and stays null when absent.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "Linear", strict = false)
@Keep
class Linear {
    /**
     * Kept as the raw element text; no time parsing happens here.
     */
    @get:Element(name = "Duration", required = false)
    @set:Element(name = "Duration", required = false)
    var duration: String? = null

    @get:Element(name = "TrackingEvents", required = false)
    @set:Element(name = "TrackingEvents", required = false)
    var trackingEvents: TrackingEvents? = null

    @get:Element(name = "MediaFiles", required = false)
    @set:Element(name = "MediaFiles", required = false)
    var mediaFiles: MediaFiles? = null
}
