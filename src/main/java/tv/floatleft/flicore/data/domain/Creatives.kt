/*
 * Collects Creative entries that appear directly inside Creatives, with no extra wrapping element;
 * the list stays null when none are present.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "Creatives", strict = false)
@Keep
class Creatives {
    @get:ElementList(entry = "Creative", inline = true, required = false)
    @set:ElementList(entry = "Creative", inline = true, required = false)
    var creative: List<Creative>? = null
}
