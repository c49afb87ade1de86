/*
 * Holds the text content of one Impression element as path; null when the element is empty.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "Impression", strict = false)
@Keep
class Impression {
    @get:Text(data = true, required = false)
    @set:Text(data = true, required = false)
    var path: String? = null
}
