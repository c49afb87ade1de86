/*
 * Holds an optional id, display name and language, all mutable and null by default, with equality
 * comparing the three fields.
 */
package app.content.model

class MvpdCountry {

    var id: String? = null
    var displayName: String? = null
    var language: String? = null

    // Each field is compared against the other instance's field
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is MvpdCountry && id == other.id && displayName == other.displayName && language == other.language
    }

    /**
     * Every instance hashes to 0, so equal instances always share a hash whatever their field
     * values.
     */
    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "MvpdCountry(id=null, displayName=null, language=null)"
    }

}
