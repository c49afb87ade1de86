/*
 * Wraps one Creative element; only its Linear child is read, and other children are ignored
 * because strict is false.
 */
package tv.floatleft.flicore.data.domain

import androidx.annotation.Keep
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "Creative", strict = false)
@Keep
class Creative {
    @get:Element(name = "Linear", required = false)
    @set:Element(name = "Linear", required = false)
    var linear: Linear? = null
}
