/*
 * Mutable holder for an optional name and UUID, both starting null.
 */
package app.content.model

import java.util.UUID

class Identifier {
    var name: String? = null
    var uuid: UUID? = null

    // always throws
    override fun hashCode(): Int {
        throw NullPointerException()
    }
}
