/*
 * Holds no data, and hashCode always throws NullPointerException.
 */
package app.content.model

class Sentinel {
    override fun hashCode(): Int {
        throw NullPointerException()
    }
}
