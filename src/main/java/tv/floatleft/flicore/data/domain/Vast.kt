/*
 * Root of a parsed VAST document: each Ad element directly under VAST becomes one entry in ads.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "VAST", strict = false)
@Keep
class Vast {
    @get:ElementList(entry = "Ad", inline = true, required = false)
    @set:ElementList(entry = "Ad", inline = true, required = false)
    var ads: List<Ad>? = null
}
