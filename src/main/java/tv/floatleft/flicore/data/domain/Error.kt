/*
 * Holds the text of an Error element as path, or null when the element has no text.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@Root(name = "Error", strict = false)
@Keep
class Error {
    @get:Text(data = true, required = false)
    @set:Text(data = true, required = false)
    var path: String? = null
}
