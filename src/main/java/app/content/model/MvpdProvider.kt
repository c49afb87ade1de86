/*
 * Holds a provider's id, display name, logo URL and a mutable, nullable redirect URL, building
 * equality, hashing and text from all four fields.
 */
package app.content.model

class MvpdProvider(
    val id: String,
    val displayName: String,
    val logoUrl: String,
    var redirectUrl: String?
) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is MvpdProvider && this.id == other.id && this.displayName == other.displayName
                && this.logoUrl == other.logoUrl && this.redirectUrl == other.redirectUrl
    }

    override fun hashCode(): Int {
        // Combines the fields in order with multiplier 31; because redirectUrl is a var, changing
        // it after the object is used as a map key or set element changes its hash.
        var result = id.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + logoUrl.hashCode()
        result = 31 * result + (redirectUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MvpdProvider(id=$id, displayName=$displayName, logoUrl=$logoUrl, redirectUrl=$redirectUrl)"
    }
}
