/*
 * Models a Wrapper ad, which points to another VAST document through VASTAdTagURI instead of
 * holding the full ad; it shares the Creatives, Impression and Error shapes with InLine.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "Wrapper", strict = false)
@Keep
class Wrapper {
    // <VASTAdTagURI>{vastTagAd}</VASTAdTagURI>
    @get:Element(name = "VASTAdTagURI", required = false)
    @set:Element(name = "VASTAdTagURI", required = false)
    var vastAdTagUri: VASTAdTagURI? = null

    @get:Element(name = "Creatives", required = false)
    @set:Element(name = "Creatives", required = false)
    var creatives: Creatives? = null

    /**
     * Impression may repeat, so it is read into a list of elements sitting directly inside
     * Wrapper.
     */
    @get:ElementList(inline = true, name = "Impression", required = false)
    @set:ElementList(inline = true, name = "Impression", required = false)
    var impression: List<Impression>? = null

    @get:Element(name = "Error", required = false)
    @set:Element(name = "Error", required = false)
    var error: Error? = null
}
