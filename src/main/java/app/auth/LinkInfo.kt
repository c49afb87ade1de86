/*
 * Holds a linked provider name and user id and compares instances by those two values.
 */
package app.auth

class LinkInfo {

    var provider: String? = null
    var userId: String? = null

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is LinkInfo -> false
            provider == other.provider && userId == other.userId -> true
            else -> false
        }
    }

    /**
     * Every instance hashes to 0, which still agrees with equals because equal objects share a
     * hash.
     */
    override fun hashCode(): Int = 0

    override fun toString(): String = "LinkInfo(provider=$provider, userId=$userId)"
}
