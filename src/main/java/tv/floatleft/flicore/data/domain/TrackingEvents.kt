/*
 * Gathers Tracking entries that sit directly inside TrackingEvents; unknown children are ignored
 * and the list is null when there are none.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "TrackingEvents", strict = false)
@Keep
class TrackingEvents {
    @get:ElementList(entry = "Tracking", inline = true, required = false)
    @set:ElementList(entry = "Tracking", inline = true, required = false)
    var tracking: List<Tracking>? = null
}
