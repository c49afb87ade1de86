/*
 * Pairs a tracking event name from the event attribute with its text path.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import app.config.normalizeUrl
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "Tracking", strict = false)
@Keep
class Tracking {
    @get:Attribute(required = false)
    @set:Attribute(required = false)
    var event: String? = null

    @get:Text(data = true, required = false)
    @set:Text(data = true, required = false)
    var path: String? = null

    /**
     * Returns null when path is null; otherwise passes the raw text through normalizeUrl.
     */
    fun url(): String? = this.path?.normalizeUrl()
}
