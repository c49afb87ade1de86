/*
 * Rating and genre pair compared by value; equal pairs hash alike because hashCode mixes the same
 * two strings.
 */
package app.content.model

class CuePointMetadata(var rating: String = "", var genre: String = "") {
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (!(obj is CuePointMetadata)) {
            return false
        }
        val cuePointMetadata = obj as CuePointMetadata
        return this.rating == cuePointMetadata.rating && this.genre == cuePointMetadata.genre
    }

    override fun hashCode(): Int {
        // Rating times 31 plus genre, so swapping the two strings generally changes the hash.
        return (this.rating.hashCode() * 31) + this.genre.hashCode()
    }

    override fun toString(): String {
        return "CuePointMetadata(rating=" + this.rating + ", genre=" + this.genre + ")"
    }
}
