/*
 * Models an InLine ad: its title, Creatives, Error and repeated Impression elements are read from
 * XML, each optional and null when missing, while unknown children are skipped.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "InLine", strict = false)
@Keep
class Inline {

    @get:Element(name = "AdTitle", required = false)
    @set:Element(name = "AdTitle", required = false)
    var adTitle: String? = null

    @get:Element(name = "Creatives", required = false)
    @set:Element(name = "Creatives", required = false)
    var creatives: Creatives? = null

    /**
     * A list, since a document may repeat Impression; the elements sit directly inside InLine.
     */
    @get:ElementList(inline = true, name = "Impression", required = false)
    @set:ElementList(inline = true, name = "Impression", required = false)
    var impression: List<Impression>? = null

    @get:Element(name = "Error", required = false)
    @set:Element(name = "Error", required = false)
    var error: Error? = null
}
