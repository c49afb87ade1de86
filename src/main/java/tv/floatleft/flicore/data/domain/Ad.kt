/*
 * Holds one parsed VAST Ad; id, inLine and wrapper stay null when their XML parts are absent.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import app.device.info.MediaFormat
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "Ad", strict = false)
@Keep
class Ad {
    /**
     * Not mapped from XML, so it must be assigned after parsing; reading it first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var streamFormat: MediaFormat

    @get:Attribute(required = false)
    @set:Attribute(required = false)
    var id: String? = null

    @get:Element(name = "InLine", required = false)
    @set:Element(name = "InLine", required = false)
    var inLine: Inline? = null

    @get:Element(name = "Wrapper", required = false)
    @set:Element(name = "Wrapper", required = false)
    var wrapper: Wrapper? = null
}
