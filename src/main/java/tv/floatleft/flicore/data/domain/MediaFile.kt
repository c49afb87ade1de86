/*
 * Describes one MediaFile: the type and bitrate attributes plus the text content as path, all null
 * when missing.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "MediaFile", strict = false)
@Keep
class MediaFile {
    @get:Attribute(required = false)
    @set:Attribute(required = false)
    var type: String? = null

    /**
     * Converted from attribute text to Int; null when the attribute is absent.
     */
    @get:Attribute(required = false)
    @set:Attribute(required = false)
    var bitrate: Int? = null

    @get:Text(data = true, required = false)
    @set:Text(data = true, required = false)
    var path: String? = null
}
