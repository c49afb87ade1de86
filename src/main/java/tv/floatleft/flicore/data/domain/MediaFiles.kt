/*
 * Collects MediaFile entries placed directly inside MediaFiles without a wrapping element; null
 * when there are none.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "MediaFiles", strict = false)
@Keep
class MediaFiles {
    @get:ElementList(entry = "MediaFile", inline = true, required = false)
    @set:ElementList(entry = "MediaFile", inline = true, required = false)
    var mediaFile: List<MediaFile>? = null
}
